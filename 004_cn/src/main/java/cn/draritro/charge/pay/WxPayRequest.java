/*
 * Builds a WeChat PayReq from seven order fields and sends it through an API object created and
 * registered for the order's app id.
 */
package cn.draritro.charge.pay;

import android.app.Activity;

import cn.draritro.charge.entry.Result;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：用订单的微信参数发起 PayReq，结果回到 ChargeWxActivity.onResp
 */
public class WxPayRequest {

	private final Activity activity;
	private final Result result;

	public WxPayRequest(Activity activity, Result result) {
		this.activity = activity;
		this.result = result;
	}

	public void handle() {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, result.wxId);
		api.registerApp(result.wxId);
		PayReq req = new PayReq();
		req.appId = result.wxId;
		req.partnerId = result.wxPartnerId;
		req.prepayId = result.wxPrepayId;
		req.packageValue = result.wxPackageValue;
		req.nonceStr = result.wxNonceStr;
		req.timeStamp = result.wxTimeStamp;
		req.sign = result.wxSign;
		// sendReq only hands the request over, so this method returns before the user has paid.
		api.sendReq(req);
	}
}
