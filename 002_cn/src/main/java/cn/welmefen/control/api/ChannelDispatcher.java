/*
 * Routes each server call to the API client singleton for config.channel (KKK, FISH or FENRIRIO)
 * and signs request JSON. Every routing method passes its arguments through unchanged and returns
 * the client's result, or null when the channel has no case. signRequest adds a time-derived key
 * field, then a sign field hashed from buildSignSource, which joins the object's values in sorted
 * key order. One instance is shared through getInstance, and its context is what each client's
 * getInstance receives.
 */
package cn.welmefen.control.api;

import android.content.Context;
import android.text.TextUtils;

import cn.callenia.common.api.ApiClientFish;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.util.HashUtil;
import cn.welmefen.common.util.SdkUtils;
import cn.welmefen.control.ChannelConfig;
import cn.fenririo.common.api.ApiClientFenriRio;
import cn.draritro.commonsdk.api.ApiClientKKK;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道方法代理
 */
public class ChannelDispatcher extends FenririoImpl {

	private Context context;
	/**
	 * Set once by the first getInstance call and never replaced; later calls with another context
	 * still get the first instance.
	 */
	private static ChannelDispatcher instance;

	public ChannelDispatcher(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The static instance keeps the first context passed, which from SdkControl is its activity,
	 * for the life of the process.
	 */
	public static ChannelDispatcher getInstance(Context context) {
		if (instance == null) {
			instance = new ChannelDispatcher(context);
		}
		return instance;
	}
	
    /**
     * 签名请求
     */
	public JSONObject signRequest(JSONObject content) {
		try {
			// 时间戳->毫秒
			String strTime = System.currentTimeMillis() + "";
			// key is the hash of the current millisecond time plus the sign key. It is put before
			// the signature is computed, so it is one of the signed values, and it changes from
			// call to call as the time moves.
			content.put("key", HashUtil.hash(strTime + SdkUtils.getSignKey()));
			// buildSignSource skips any existing "sign" entry, so signing the same object again
			// replaces the old sign instead of hashing it.
			content.put("sign",
					HashUtil.hash(getInstance(context).buildSignSource(content) + ""));

		} catch (JSONException e) {
			// On a JSONException the same object is returned as far as it got, possibly without a
			// sign.
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * 参数按照A~Z排序排列
	 */
	public String buildSignSource(JSONObject content) {
		// Example: for {"b":"2","a":"1","key":"K"} the keys sort to a, b, key and the result is
		// "12K"; key names only fix the order and do not appear in the output. An empty object
		// gives "".
		StringBuffer rawParamBuffer = new StringBuffer("");

		try {
			Iterator<String> it = content.keys();
			int jsonLength = content.length();
			String[] keys;
			// Sized to hold every key except "sign", matching the loop below that skips exactly
			// that key, so no slot stays null for the sort.
			if (content.has("sign")) {
				keys = new String[jsonLength - 1];
			} else {
				keys = new String[jsonLength];
			}
			int i = 0;
			while (it.hasNext()) {
				String key = it.next();
				if (!key.equals("sign")) {
					keys[i] = key + "";
					i++;
				}
			}

			// Natural String order is case-sensitive by UTF-16 code unit, so "Z" sorts before "a".
			Arrays.sort(keys);
			StringBuffer sgin = new StringBuffer("");
			
			for (int j = 0; j < keys.length; j++) {
				sgin.append(keys[j]);
				// Values are appended in their string form, so numbers, nested objects and
				// JSONObject.NULL (as "null") all enter the source as text.
				rawParamBuffer.append(content.get(keys[j]));
			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rawParamBuffer.toString();
	}

	@Override
	public String downTime(ChannelConfig config) {
		String result = null;
		// Every routing method below follows this pattern: the flag picks the client, a null
		// channel throws NullPointerException, and a flag with no case leaves the result null or
		// does nothing.
		switch (config.channel) {
		case KKK:
			result = ApiClientKKK.getInstance(context).downTime(config);
			break;
		case FISH:
			result = ApiClientFish.getInstance(context).downTime(config);
			break;
		case FENRIRIO:
			result = ApiClientFenriRio.getInstance(context).downTime(config);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public ResultInfo sdkInit(ChannelConfig config,
			HashMap<String, String> userInfo) {
		ResultInfo result = null;
		switch (config.channel) {
		case KKK:
			result = ApiClientKKK.getInstance(context).sdkInit(config, userInfo);
			break;
		case FISH:
			result = ApiClientFish.getInstance(context).sdkInit(config, userInfo);
			break;
		case FENRIRIO:
			result = ApiClientFenriRio.getInstance(context).sdkInit(config, userInfo);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void refreshToken(ChannelConfig config,
			HashMap<String, String> userInfo) {

		switch (config.channel) {
		case KKK:
			ApiClientKKK.getInstance(context).refreshToken(config, userInfo);
			break;
		case FISH:
			ApiClientFish.getInstance(context).refreshToken(config, userInfo);
			break;
		case FENRIRIO:
			ApiClientFenriRio.getInstance(context).refreshToken(config, userInfo);
			break;
		default:
			break;
		}
	}

	@Override
	public ResultInfo userLoginVerify(ChannelConfig config,
			HashMap<String, String> userInfo) {
		ResultInfo result = null;
		switch (config.channel) {
		case KKK:
			result = ApiClientKKK.getInstance(context).userLoginVerify(config,
					userInfo);
			break;
		case FISH:
			result = ApiClientFish.getInstance(context).userLoginVerify(config,
					userInfo);
			break;
		case FENRIRIO:
			result = ApiClientFenriRio.getInstance(context).userLoginVerify(config,
					userInfo);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void roleLogin(ChannelConfig config, SdkExtendData gameInfo,
			HashMap<String, String> userInfo) {
		// Role calls are sent only when the shared login singleton holds a non-empty userId;
		// otherwise they are dropped without notice.
		if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
			switch (config.channel) {
			case KKK:
				ApiClientKKK.getInstance(context).roleLogin(config, gameInfo,
						userInfo);
				break;
			case FISH:
				ApiClientFish.getInstance(context).roleLogin(config, gameInfo,
						userInfo);
				break;
			case FENRIRIO:
				ApiClientFenriRio.getInstance(context).roleLogin(config, gameInfo,
						userInfo);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void roleCreate(ChannelConfig config, SdkExtendData gameInfo,
			HashMap<String, String> userInfo) {
		if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
			switch (config.channel) {
			case KKK:
				ApiClientKKK.getInstance(context).roleCreate(config, gameInfo,
						userInfo);
				break;
			case FISH:
				ApiClientFish.getInstance(context).roleCreate(config, gameInfo,
						userInfo);
				break;
			case FENRIRIO:
				ApiClientFenriRio.getInstance(context).roleCreate(config, gameInfo,
						userInfo);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void roleLevelUpdate(ChannelConfig config, SdkExtendData gameInfo,
			HashMap<String, String> userInfo) {
		if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
			switch (config.channel) {
			case KKK:
				ApiClientKKK.getInstance(context).roleLevelUpdate(config,
						gameInfo, userInfo);
				break;
			case FISH:
				ApiClientFish.getInstance(context).roleLevelUpdate(config,
						gameInfo, userInfo);
				break;
			case FENRIRIO:
				ApiClientFenriRio.getInstance(context).roleLevelUpdate(config,
						gameInfo, userInfo);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void sendErrorLog(ChannelConfig config, String content) {

		switch (config.channel) {
		case KKK:
			ApiClientKKK.getInstance(context).sendErrorLog(config, content);
			break;
		case FISH:
			ApiClientFish.getInstance(context).sendErrorLog(config, content);
			break;
		case FENRIRIO:
			ApiClientFenriRio.getInstance(context).sendErrorLog(config, content);
			break;
		default:
			break;
		}
	}

	@Override
	public ResultInfo getPayMethod(ChannelConfig config,
			HashMap<String, String> userInfo) {
		ResultInfo result = null;
		switch (config.channel) {
		case KKK:
			result = ApiClientKKK.getInstance(context).getPayMethod(config,
					userInfo);
			break;
		case FISH:
			result = ApiClientFish.getInstance(context).getPayMethod(config,
					userInfo);
			break;
		case FENRIRIO:
			result = ApiClientFenriRio.getInstance(context).getPayMethod(config,
					userInfo);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public ResultInfo orderCreate(ChannelConfig config, SdkChargeInfo orderInfo,
			JSONObject server) {
		ResultInfo result = null;
		switch (config.channel) {
		case KKK:
			result = ApiClientKKK.getInstance(context).orderCreate(config,
					orderInfo, server);
			break;
		case FISH:
			result = ApiClientFish.getInstance(context).orderCreate(config,
					orderInfo, server);
			break;
		case FENRIRIO:
			result = ApiClientFenriRio.getInstance(context).orderCreate(config,
					orderInfo, server);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public ResultInfo orderNotice(ChannelConfig config,
			String extenDataOfPayInfo, HashMap<String, String> userInfo) {
		ResultInfo result = null;
		switch (config.channel) {
		case KKK:
			result = ApiClientKKK.getInstance(context).orderNotice(config,
					extenDataOfPayInfo, userInfo);
			break;
		case FISH:
			result = ApiClientFish.getInstance(context).orderNotice(config,
					extenDataOfPayInfo, userInfo);
			break;
		case FENRIRIO:
			result = ApiClientFenriRio.getInstance(context).orderNotice(config,
					extenDataOfPayInfo, userInfo);
			break;
		default:
			break;
		}
		return result;
	}
	
	public ResultInfo checkBindPhone2(ChannelConfig config, String token,
			HashMap<String, String> userInfo) {
		ResultInfo result = null;
		// There is no default branch here, but the effect is the same: unmatched channels return
		// null.
		switch (config.channel) {
		case KKK:
			result = ApiClientKKK.getInstance(context).checkBindPhone(config,
					token, userInfo);
			break;
		case FISH:
			result = ApiClientFish.getInstance(context).checkBindPhone(config,
					token, userInfo);
			break;
		case FENRIRIO:
			result = ApiClientFenriRio.getInstance(context).checkBindPhone(config,
					token, userInfo);
			break;
		}
		return result;
	}

	public String getBindPhoneUrl2(ChannelConfig config, String token, HashMap<String, String> userInfo) {
		String result = null;
		switch (config.channel) {
		case KKK:
			result = ApiClientKKK.getInstance(context).getBindPhoneUrl(config, token, userInfo);
			break;
		case FISH:
			result = ApiClientFish.getInstance(context).getBindPhoneUrl(config, token, userInfo);
			break;
		case FENRIRIO:
			result = ApiClientFenriRio.getInstance(context).getBindPhoneUrl(config, token, userInfo);
			break;
		}
		return result;
	}
	
	public ResultInfo getOrderState2(ChannelConfig config, String token, HashMap<String, String> userInfo) {
		ResultInfo result = null;
		switch (config.channel) {
		case KKK:
			result = ApiClientKKK.getInstance(context).getOrderState(config, token, userInfo);
			break;
		case FISH:
			result = ApiClientFish.getInstance(context).getOrderState(config, token, userInfo);
			break;
		case FENRIRIO:
			result = ApiClientFenriRio.getInstance(context).getOrderState(config, token, userInfo);
			break;
		}
		return result;
	}
	
	public ResultInfo downloadStatistics2(ChannelConfig config, HashMap<String, String> userInfo) {
		ResultInfo result = null;
		// Only KKK is routed here and in getGMUrl2, in line with ChannelConfig, where only
		// loadKkkUrls sets downStatisticsUrl and gmUrl; FISH and FENRIRIO get null.
		switch (config.channel) {
		case KKK:
			result = ApiClientKKK.getInstance(context).downloadStatistics(config, userInfo);
			break;
		}
		return result;
	}
	
	public ResultInfo getGMUrl2(ChannelConfig config, HashMap<String, String> userInfo) {
		ResultInfo result = null;
		switch (config.channel) {
		case KKK:
			result = ApiClientKKK.getInstance(context).getGMUrl(config, userInfo);
			break;
		}
		return result;
	}

}
