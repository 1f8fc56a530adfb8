/*
 * Stand-in for the UnionPay plug-in's pay screen: there is no UnionPay service here, so it returns
 * at once with pay_result "cancel" (nothing paid), the extra the plug-in's callers read.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		finish();
	}
}
