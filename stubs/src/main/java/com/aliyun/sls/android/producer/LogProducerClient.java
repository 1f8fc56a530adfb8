// Stand-in for the Aliyun SLS Android producer (an outside log service that can't be reached here):
// it accepts every log and, like the real producer, answers on its own thread through the callback
// with success.
package com.aliyun.sls.android.producer;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogProducerClient {
	private final LogProducerCallback callback;
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
		this.callback = callback;
	}

	public LogProducerResult addLog(Log log, int flush) {
		final int bytes = log.contents.toString().length();
		sender.execute(() -> {
			if (callback != null) {
				callback.onCall(LogProducerResult.LOG_PRODUCER_OK.ordinal(), UUID.randomUUID().toString(), null, bytes, bytes);
			}
		});
		return LogProducerResult.LOG_PRODUCER_OK;
	}
}
