// Stand-in for the Aliyun SLS Android producer (an outside log service that can't be reached here):
// told the result of each sent log.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
	void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
