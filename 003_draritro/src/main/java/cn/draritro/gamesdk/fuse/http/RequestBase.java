/*
 * Collects the shared request parameters for the fuse HTTP layer. initParams stores the context
 * and Config once, and the getters then copy chosen keys from the process-wide CommonParamMap into
 * a new JSONObject on each call. getCommonParams takes only the COMMON_KEYS that are present,
 * while getPackageParams and getDeviceParams go through pick, which writes every listed key
 * without checking. buildRoleParams wraps role data under role_info and also keeps it as the
 * latest role, which getRoleInfo returns. All state is static, so every caller shares the same
 * context, config, latest role and ad info.
 */
package cn.draritro.gamesdk.fuse.http;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.util.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求的公共参数
 */
public class RequestBase {

    /**
     * Set only by initParams, so it stays null until that has run.
     */
    public static Context appContext;
    protected static Config config;
    /** 最近一次上报的角色信息 */
    private static JSONObject roleInfo = new JSONObject();
    /** 广告参数，设置后每个POST请求附加ext_ad */
    public static AdInfo adInfo;

    public static class AdInfo {
        public JSONObject extAd;
    }

    /** CommonParamMap中作为公共参数上报的字段 */
    private static final String[] COMMON_KEYS = {"package_id", "game_id", "channel_id", "deploy_id",
            "is_h5_sdk", "sdk_type", "is_majia", "server_version", "version", "game_version",
            "game_name", "operators", "screen", "simulator", "location", "imei", "imsi",
            "android_id", "utma", "tkid", "device_uuid", "serial_number", "mac", "net", "os",
            "os_version", "model", "package_name", "mfrs", "mobile_brand", "ssid", "bssid",
            "country", "lang", "carrier_code", "phone_name", "pkg_finger", "platform_version",
            "channel", "package_md5"};

    public static void initParams(Context context, Config config) {
        // Keeping the application context means this static field does not hold on to a passed
        // Activity. If getApplicationContext returns null, the given context is kept as it is.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        RequestBase.config = config;
    }

    public static JSONObject getCommonParams(Context context) {
        JSONObject json = new JSONObject();
        try {
            for (String key : COMMON_KEYS) {
                // Keys absent from the map are skipped, so the result holds only present keys, and
                // an empty map gives {}.
                if (CommonParamMap.containsKey(key)) {
                    json.put(key, CommonParamMap.get(key));
                }
            }
        } catch (JSONException e) {
            // A failed put is printed, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * @param actionId 角色行为id
     */
    public static JSONObject getCommonParams(Context context, String actionId) {
        // Starts from a new object, so adding action_id never touches the shared map or other
        // callers' results.
        JSONObject json = getCommonParams(context);
        try {
            json.put("action_id", actionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject getPackageParams(Context context) {
        return pick("package_id", "game_id", "channel_id", "package_name", "game_version", "package_md5");
    }

    public static JSONObject getDeviceParams(Context context) {
        return pick("device_uuid", "utma", "imei", "android_id", "model", "os_version", "mfrs");
    }

    /**
     * Unlike getCommonParams, this does no containsKey check and puts whatever CommonParamMap.get
     * returns for each name.
     */
    private static JSONObject pick(String... keys) {
        JSONObject json = new JSONObject();
        try {
            for (String key : keys) {
                json.put(key, CommonParamMap.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject getRoleInfo() {
        // Returns the stored object itself, which is an empty JSONObject until a non-null role has
        // been built.
        return roleInfo;
    }

    /**
     * @return {"role_info":{...}}，同时记为最近一次的角色信息
     */
    public static JSONObject buildRoleParams(KKKGameRoleData roleData) throws JSONException {
        JSONObject role = new JSONObject();
        if (roleData != null) {
            role.put("role_id", roleData.getRoleId());
            role.put("role_name", roleData.getRoleName());
            role.put("role_level", roleData.getRoleLevel());
            role.put("vip_level", roleData.getVipLevel());
            role.put("balance", roleData.getUserMoney());
            role.put("server_id", roleData.getServerId());
            role.put("server_name", roleData.getServerName());
            // The latest role is replaced only for non-null input. A null roleData yields
            // {"role_info":{}} and keeps the earlier role.
            roleInfo = role;
        }
        JSONObject json = new JSONObject();
        json.put("role_info", role);
        return json;
    }

    /**
     * 值为空或"0"时不写入
     */
    public static void putRoleField(String key, String value, JSONObject json) throws JSONException {
        // For example, "" and "0" are skipped, while "12" is written.
        if (TextUtils.isEmpty(value) || "0".equals(value)) {
            return;
        }
        json.put(key, value);
    }
}
