/*
 * Runs the Alipay PayTask with the prepared order string on a worker thread and posts the raw
 * result to the payer's handler as what 1.
 */
package cn.draritro.sdk;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayPayRunnable implements Runnable {
	private final String orderInfo;
	final AlipayPay payer;

	AlipayPayRunnable(AlipayPay payer, String orderInfo) {
		this.payer = payer;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {

		PayTask task = new PayTask(payer.activity);
		String result = task.pay(orderInfo);
		Message msg = new Message();
		msg.what = 1;

		msg.obj = result;

		payer.handler.sendMessage(msg);
	}
}
