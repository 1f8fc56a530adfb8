/*
 * Takes the order Result from ChargeThread, dismisses the loading dialog and stores the Result on
 * the activity. When resultCode is 0, it starts the payment path chosen by message.what, which
 * equals the payMode.
 */
package cn.draritro.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.draritro.sdk.entry.Result;
import cn.draritro.charge.ui.PayResultDialog;
import cn.draritro.charge.util.ToastUtil;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

class ChargeHandler extends Handler {
	final ChargeAcitivity activity;

	ChargeHandler(ChargeAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		// Checked first, so after a cancel the dialog and activity.result are left as they are.
		if (activity.cancelled) {
			return;
		}
		activity.dismissDialog(activity.loadingDialog);
		activity.result = (Result) message.obj;
		// Null arrives when ChargeThread got no Result, or its payMode matched no case and obj was
		// never set.
		if (activity.result == null) {
			ToastUtil.showToast(activity, "\u5bf9\u4e0d\u8d77\uff0c\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u60a8\u7684\u7f51\u7edc\u662f\u5426\u6b63\u5e38\u540e\u518d\u5c1d\u8bd5\uff0c\u5982\u9700\u5e2e\u52a9\u8bf7\u8054\u7cfb\u5ba2\u670d!");
			return;
		}

		// Any nonzero resultCode ends the flow and shows the server's message as a toast.
		if (activity.result.resultCode != 0) {
			ToastUtil.showToast(activity, activity.result.message);
			return;
		}

		// Set only after a usable Result and before any payment path starts.
		activity.lastPayTime = System.currentTimeMillis();

		switch (message.what) {
		case 1: { // card payment
			PayResultDialog.showOrderSubmitted(activity, activity.result.message, null).show();
			break;
		}

		case 2: // Alipay
		{
			AlipayPay pay = new AlipayPay(activity, activity.result);
			pay.pay();
			break;
		}

		case 3: { // Tenpay
			TenpayPay tenpay = new TenpayPay(activity, activity.result);
			tenpay.pay();
			break;
		}

		// Modes 4 and 5 take the same call, passing the server's tn and the activity's
		// unionPayMode.
		case 4: { // UnionPay
			UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, activity.result.tn, activity.unionPayMode);
			break;
		}
		case 5: {
			UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, activity.result.tn, activity.unionPayMode);
			break;
		}
		case 6: { // WeChat

			// The Result is handed to ChargeWxActivity as an extra, and this activity is finished
			// after the launch.
			Intent intent = new Intent(activity, ChargeWxActivity.class);
			intent.putExtra("result", activity.result);
			activity.startActivity(intent);
			activity.finish();
			break;
		}

		default:
			break;
		}
	}
}
