// Stand-in for the Aliyun SLS Android producer (an outside log service that can't be reached here):
// one log, a set of named contents.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
	final Map<String, String> contents = new LinkedHashMap<>();

	public void putContent(String key, String value) {
		contents.put(key, value);
	}
}
