/*
 * Fetches the order Result from PayClient off the main thread and posts it to the given handler,
 * with what set to payMode. The constructor checks the network. Offline, it only shows a toast and
 * leaves handler null, so run sends nothing. Online, it creates the loading dialog, clears the
 * cancelled flag and attaches the cancel listener.
 */
package cn.draritro.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.draritro.sdk.entry.Charge;
import cn.draritro.sdk.entry.Result;
import cn.draritro.sdk.pay.PayClient;
import cn.draritro.charge.util.LoadingDialogs;
import cn.draritro.charge.util.ToastUtil;

class ChargeThread extends Thread {
	final ChargeAcitivity activity;

	private Charge charge;

	private Handler handler;

	private int payMode;

	public ChargeThread(ChargeAcitivity activity, Context context, int payMode, Charge charge, Handler handler) {
		super();
		this.activity = activity;
		if (!PayClient.isNetworkAvailable(context)) {
			ToastUtil.showToast(context, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
		} else {
			activity.loadingDialog = LoadingDialogs.createDialog(context, "", true);
			activity.cancelled = false;
			activity.loadingDialog.setOnCancelListener(activity.cancelListener);
			this.payMode = payMode;
			this.charge = charge;
			this.handler = handler;
		}

	}

	@Override
	public void run() {
		Message message = new Message();
		// Mode 1 uses chargeCard and modes 2 to 6 use charge. Any other mode leaves obj null,
		// which ChargeHandler treats as a failed request.
		message.what = payMode;

		switch (payMode) {
		case 1: {
			Result result = PayClient.getInstance(activity).chargeCard(charge, payMode);
			message.obj = result;
			break;
		}

		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		{
			Result result = PayClient.getInstance(activity).charge(charge, payMode);
			message.obj = result;
			break;
		}
		default: {
		}

		}

		// no handler is set when the network was unavailable
		if (handler != null && !activity.cancelled) {
			handler.sendMessage(message);
		}
	}
}
