/*
 * Thin wrapper over K3NetworkHelper that adds fixed headers to POST requests and passes GET
 * requests straight through.
 */
package cn.draritro.gamesdk.k3.http;

import android.content.Context;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.network.K3NetworkHelper;
import cn.draritro.component.tools.network.volley.K3RequestCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class HttpRequest {
	/**
	 * post方式请求
	 *
	 */
	public static void post(Context context, String url, JSONObject data,
			K3RequestCallback callBack, K3LogMode logMode) {

		// The headers are built on every call: fixed os and version values plus the calling app's
		// package name.
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("os", "1");
		headers.put("version", "10.5.0");
		headers.put("package", context.getPackageName());
		K3NetworkHelper.postRequest(context, url, headers, data, callBack, logMode);
	}

	public static void get(Context context, String url, K3RequestCallback callBack,
			K3LogMode logMode) {
		// GETs send a null header map, so none of the POST headers are added.
		K3NetworkHelper.getRequest(context, url, null, callBack, logMode);
	}

}
