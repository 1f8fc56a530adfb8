/*
 * Runs a WeChat payment round trip. The launch intent goes to the WeChat API, which delivers
 * replies to onResp. When the activity is launched with a serialized Result, it also starts the
 * payment through WxResultTask. Each reply's error code then picks a success or failure dialog and
 * sends a broadcast of 0 or -1.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cn.draritro.sdk.entry.Charge;
import cn.draritro.sdk.entry.Result;
import cn.draritro.charge.ui.PayResultDialog;
import cn.draritro.charge.util.LogUtil;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ChargeWxActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation is read once, at creation, from the shared Charge singleton, so isLand
		// has to be set before this activity starts.
		if (Charge.getInstance().isLand) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
		}
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);

		wxApi.handleIntent(getIntent(), this);

		if (getIntent().hasExtra("result")) {
			Result result = (Result) getIntent().getSerializableExtra("result");
			
			new WxResultTask(this, result).startPay();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// Storing the new intent first makes getIntent return it, so the reply WeChat delivers
			// here is the one that gets handled.
			setIntent(intent);
			if (wxApi != null)
				wxApi.handleIntent(getIntent(), this);
		} catch (Exception e) {
			LogUtil.log("paycharger e:" + e.getMessage());
		}
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		handlePayResult(resp.errCode);
	}

	private void handlePayResult(int result) {

		// Only an error code of 0 counts as success; every other code shows the failure dialog and
		// broadcasts -1.
		if (result == 0) {
			PayResultDialog.showPaySuccess(this, "", null).show();
			ChargeAcitivity.sendResultBroadcast(this, 0);
		} else {
			PayResultDialog.showPayFailed(this, "支付失败，如发现金额被扣，请您联系客服，谢谢！", null).show();
			ChargeAcitivity.sendResultBroadcast(this, -1);
		}

	}

}
