/*
 * Copies the seven WeChat fields from this package's Result into the charge module's Result and
 * passes it to WxPayRequest. The new order's other fields keep their default values.
 */
package cn.draritro.sdk;

import android.app.Activity;

import cn.draritro.charge.pay.WxPayRequest;
import cn.draritro.sdk.entry.Result;

/**
 * 微信支付：以订单的微信参数发起支付（交给 WxPayRequest）
 */
class WxResultTask {

	private final Activity activity;
	private final Result result;

	WxResultTask(Activity activity, Result result) {
		this.activity = activity;
		this.result = result;
	}

	void startPay() {
		cn.draritro.charge.entry.Result order = new cn.draritro.charge.entry.Result();
		order.wxId = result.wxId;
		order.wxPartnerId = result.wxPartnerId;
		order.wxPrepayId = result.wxPrepayId;
		order.wxPackageValue = result.wxPackageValue;
		order.wxNonceStr = result.wxNonceStr;
		order.wxTimeStamp = result.wxTimeStamp;
		order.wxSign = result.wxSign;
		new WxPayRequest(activity, order).handle();
	}
}
