/*
 * Starts an Alipay payment. handle builds the order string, calls PayTask.pay on a new thread, and
 * posts the parsed status back to the main thread, where the callback gets paySuccess or payFail.
 */
package cn.draritro.charge.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.draritro.charge.entry.Result;
import cn.draritro.charge.net.PayCallback;
import cn.draritro.charge.util.LogUtil;

import com.alipay.sdk.app.PayTask;

import java.net.URLDecoder;

/**
 * 支付宝支付：用订单的 content 与 sign 调起支付，结果交给回调
 */
public class PayResultHandler {

	private final Activity activity;
	private final Result result;
	private final PayCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PayResultHandler(Activity activity, Result result, PayCallback callback) {
		this.activity = activity;
		this.result = result;
		this.callback = callback;
	}

	public void handle() {
		final String orderInfo;
		try {
			// For example, content "a%3D1" and sign "S" give a=1&sign="S"&sign_type="RSA". If
			// decoding fails, nothing runs and the callback is never called.
			orderInfo = URLDecoder.decode(result.content, "UTF-8") + "&sign=\"" + result.sign + "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			LogUtil.log(e.getMessage());
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String status = parseResultStatus(new PayTask(activity).pay(orderInfo));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						// 9000 支付成功，8000 结果确认中
						if (TextUtils.equals(status, "9000") || TextUtils.equals(status, "8000")) {
							callback.paySuccess();
						} else {
							callback.payFail();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Takes the text between "resultStatus={" and the last "}" of that part; for example,
	 * "resultStatus={9000};memo={}" gives "9000". Without such a part it returns "0", which handle
	 * treats as a failure.
	 */
	static String parseResultStatus(String info) {
		for (String value : info.split(";")) {
			if (value.startsWith("resultStatus={")) {
				return value.substring("resultStatus={".length(), value.lastIndexOf("}"));
			}
		}
		return "0";
	}
}
