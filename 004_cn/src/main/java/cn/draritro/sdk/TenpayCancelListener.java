/*
 * Passed by TenpayPay to installTenpayService. Its onCancel shows a fixed-message PayResultDialog
 * on the payer's activity, with the same text TenpayResultHandler shows when a payment does not
 * succeed.
 */
package cn.draritro.sdk;

import android.content.DialogInterface;

import cn.draritro.charge.ui.PayResultDialog;

class TenpayCancelListener implements DialogInterface.OnCancelListener{
	final TenpayPay payer;

	TenpayCancelListener(TenpayPay payer) {
		this.payer = payer;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		PayResultDialog.showDialog(payer.activity, "", "\u652f\u4ed8\u5931\u8d25\uff0c\u5982\u53d1\u73b0\u91d1\u989d\u88ab\u6263\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\uff0c\u8c22\u8c22!", "确定", null).show();

	}

}
