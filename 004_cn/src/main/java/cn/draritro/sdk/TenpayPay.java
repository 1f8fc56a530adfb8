/*
 * Starts a Tenpay payment from the server Result's token_id and bargainor_id. Once the token
 * passes a length check, it does one of two things: it asks TenpayServiceHelper to install the
 * service, with TenpayCancelListener for a cancel, or it calls pay with the handler field and code
 * 100, so the reply goes to TenpayResultHandler.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import cn.draritro.sdk.entry.Result;
import cn.draritro.charge.util.LogUtil;

import com.tenpay.android.service.TenpayServiceHelper;

import java.util.HashMap;
import java.util.Map;

class TenpayPay {

	private Result result;

	protected Handler handler = new TenpayResultHandler(this);

	Activity activity;

	private String tokenId;

	private String bargainorId;

	public TenpayPay(Activity act, Result result) {

		this.activity = act;

		this.result = result;
	}

	public void pay() {
		tokenId = result.token_id;
		bargainorId = result.bargainor_id;

		LogUtil.log("mTokenId-->"+ tokenId);

		LogUtil.log("mBargainorId-->" + bargainorId);

		// A null token, or one shorter than 32 characters, only shows a toast, and no payment
		// starts.
		if (tokenId == null || tokenId.length() < 32) {

			Toast.makeText(activity, "\u8ba2\u5355\u53f7\u4e3a\u7a7a\u6216\u4f4d\u6570\u4e0d\u5bf9\uff0c\u8bf7\u68c0\u67e5\u8f93\u5165\u7684\u8ba2\u5355\u53f7\uff01", Toast.LENGTH_SHORT).show();

		} else {

			final TenpayServiceHelper tenpayServiceHelper = new TenpayServiceHelper(activity);
			tenpayServiceHelper.setLogEnabled(false);

			// version_code is parsed as an int; a non-numeric value throws NumberFormatException
			// here.
			boolean isExist = tenpayServiceHelper.isTenpayServiceInstalled(Integer.valueOf(result.version_code));

			if(!isExist){

				tenpayServiceHelper.installTenpayService(new TenpayCancelListener(this), "/sdcard/test");

			}else{

				Map<String, String> params = new HashMap<String, String>();

				params.put("token_id", tokenId);

				params.put("bargainor_id", bargainorId);

				LogUtil.log("mHandler = " + handler);

				LogUtil.log("MSG_PAY_RESULT = " + 100);

				// The code 100 must match the case in TenpayResultHandler. The returned flag is
				// only logged.
				boolean flag = tenpayServiceHelper.pay(params, handler, 100);

				LogUtil.log("flag = " + flag);

			}

		}

	}
}
