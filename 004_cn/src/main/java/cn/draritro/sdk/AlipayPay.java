/*
 * Builds a signed order string from a server Result and runs it on a new thread through
 * AlipayPayRunnable. The outcome comes back to the handler field, an AlipayResultHandler, which
 * calls parseResultStatus to read the status code.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.os.Handler;

import cn.draritro.sdk.entry.OrderInfo;
import cn.draritro.sdk.entry.Result;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class AlipayPay {

	private Result result;

	private OrderInfo payInfo;

	Handler handler = new AlipayResultHandler(this);

	Activity activity;

	public AlipayPay(Activity act, Result result) {

		this.activity = act;

		this.result = result;
		payInfo = new OrderInfo();

	}

	// Returns the text between "key={" and the last "}".
	private String extractField(String info, String key) {

		String keyValue = key + "={";

		// For key "resultStatus" the marker "resultStatus={" is 14 characters, so in
		// "resultStatus={9000}" start is 14 and end is 18, giving "9000".
		int start = info.indexOf(keyValue) + keyValue.length();

		int end = info.lastIndexOf("}");

		return info.substring(start, end);
	}

	private String getSignType() {

		return "sign_type=\"RSA\"";
	}

	/**
	 * Splits the result on ";" and reads only the first segment that starts with resultStatus.
	 * Returns "0" when no segment matches or parsing throws.
	 */
	public String parseResultStatus(String info) {
		String result = "0";
		try {
			String[] infos = info.split(";");
			for (String value : infos) {
				if (value.startsWith("resultStatus")) {
					result = extractField(value, "resultStatus");
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public void pay() {

		String sign = result.sign;

		String orderinfo;

		try {
			// The server sends content URL-encoded, so it is decoded first; the quoted sign and
			// sign_type are then joined on with "&".
			orderinfo = URLDecoder.decode(result.content, "UTF-8");

			final String encodeInfo = orderinfo + "&sign=\"" + sign + "\"&" + getSignType();

			AlipayPayRunnable runnable = new AlipayPayRunnable(this, encodeInfo);

			// The pay call runs on this new thread, not on the caller's.
			Thread thread = new Thread(runnable);

			thread.start();
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}
	}

}
