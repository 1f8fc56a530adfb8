package cn.draritro.charge.entry;

import cn.draritro.charge.util.AesUtil;
import cn.draritro.charge.util.Encoder;
import cn.draritro.charge.util.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析取得的 token_id 、bargainor_id 等
 * 
 */
public class Result implements Serializable {
	public String sign;
	public String content;
	public String token_id;
	public String bargainor_id;
	public String key;
	public String version_code;
	public String rand;

	public String tn;

	public String wxId;
	public String wxPartnerId;
	public String wxPackageValue;
	public String wxPrepayId;
	public String wxNonceStr;
	public String wxTimeStamp;
	public String wxSign;

	/**
	 * 成功：code = 0;
	 * 
	 */
	public int resultCode = -1;

	/**
	 * 错误信息
	 */
	public String message = "";

	private static Result parseWxFields(JSONObject jsonObject, Result result) {
		// Parsing stops at the first missing key. Fields set before it are kept, and the rest stay
		// null.
		try {
			result.wxId = jsonObject.getString("appid");
			result.wxPartnerId = jsonObject.getString("partnerid");
			result.wxPackageValue = jsonObject.getString("package");
			result.wxPrepayId = jsonObject.getString("prepayid");
			result.wxNonceStr = jsonObject.getString("noncestr");
			result.wxTimeStamp = jsonObject.getString("timestamp");
			result.wxSign = jsonObject.getString("sign");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static Result parseTnField(JSONObject jsonObject, Result result) {
		try {
			result.tn = jsonObject.getString("tn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static Result parseTokenFields(JSONObject jsonObject, Result result) {
		try {
			result.token_id = jsonObject.getString("token_id");
			result.bargainor_id = jsonObject.getString("bargainor_id");
			result.version_code = jsonObject.getString("version_code");
			result.rand = jsonObject.getString("rand");
			// rand must be read before the key, because the decryption seed is derived from it.
			String encodedRand = Encoder.encode(result.rand);
			String keySeed = StringUtil.pickChars(encodedRand + encodedRand);
			// the key arrives encrypted and is decrypted with a seed derived from rand
			result.key = AesUtil.decrypt(jsonObject.getString("key"), keySeed)
					.trim();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	private static Result parseSignContent(JSONObject jsonObject, Result result) {
		if (jsonObject.has("sign")) {
			try {
				result.sign = jsonObject.getString("sign");
				result.content = jsonObject.getString("content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Without "sign" the caller receives null instead of a Result, so payType 1 callers
			// must handle null.
			result = null;
		}
		return result;
	}

	/**
	 * payType chooses which fields are read when the code is 0: 1 reads sign and content, 2
	 * reads the token fields, 3 and 4 read tn, and 8 reads the wx fields. Other values read only
	 * code and message. Invalid JSON still returns a Result with resultCode -1.
	 */
	public static Result pareJson(String json, int payType) {
		Result result = null;
		try {
			result = new Result();
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("code")) {
				result.resultCode = jsonObject.getInt("code");
			} else {
				// A reply without "code" is treated as success.
				result.resultCode = 0;
			}
			if (jsonObject.has("data")) {
				JSONObject data = jsonObject.getJSONObject("data");
				if (data.has("message")) {
					result.message = data.getString("message");
				}
			}
			// A top-level "msg" replaces any data.message that was read above.
			if (jsonObject.has("msg")) {
				result.message = jsonObject.getString("msg");
			}

			if (result.resultCode == 0) {
				switch (payType) {
				case 2:
					result = parseTokenFields(jsonObject, result);
					break;
				case 1:
					result = parseSignContent(jsonObject, result);
					break;
				case 3:
				case 4:
					result = parseTnField(jsonObject, result);
					break;
				case 8:
					result = parseWxFields(jsonObject, result);
					break;
				default:
					break;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
}
