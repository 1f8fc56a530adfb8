/*
 * Shows the payment outcome for messages posted to an AlipayPay. For what 1, obj is the raw result
 * string: status "9000" shows the success dialog, "8000" one fixed message and any other status a
 * second one. For what 2, obj is shown in a toast.
 */
package cn.draritro.sdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.draritro.charge.ui.PayResultDialog;

class AlipayResultHandler extends Handler {
	final AlipayPay payer;

	AlipayResultHandler(AlipayPay payer) {
		this.payer = payer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 1: {
			String resultInfo = (String) msg.obj;

			// parseResultStatus returns "0" when it finds no status, so such a result falls to the
			// last dialog.
			String resultStatus = payer.parseResultStatus(resultInfo);
			if (!TextUtils.equals(resultStatus, "9000")) {
				// "8000": the result is still being confirmed
				if (TextUtils.equals(resultStatus, "8000")) {
					PayResultDialog.showDialog(payer.activity, "", "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d...\uff0c\u5982\u53d1\u73b0\u91d1\u989d\u88ab\u6263\uff0c\u6ca1\u6709\u5230\u8d26\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\uff0c\u8c22\u8c22!", "确定", null).show();

				} else {
					PayResultDialog.showDialog(payer.activity, "", "\u652f\u4ed8\u5931\u8d25\uff0c\u5982\u53d1\u73b0\u91d1\u989d\u88ab\u6263\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\uff0c\u8c22\u8c22!", "确定", null).show();
				}
			} else {
				PayResultDialog.showPaySuccess(payer.activity, "", null).show();
			}
			break;
		}
		case 2: {
			Toast.makeText(payer.activity, "\u68c0\u67e5\u7ed3\u679c\u4e3a\uff1a" + msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
		default:
			break;
		}

	}
}
