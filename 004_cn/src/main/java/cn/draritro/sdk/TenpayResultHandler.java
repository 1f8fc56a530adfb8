/*
 * Turns the reply for code 100 into a dialog. obj is URL-decoded and parsed as JSON. A statusCode
 * of "0" shows the success dialog. A missing or different code, or JSON that fails to parse, shows
 * a fixed-message dialog. Any other what shows that same dialog.
 */
package cn.draritro.sdk;

import android.os.Handler;
import android.os.Message;

import cn.draritro.charge.ui.PayResultDialog;
import cn.draritro.charge.util.LogUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

class TenpayResultHandler extends Handler {
	final TenpayPay payer;

	TenpayResultHandler(TenpayPay payer) {
		this.payer = payer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 100: {

			String strRet = (String) msg.obj;

			LogUtil.log("strRet" + strRet);

			// The one-argument decode uses the platform's default charset.
			strRet = URLDecoder.decode(strRet);

			LogUtil.log("strRet -- > " + strRet);

			JSONObject jsonObject = null;

			String statusCode = null;

			String info = null;

			String result = null;

			try {

				jsonObject = new JSONObject(strRet);

				if (null != jsonObject) {

					// isNull is true for a missing key or a JSON null, so absent fields stay null
					// instead of making getString throw.
					statusCode = jsonObject.isNull("statusCode") ? null : jsonObject.getString("statusCode");

					info = jsonObject.isNull("info") ? null : jsonObject.getString("info");

					result = jsonObject.isNull("result") ? null : jsonObject.getString("result");

					if (null != statusCode && "0".equals(statusCode)) {

						PayResultDialog.showPaySuccess(payer.activity, "", null).show();

					} else {

						PayResultDialog.showDialog(payer.activity, "", "\u652f\u4ed8\u5931\u8d25\uff0c\u5982\u53d1\u73b0\u91d1\u989d\u88ab\u6263\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\uff0c\u8c22\u8c22!", "确定", null).show();
					}
				}

			} catch (JSONException e) {

				e.printStackTrace();

				PayResultDialog.showDialog(payer.activity, "", "\u652f\u4ed8\u5931\u8d25\uff0c\u5982\u53d1\u73b0\u91d1\u989d\u88ab\u6263\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\uff0c\u8c22\u8c22!", "确定", null).show();
			}

			// Built after the try, so the log runs even when parsing fails; fields not read by
			// then show as null.
			String resultInfo = "statusCode = " + statusCode + ", info = " + info + ", result = " + result;

			LogUtil.log("tenpay result -- > " + resultInfo);
			break;
		}

		default: {

			PayResultDialog.showDialog(payer.activity, "", "\u652f\u4ed8\u5931\u8d25\uff0c\u5982\u53d1\u73b0\u91d1\u989d\u88ab\u6263\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\uff0c\u8c22\u8c22!", "确定", null).show();
		}
		}

	}
}
