/*
 * Sets the activity's cancelled flag when a dialog is cancelled; ChargeThread then sends nothing,
 * and ChargeHandler returns at once.
 */
package cn.draritro.sdk;

import android.content.DialogInterface;

class ChargeCancelListener implements DialogInterface.OnCancelListener {
	final ChargeAcitivity activity;

	ChargeCancelListener(ChargeAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.cancelled = true;

	}
}
