/*
 * Stand-in for the Tenpay SDK's TenpayServiceHelper: the Tenpay service is not installed here and
 * cannot be, so installing reports a cancel and a pay answers with a failed status (nothing paid).
 */
package com.tenpay.android.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class TenpayServiceHelper {

	public TenpayServiceHelper(Activity activity) {
	}

	public void setLogEnabled(boolean enabled) {
	}

	public boolean isTenpayServiceInstalled(int versionCode) {
		return false;
	}

	public void installTenpayService(DialogInterface.OnCancelListener listener, String path) {
		listener.onCancel(null);
	}

	public boolean pay(Map<String, String> params, Handler handler, int what) {
		Message.obtain(handler, what, "%7B%22statusCode%22%3A%221%22%7D").sendToTarget();
		return true;
	}
}
