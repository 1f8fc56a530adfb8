// Stand-in for the Aliyun SLS Android producer (an outside log service that can't be reached here):
// where the logs go and with which credentials; the stand-in only keeps them.
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
	final String endpoint;
	final String project;
	final String logstore;
	String accessKeyId;
	String accessKeySecret;
	String securityToken;
	int dropDelayLog;
	int dropUnauthorizedLog;
	String persistentFilePath;

	public LogProducerConfig(Context context, String endpoint, String project, String logstore,
			String accessKeyId, String accessKeySecret, String securityToken) {
		this.endpoint = endpoint;
		this.project = project;
		this.logstore = logstore;
		resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
	}

	public void setDropDelayLog(int drop) {
		dropDelayLog = drop;
	}

	public void setDropUnauthorizedLog(int drop) {
		dropUnauthorizedLog = drop;
	}

	public void setPersistentFilePath(String path) {
		persistentFilePath = path;
	}

	public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
		this.accessKeyId = accessKeyId;
		this.accessKeySecret = accessKeySecret;
		this.securityToken = securityToken;
	}
}
