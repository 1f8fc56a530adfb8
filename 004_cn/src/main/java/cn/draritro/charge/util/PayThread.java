/*
 * Fetches a charge order on a worker thread and turns the result into the next payment step on the
 * handler's thread. The constructor shows a cancelable loading dialog. run posts -100 to show the
 * dialog, calls PayApi for the order, then posts the Result under a message code equal to payType.
 * The handler drops the result if the dialog was cancelled, shows a toast on a null result and
 * reports a nonzero resultCode through callback.payFail; otherwise it branches on the code. The
 * cancelled flag is written by the cancel listener and the handler and read by run on the worker
 * thread.
 */
package cn.draritro.charge.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.draritro.charge.ChargeWxActivity;
import cn.draritro.charge.entry.Charge;
import cn.draritro.charge.entry.Result;
import cn.draritro.charge.net.PayApi;
import cn.draritro.charge.net.PayCallback;
import cn.draritro.charge.pay.PayResultHandler;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 支付线程
 * 
 */
public class PayThread extends Thread {

	private Activity activity;
	private Dialog dialog;// 进度条对话框
	/**
	 * Set to true by the cancel listener and by dismissDialog. Once true, run posts no result and
	 * the handler ignores any result message.
	 */
	private boolean cancelled;// 是否点击取消
	/**
	 * Set only when the activity itself implements PayCallback; otherwise null, and each use
	 * checks for null.
	 */
	PayCallback callback;// 回调监听
	private Result result;// 订单
	private int payType;// 支付类型
	/**
	 * Passed as the mode to UPPayAssistEx for pay types 3 and 4.
	 */
	private String payMode = "00";// 银联的支付模式
	private Charge charge;// 充值信息
	// 进度条对话框的消息处理handler

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds this PayThread, so
		// it must be built on a looper thread such as the main thread.
		@Override
		public void handleMessage(Message msg) {
			// 显示进度条
			if (msg.what == -100) {
				if (dialog != null) {
					dialog.show();
				}
			} else {
				// 如果没有点击“取消”按钮，则执行下面的流程
				if (!cancelled) {
					// 取消显示进度条
					dismissDialog(dialog);
					// 获取订单信息，转到支付界面
					result = (Result) msg.obj;
					// dismissDialog has just set cancelled to true if the dialog was showing, so a
					// later result message on this handler is ignored.
					if (result == null) {
						ToastUtil.showToast(activity, "对不起，网络连接失败，请确认您的网络是否正常后再尝试，如需帮助请联系客服!");
						return;
					}

					if (result.resultCode != 0) {
						if (callback != null) {
							callback.payFail(result.message);
						}
						return;
					}

					// Types 1, 3, 4, 8 and 10 have an action here. Type 2 still gets an order from
					// run but falls to default and does nothing.
					switch (msg.what) {

					case 1:
						new PayResultHandler(activity, result, callback)
								.handle();
						break;
					case 3:// 银联
						UPPayAssistEx.startPayByJAR(activity, PayActivity.class,
								null, null, result.tn, payMode);
						break;
					case 4:// 银联
						UPPayAssistEx.startPayByJAR(activity, PayActivity.class,
								null, null, result.tn, payMode);
						break;
					case 10:// 卡支付
						LogUtil.log("pay thread state success");
						if (callback != null) {
							callback.paySuccessCard();
						}
						break;
					case 8:// 微信支付 跳转
						Intent intentWx = new Intent(activity,
								ChargeWxActivity.class);
						intentWx.putExtra("result", result);
						// The request code 8 equals the pay type, so the outcome of
						// ChargeWxActivity comes back to this activity's onActivityResult under
						// that code.
						activity.startActivityForResult(intentWx,
								8);
						break;
					default:
						break;
					}
				}
			}
		}
	};
	// 取消监听
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			//设置取消为true
			cancelled = true;
		}
	};

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            Activity
	 * @param payType
	 *            支付类型
	 * @param charge
	 *            充值信息
	 */
	public PayThread(Activity activity, int payType, Charge charge) {
		// On this path only the toast is shown; the dialog, callback, payType and charge are all
		// left unset.
		if (!cn.draritro.charge.net.PayApi.isNetworkAvailable(activity)) {
			ToastUtil.showToast(activity, "");
		} else {
			if (activity instanceof PayCallback) {
				callback = (PayCallback) activity;
			}
			this.activity = activity;
			//创建加载对话框
			dialog = LoadingDialogs.createDialog(activity, "", true);
			cancelled = false;
			// The dialog is cancelable but not by an outside touch, so a cancel such as the back
			// key is what sets cancelled here.
			dialog.setOnCancelListener(cancelListener);
			this.payType = payType;
			this.charge = charge;
		}
	}

	/**
	 * 
	 * <p>
	 * Description:关闭对话框
	 * </p>
	 * <b>Methods:</b> dismissDialog
	 * 
	 * @param dialog
	 *            对话框dialog
	 */
	void dismissDialog(Dialog dialog) {
		//判断对话框是否存在
		if (dialog != null && dialog.isShowing()) {
			// dismiss also triggers the dismiss listener set in LoadingDialogs, which stops the
			// animation.
			dialog.dismiss();
			cancelled = true;
		}
	}

	@Override
	public void run() {
		// 显示等待对话框
		Message message = new Message();
		// -100 is the handler's show-dialog code and is distinct from every pay type the handler
		// branches on.
		message.what = -100;
		handler.sendMessage(message);
		// 获取订单对象
		message = new Message();
		message.what = payType;
		Result result = null;
		// An unlisted payType leaves obj null. If that message is delivered, the handler shows the
		// network-failure toast.
		switch (payType) {
		case 10:
			result = PayApi.getInstance(activity).requestYeepay(charge,payType);
			message.obj = result;
			break;
		case 1:
		case 2:
		case 3: // 银联
		case 4: // 银联
		case 8: // 微信
			result = PayApi.getInstance(activity).requestCharge(charge, payType);
			message.obj = result;
			break;
		default:
			break;
		}
		// activity stays unset when the network was unavailable
		if(!cancelled && activity != null){
			handler.sendMessage(message);
		}
	}
}
