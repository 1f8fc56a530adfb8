/*
 * Turns the payment server's JSON reply into a Result holding the fields one payment channel
 * needs. parse reads the top-level code and the data object. Only when the code is 0 does it pick,
 * by payType, a helper that fills the channel's fields. The WeChat, Tenpay and Alipay helpers
 * decrypt a server value with AesUtil, using a key derived from another server value.
 */
package cn.draritro.sdk.entry;

import cn.draritro.charge.util.AesUtil;
import cn.draritro.charge.util.Encoder;
import cn.draritro.charge.util.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Result implements Serializable {

	/**
	 * Defaults to -1, and parse overwrites it with the server's code.
	 */
	public int resultCode = -1;

	public String message = "";

	// ali recharge
	public String sign;
	public String content;
	// tenpay recharge
	public String token_id;
	public String bargainor_id;
	public String version_code;
	public String rand;
	public String key;
	
	//wx reCharge
	public String wxId;
	public String wxPartnerId;
	public String wxPrepayId;
	public String wxPackageValue;
	public String wxNonceStr;
	public String wxSign;
	public String wxTimeStamp;

	public String tn;
	
	public String H5Url;

	public static Result parse(String rawData, int payType) {

		Result result = null;
		try {
			result = new Result();
			JSONObject json = new JSONObject(rawData);
			// A missing or non-integer code, or a missing data object, throws and ends with
			// resultCode -1 and no channel fields.
			result.resultCode = json.getInt("code");
			JSONObject jsonData = json.getJSONObject("data");

			if (jsonData.has("message")) {
				result.message = jsonData.getString("message");
			}

			// A nonzero code keeps only the message. A zero code with a payType other than 2, 3,
			// 4, 6 or 7 returns code 0 with no channel fields.
			if (result.resultCode == 0) {
				if (payType == 2)
					return parseAlipayParams(jsonData, result);
				else if (payType == 3) {
					return parseTenpayParams(jsonData, result);
				}else if (payType == 7) {
					return parseH5Url(jsonData, result);
				}
				else if (payType == 4) {
					return parseUnionTn(jsonData, result);
				} else if (payType == 6) {
					// WeChat replies run both helpers on the same Result. A decryption failure
					// sets code -1, but prepay_url is still read afterwards.
					result = parseWxParams(jsonData, result);
					result = parseH5Url(jsonData, result);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			result.resultCode = -1;
		}

		return result;
	}

	// H5 payment url
	private static Result parseH5Url(JSONObject jsonData, Result result){
		try {
			// A missing prepay_url is only logged, which leaves H5Url null without changing
			// resultCode.
			result.H5Url=jsonData.getString("prepay_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private static Result parseWxParams(JSONObject jsonData, Result result) {
		try {
			// The AES key comes from r passed through Encoder.encode and then
			// StringUtil.pickChars. d holds the encrypted JSON with the WeChat order fields.
			String rand = jsonData.getString("r");
			rand = Encoder.encode(rand);
			rand = StringUtil.pickChars(rand);

			String data = jsonData.getString("d");
			String aes = AesUtil.decrypt(data, rand);
			JSONObject wxJson = new JSONObject(aes);

			result.wxId = wxJson.getString("appid");
			result.wxPartnerId = wxJson.getString("partnerid");
			result.wxPackageValue=wxJson.getString("package");
			result.wxPrepayId = wxJson.getString("prepayid");
			result.wxNonceStr=wxJson.getString("noncestr");
			result.wxTimeStamp=wxJson.getString("timestamp");
			result.wxSign=wxJson.getString("sign");

		} catch (Exception e) {
			e.printStackTrace();
			result.resultCode = -1;
		}
		return result;
	}

	private static Result parseUnionTn(JSONObject jsonData, Result result) {
		try {

			// A missing tn is only logged, which leaves tn null while resultCode stays 0.
			result.tn = jsonData.getString("tn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static Result parseTenpayParams(JSONObject jsonData, Result result) {
		try {
			result.token_id = jsonData.getString("token_id");
			result.bargainor_id = jsonData.getString("bargainor_id");
			result.version_code = jsonData.getString("version_code");
			result.rand = jsonData.getString("rand");

			String theRand = result.rand;
			theRand = Encoder.encode(theRand);
			theRand = StringUtil.pickChars(theRand);

			String theKey = jsonData.getString("key");
			result.key = AesUtil.decrypt(theKey, theRand).trim();

		} catch (Exception e) {
			// Any failure here, including in decryption, sets resultCode to -1.
			e.printStackTrace();
			result.resultCode = -1;
		}
		return result;
	}

	private static Result parseAlipayParams(JSONObject jsonData, Result result) {
		// Without a sign field this returns null, so parse hands its caller null instead of a
		// Result.
		if (jsonData.has("sign")) {
			try {

				result.sign = jsonData.getString("sign");
				result.content = jsonData.getString("content");
				result.rand = jsonData.getString("rand");

				String theRand = result.rand;
				theRand = Encoder.encode(theRand);
				theRand = StringUtil.pickChars(theRand);

				String theKey = jsonData.getString("rsa_alipay_public");
				result.key = AesUtil.decrypt(theKey, theRand).trim();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		} else {
			return null;
		}

	}
}
