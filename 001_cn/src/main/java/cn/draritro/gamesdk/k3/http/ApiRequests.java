/*
 * Builds JSON bodies for the user center, login, red packet and pay endpoints and posts them
 * through HttpRequest to the URLs held in ApiUrls, which must be initialised first. Most bodies
 * carry a "common" object from the tracking manager. User center calls also add the session user
 * id through addUserParams. buildRoleInfo flattens role data. The H5 pay URL and signed web URLs
 * are built as query strings; the pay one carries an encrypted payload and an RSA-encrypted key.
 * Where a JSONException is caught, it is printed and the request still goes out with whatever
 * fields were filled in.
 */
package cn.draritro.gamesdk.k3.http;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.draritro.component.tools.category.K3StringCategoryKt;
import cn.draritro.component.tools.encryption.K3EncryptionHelper;
import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.http.HostBase;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.KKKCoreSession;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending ApiUrls lets the methods use the static URL fields without qualification.
 */
public class ApiRequests extends ApiUrls {

	/**
	 * Adds "common" directly to the caller's object, so the caller's JSON is changed.
	 */
	public static void register(Context context, JSONObject json, K3RequestCallback callBack) {
		try {
			json.put("common", getCommonInfo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.post(context, registerUrl, json, callBack, K3LogMode.LOGIN_REGISTER);
	}

	/**
	 * Sends a body built here with only the common info and type "0".
	 */
	public static void requestImgVerify(Context context, JSONObject json, K3RequestCallback callBack) {
		try {
			json = new JSONObject();
			json.put("common", getCommonInfo());
			json.put("type", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.post(context, imgVerifyUrl, json, callBack, K3LogMode.LOGIN_REGISTER);
	}

	/**
	 * Unlike register, the caller's object is nested under "data" in a new body rather than
	 * extended.
	 */
	public static void login(Context context, JSONObject data, K3RequestCallback callBack) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("common", getCommonInfo());
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.post(context, loginUrl, json, callBack, K3LogMode.LOGIN_REGISTER);
	}

	public static void sendSmsCode(Context context, int type, String phone,
			K3RequestCallback callBack) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("common", getCommonInfo());
			// The int type is sent as a string, e.g. 2 becomes "2".
			json.put("type", type + "");
			json.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.post(context, sendCodeUrl, json, callBack, K3LogMode.LOGIN_REGISTER);
	}

    public static void bindPhone(Context context, JSONObject data, K3RequestCallback callBack) {
        // addUserParams adds user_id and common to the caller's object and returns that same
        // object.
        HttpRequest.post(context, bindPhoneUrl, addUserParams(data), callBack, K3LogMode.LOGIN_REGISTER);
    }

    /**
	 * 修改密码
	 */
	public static void modifyPassword(Context context, JSONObject data, K3RequestCallback callBack) {
		HttpRequest.post(context.getApplicationContext(), passwordUrl, addUserParams(data), callBack, K3LogMode.USER_CENTER);
	}

	/**
	 * 设置充值限额
	 */
	public static void setChargeLimit(Context context, String charge_limit, K3RequestCallback callBack) {
		JSONObject json = new JSONObject();
        // data and json are the same object, because addUserParams returns its argument.
        JSONObject data = addUserParams(json);
        try {
            data.put("charge_limit", charge_limit);
        } catch (Exception e) {
            e.printStackTrace();
        }
		HttpRequest.post(context.getApplicationContext(), chargeLimitUrl, data, callBack, K3LogMode.USER_CENTER);
	}
    
    /**
	 * 修改个人信息
	 */
	public static void updateUserInfo(Context context, K3RequestCallback callBack) {
		JSONObject json = new JSONObject();
        JSONObject data = addUserParams(json);
        try {
            // With no session user this throws a NullPointerException; catch (Exception) swallows
            // it, and the request goes out without the profile fields.
            data.put("province", KKKCoreSession.userInfo.province);
            data.put("city", KKKCoreSession.userInfo.city);
            data.put("birthday", KKKCoreSession.userInfo.birthday);
            data.put("sex", KKKCoreSession.userInfo.sex);
            data.put("occupation", KKKCoreSession.userInfo.occupation);
        } catch (Exception e) {
            e.printStackTrace();
        }
		HttpRequest.post(context.getApplicationContext(), updateInfoUrl, data, callBack, K3LogMode.USER_CENTER);
	}
    /**
     * 获取登录设备信息
     */
    public static void getLoginDevices(Context context, K3RequestCallback callBack) {
        JSONObject json = new JSONObject();
        HttpRequest.post(context.getApplicationContext(), loginDeviceUrl, addUserParams(json), callBack, K3LogMode.USER_CENTER);
    }
	/**
	 * 获取用户信息
	 */
	public static void getUserInfo(Context context, K3RequestCallback callBack) {
		JSONObject json = new JSONObject();
		HttpRequest.post(context, userInfoUrl, addUserParams(json), callBack, K3LogMode.USER_CENTER);
	} 

	/**
	 * 获取该用户名是否己注册
	 * 
	 * @param login_name
	 *            用户名/手机号码
	 */
	public static void checkRegUser(Context context, String login_name, K3RequestCallback callBack) {
		JSONObject json = new JSONObject();
        JSONObject data = addUserParams(json);
        try {
            data.put("login_name", login_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
		HttpRequest.post(context.getApplicationContext(), isRegUserUrl, data, callBack, K3LogMode.LOGIN_REGISTER);
	}

    /**
     * 获取红点
     */
    public static void getRedDot(Context context, K3RequestCallback callBack) {
        // A GET with no body to a fixed HostBase address, not to one of the ApiUrls fields.
        HttpRequest.get(context.getApplicationContext(), HostBase.KKK_RED_DOT, callBack, K3LogMode.USER_CENTER);
    }

    /**
	 * 拼接h5支付地址
	 */
	protected static String buildPayUrl(HashMap<String, String> params) {
		// payWapUrl already ends with a "?a=a" query, so every parameter is appended with "&";
		// e.g. {p=x, ts=y} gives "...wap?a=a&p=x&ts=y" in HashMap order. Null values become empty,
		// and null params return the base URL.
		StringBuffer buff = new StringBuffer();
		String url = payWapUrl;
		if (params != null) {
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = params.get(key);
				if (value == null) {
					value = "";
				}
				buff.append("&");
				buff.append(key);
				buff.append("=");
				buff.append(value);
			}
			url += buff.toString();
		}
		return url;
	}
    /**
     * Expects a URL that already has a query. The token is the MD5 of guid + timestamp + salt,
     * reordered by sortByASCII. The timestamp is seconds zero-padded to ten digits, e.g. 123456789
     * s gives "0123456789". A null session user throws out of this method.
     */
    public static String appendSignature(String url) {
        String timeStr = String.format("%010d", System.currentTimeMillis() / 1000);
        String str = KKKCoreSession.userInfo.getGuid() + timeStr + "SIGN_SALT_PLACEHOLDER";
        String md5Str = K3EncryptionHelper.encodeByMD5(str);
        // 签名sign
        String sign = K3StringCategoryKt.sortByASCII(md5Str);
        url =  url + "&guid=" + KKKCoreSession.userInfo.getGuid() + "&_t=" + timeStr + "&token=" + sign;
        return url;
    }

	/**
	 * A random 16-character key encrypts the params JSON, the host RSA public key encrypts that
	 * key, and both results are URL-encoded as UTF-8 and sent as p and ts. Any exception,
	 * including a null session user or null extras, makes the method return "".
	 */
	public static String buildH5PayUrl(Activity context, Bundle mExtras) {
		try {
			JSONObject params = new JSONObject();
			params.put("out_order_id", mExtras.getString("out_order_id"));
			params.put("pay_channel_id", mExtras.getString("pay_channel_id"));
			// The pay uid is the session user's oldId, not the sessionId used by addUserParams.
			params.put("uid", KKKCoreSession.userInfo.oldId);
			params.put("fee", mExtras.getString("fee"));
			params.put("server_id", mExtras.getString("server_id"));
			params.put("server_name", mExtras.getString("server_name"));
			params.put("role_id", mExtras.getString("role_id"));
			params.put("callback_info", mExtras.getString("callback_info"));
			params.put("notify_url", mExtras.getString("notify_url"));
			params.put("timestamp", mExtras.getString("timestamp"));
			params.put("app_package", context.getPackageName());
			params.put("app_name", K3FileHelper.getAppName(context));
			params.put("common", getCommonInfo());
			K3Logger.d(K3LogMode.PAY, "h5 pay params: " + params);
			String key = K3StringCategoryKt.getRandomString(16);
			String p = URLEncoder.encode(K3EncryptionHelper.encryptForNetwork(params.toString(),
					key, null), "UTF-8");
			String ts = URLEncoder.encode(K3EncryptionHelper.encryptByPublicKey(key,
					K3EncryptionHelper.getRSA_PUBLIC_KEY_HOST()), "UTF-8");
			StringBuffer sb = new StringBuffer();
			sb.append("&p=").append(p).append("&ts=").append(ts);
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("p", p);
			data.put("ts", ts);

			return buildPayUrl(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

    private static JSONObject getCommonInfo() {
        return EventTrackManager.getInstance().getCommonInfo();
    }

    /**
     * user_id is the sessionId turned into a string and is left out when there is no session user;
     * common is always added.
     */
    private static JSONObject addUserParams(JSONObject data) {
        try {
            if (KKKCoreSession.userInfo != null) {
                data.put("user_id", KKKCoreSession.userInfo.sessionId + "");
            }
            data.put("common", getCommonInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void reportRoleInfo(Context context, KKKGameRoleData kkkGameRoleData,K3RequestCallback callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("common", getCommonInfo());
            json.put("role_info", buildRoleInfo(kkkGameRoleData));
            // Only JSONException is caught, so a null session user throws a NullPointerException
            // out of this method before anything is posted.
            json.put("user_id", KKKCoreSession.userInfo.oldId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 红包info
        HttpRequest.post(context, redPacketInfoUrl, json, callBack, K3LogMode.USER_CENTER);
    }

    public static void reportRedPacketInfo(Context context, KKKGameRoleData kkkGameRoleData,K3RequestCallback callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("common", getCommonInfo());
            json.put("role_info", buildRoleInfo(kkkGameRoleData));
            // Needs a red packet activity from the core manager; if there is none, the
            // NullPointerException escapes this method.
            json.put("activity_id",
                    KKKCoreManager.getInstance().getRedPacketAct().getActivityId());
            json.put("user_id", KKKCoreSession.userInfo.oldId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.post(context, redPacketStatusUrl, json, callBack, K3LogMode.USER_CENTER);
    }

    public static void receiveRedPacketTask(Context context, int task_id,
            K3RequestCallback callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("common", getCommonInfo());
            // The role comes from the stored red packet activity, not from a caller argument.
            json.put(
                    "role_info",
                    buildRoleInfo(KKKCoreManager.getInstance().getRedPacketAct()
                            .getRoleData()));
            json.put("user_id", KKKCoreSession.userInfo.oldId);
            json.put("activity_id",
                    KKKCoreManager.getInstance().getRedPacketAct().getActivityId());
            json.put("task_id", task_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.post(context, redPacketRewardUrl, json, callBack, K3LogMode.USER_CENTER);
    }

    /**
     * The seven core fields are always present, as "" when empty. The optional fields are left out
     * when they are empty or "0". Null role data gives an empty object.
     */
    private static JSONObject buildRoleInfo(KKKGameRoleData kkkGameRoleData) {
        JSONObject roleInfo = new JSONObject();
        if (kkkGameRoleData != null) {
            try {
                roleInfo.put("role_id",
                        emptyIfNull(kkkGameRoleData.getRoleId()));
                roleInfo.put("role_name",
                        emptyIfNull(kkkGameRoleData.getRoleName()));
                roleInfo.put("role_level",
                        emptyIfNull(kkkGameRoleData.getRoleLevel()));
                roleInfo.put("vip_level",
                        emptyIfNull(kkkGameRoleData.getVipLevel()));
                roleInfo.put("balance",
                        emptyIfNull(kkkGameRoleData.getUserMoney()));
                roleInfo.put("server_id",
                        emptyIfNull(kkkGameRoleData.getServerId()));
                roleInfo.put("server_name",
                        emptyIfNull(kkkGameRoleData.getServerName()));
                putIfNotEmpty("guild_name",
                        kkkGameRoleData.getPartyName(), roleInfo);
                putIfNotEmpty("guild_id",
                        kkkGameRoleData.getPartyId(), roleInfo);
                putIfNotEmpty("guild_level",
                        kkkGameRoleData.getPartyLevel(), roleInfo);
                putIfNotEmpty("fort_level",
                        kkkGameRoleData.getFortLevel(), roleInfo);
                putIfNotEmpty("pet_level",
                        kkkGameRoleData.getPetLevel(), roleInfo);
                putIfNotEmpty("fighting", kkkGameRoleData.getPower(),
                        roleInfo);
                putIfNotEmpty("stage", kkkGameRoleData.getStage(),
                        roleInfo);
                putIfNotEmpty("glory_level",
                        kkkGameRoleData.getGloryLevel(), roleInfo);
                putIfNotEmpty("today_charge",
                        kkkGameRoleData.getTodayCharge(), roleInfo);
                putIfNotEmpty("total_charge",
                        kkkGameRoleData.getTotalCharge(), roleInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return roleInfo;
    }

    protected static void putIfNotEmpty(String key, String value,
            JSONObject json) {
        // "0" counts as absent, e.g. a pet level of "0" is not sent at all.
        if (android.text.TextUtils.isEmpty(key)
                || android.text.TextUtils.isEmpty(value) || "0".equals(value)) {
            return;
        }
        if (json == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected static String emptyIfNull(String value) {
        // Turns both null and "" into "", so the JSON never holds a null for these fields.
        if (android.text.TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }



}
