/*
 * Stand-in for the Alipay SDK's PayTask: the Alipay app and its pay service are not here, so every
 * pay ends the way Alipay reports a cancelled pay (resultStatus 6001): nothing is paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={};result={}";
	}
}
