// Stand-in for the Aliyun SLS Android producer (an outside log service that can't be reached here):
// the result codes its callback hands back.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
	LOG_PRODUCER_OK, LOG_PRODUCER_PARAMETERS_INVALID, LOG_PRODUCER_SEND_UNAUTHORIZED;

	public static LogProducerResult fromInt(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}
}
