/*
 * Runs the WeChat SDK payment flow. onCreate sets the orientation from the shared Charge settings.
 * It then passes the launching intent to the SDK with this activity as handler. When a serialized
 * "result" extra is present, it also starts a WxPayRequest. Replies come back through onResp,
 * either from that intent or from one re-delivered by onNewIntent. Each reply is shown in a
 * success or failure dialog, and dismissing the dialog finishes the activity.
 */
package cn.draritro.charge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cn.draritro.charge.entry.Charge;
import cn.draritro.charge.entry.Result;
import cn.draritro.charge.pay.WxPayRequest;
import cn.draritro.charge.ui.PayResultDialog;
import cn.draritro.charge.util.LogUtil;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ChargeWxActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Created once in onCreate and reused by onNewIntent to send later intents to onReq and
	 * onResp.
	 */
	private IWXAPI wxApi;

	/** 
	 * 0 成功，展示成功页面；其他结果展示失败页面
	 */
	private void showResult(int errCode, String errMsg) {
		LogUtil.log("wx result code :" + errCode + ", msg :" + errMsg);
		if (errCode == 0) {
			PayResultDialog.showPaySuccess(this, "", new PayResultDialog.DismissCallback() {
				
				@Override
				public void dismiss() {
					finish();
				}
			}).show();
		} else {
			PayResultDialog.showPayFailed(this, "", new PayResultDialog.DismissCallback() {
				
				@Override
				public void dismiss() {
					finish();
				}
			}).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Charge.getInstance().isLand){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		//通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
		wxApi.handleIntent(getIntent(), this);
		
		
		if (getIntent().hasExtra("result")){
			Result result = (Result)getIntent().getSerializableExtra("result");
			new WxPayRequest(this, result).handle();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
		try{
			// setIntent replaces the stored intent, so getIntent() below returns the new one
			// rather than the one that created the activity.
			setIntent(intent);
			if (wxApi != null){
				wxApi.handleIntent(getIntent(), this);               
			}		
		}catch (Exception e){
			LogUtil.log("paycharger e:" + e.getMessage());
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only errCode 0 shows the success dialog; every other code shows the failure dialog, and
		// errStr is only logged.
		showResult(resp.errCode, resp.errStr);
	}


}
