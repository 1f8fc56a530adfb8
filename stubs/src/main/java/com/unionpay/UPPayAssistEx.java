/*
 * Stand-in for the UnionPay plug-in's UPPayAssistEx: it starts the given pay activity for a result,
 * as the plug-in does; the stand-in PayActivity answers that the pay was cancelled.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, 10);
		return 0;
	}
}
