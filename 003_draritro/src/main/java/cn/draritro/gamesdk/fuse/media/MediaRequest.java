/*
 * Sends three kinds of report to the media endpoints: a strategy query, device events such as
 * activation, and action log points. Each method builds a JSON payload, encrypts it with a fresh
 * random key into the p and ts values, and queues a Volley request with a 10-second timeout and no
 * retries. initMediaHost must set the three URL fields before any request, since every request
 * reads them. Event and log payloads are enriched with device fields by getCommon, which reads
 * MediaParamMap; strategy and event replies are decrypted and reach the callback only when their
 * code is 0.
 */
package cn.draritro.gamesdk.fuse.media;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.cipher.AesTools;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.http.VolleySingleton;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.util.Host;
import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.tools.AppUtils;
import cn.draritro.tools.UUIDUtils;
import cn.draritro.tools.msa.MsaHandler;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 媒体接口请求类。
 *
 */
public class MediaRequest {
    /**
     * Socket timeout in milliseconds applied to every request.
     */
    private static final int MAX_TIMEOUT = 10000;

    /**
     * 策略接口地址.
     */
    public static String URL_STRATEGY_EVENTS;
    /**
     * 事件接口地址.
     */
    public static String URL_EVENT;
    /**
     * 统计接口地址.
     */
    public static String URL_LOG;

    /**
     * 初始化host地址。
     *
     * @param mContext 上下文
     */
    public static void initMediaHost(Context mContext) {
        // 配置了服务器地址(3KWAN_SERVER_URL)时，全部接口指向它
        String server = MetaDataUtil.getServerUrl(mContext);
        // A configured server URL takes precedence and skips the Host.ipModel choice entirely; the
        // three paths are appended to it as given.
        if (!TextUtils.isEmpty(server)) {
            URL_STRATEGY_EVENTS = server + "/v2/client/report/get-strategy-events";
            URL_EVENT = server + "/v2/client/report/event";
            URL_LOG = server + "/v2/client/report/log";
            return;
        }
        // Modes 2 and 3 select the https tf-api host, modes 1 and 4 the http tf-api-test host; any
        // other mode leaves the fields as they were, which is null if they were never assigned.
        switch (Host.ipModel) {
            case 2:
            case 3:
                URL_STRATEGY_EVENTS = "https://tf-api.sdk.example/v2/client/report/get-strategy-events";
                URL_EVENT = "https://tf-api.sdk.example/v2/client/report/event";
                URL_LOG = "https://tf-api.sdk.example/v2/client/report/log";
                break;
            case 1:
            case 4:
                URL_STRATEGY_EVENTS = "http://tf-api-test.sdk.example/v2/client/report/get-strategy-events";
                URL_EVENT = "http://tf-api-test.sdk.example/v2/client/report/event";
                URL_LOG = "http://tf-api-test.sdk.example/v2/client/report/log";
                break;
            default:
                // 其他模式不修改地址
                break;
        }
    }

    /**
     * 拉取策略接口。
     *
     * @param mContext 上下文
     * @param mediaSdk 渠道名
     * @param callback 请求回调
     */
    public static void requestStrategyEvents(Context mContext, String mediaSdk, final IRequestCallback callback) {
        try {
            JSONObject json = new JSONObject();
            // The strategy payload carries only package_id and media_sdk, without the common
            // device fields that getCommon adds to the other reports.
            json.put("package_id", "" + MetaDataUtil.get3kPackageId(mContext));
            // 这里有一个特例，gdt_android要改成GDT_android
            json.put("media_sdk", TextUtils.equals(mediaSdk, "gdt_android") ? "GDT_android" : mediaSdk);
            String[] encryptedParam = encrypt(json, URL_STRATEGY_EVENTS);
            if (encryptedParam == null) {
                return;
            }
            // As a GET request, the encrypted pair travels in the query string; the empty
            // getParams map below adds nothing to a body.
            String url = URL_STRATEGY_EVENTS + "?p=" + encryptedParam[0] + "&ts=" + encryptedParam[1];

            StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
                // Replies with a code other than 0, including parse failures that decrypt turns
                // into -1, never reach the callback; network errors are only logged.
                ResultInfo resultInfo = decrypt(response, URL_STRATEGY_EVENTS);
                if (resultInfo.code == 0 && callback != null) {
                    callback.onResponse(resultInfo);
                }
            }, error -> MediaLog.d("【" + URL_STRATEGY_EVENTS + "】结果：错误，" + error.getMessage())) {
                @Override
                protected HashMap<String, String> getParams() throws AuthFailureError {
                    return new HashMap<>();
                }

                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<>();
                }
            };
            // 10000 ms timeout, zero retries, backoff multiplier 1.0, so a slow or failed request
            // is not repeated.
            request.setRetryPolicy(new DefaultRetryPolicy(MAX_TIMEOUT, 0, 1.0f));
            VolleySingleton.getInstance().addToRequestQueue(mContext, request);
        } catch (Exception e) {
            MediaLog.d("【" + URL_STRATEGY_EVENTS + "】请求异常，" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 激活事件接口。
     *
     * @param mContext     上下文
     * @param mediaSdk     渠道名
     * @param event        事件类型,激活传"active"
     * @param unique_device 媒体侧设备的唯一id
     * @param eventExt     附加的数据
     * @param callback     请求回调
     */
    public static void requestEvent(Context mContext, String mediaSdk, String event, String unique_device, JSONObject eventExt, final IRequestCallback callback) {
        try {
            JSONObject json = new JSONObject();
            // nonce is the current time in milliseconds as a string, so two events built in the
            // same millisecond share it.
            json.put("nonce", "" + System.currentTimeMillis());
            json.put("media_sdk", mediaSdk);
            json.put("unique_device", unique_device);
            json.put("event", event);
            if (eventExt != null) {
                json.put("event_ext", eventExt);
            } else {
                json.put("event_ext", new JSONObject());
            }
            // Setting imei and utma to empty stops getCommon from filling them from
            // CommonParamMap, because it adds those two only when absent; device_uuid is
            // overwritten by getCommon regardless.
            if (TextUtils.equals(event, "active")) {
                json.put("imei", "");
                json.put("utma", "");
                json.put("device_uuid", "");
            }
            // Event fields and common device fields are merged into one flat object before
            // encryption.
            String[] encryptedParam = encrypt(getCommon(mContext, json), URL_EVENT);
            if (encryptedParam == null) {
                return;
            }
            // Unlike the strategy call, p and ts are sent as POST form fields through getParams.
            final HashMap<String, String> params = new HashMap<>();
            params.put("p", encryptedParam[0]);
            params.put("ts", encryptedParam[1]);
            StringRequest request = new StringRequest(Request.Method.POST, URL_EVENT, response -> {
                ResultInfo resultInfo = decrypt(response, URL_EVENT);
                if (resultInfo.code == 0 && callback != null) {
                    callback.onResponse(resultInfo);
                }
            }, error -> MediaLog.d("【" + URL_EVENT + "】结果：错误，" + error.getMessage())) {
                @Override
                protected HashMap<String, String> getParams() throws AuthFailureError {
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HashMap<>();
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(MAX_TIMEOUT, 0, 1.0f));
            VolleySingleton.getInstance().addToRequestQueue(mContext, request);
        } catch (Exception e) {
            MediaLog.d("【" + URL_EVENT + "】请求异常，" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 打点统计接口。
     *
     * @param mContext        上下文
     * @param mediaSdk        渠道名
     * @param actionType      事件类型
     * @param appId           游戏ID
     * @param actionExtParams 附加的数据
     */
    public static void logPoint(Context mContext, String mediaSdk, String actionType, String appId, JSONObject actionExtParams) {
        try {
            JSONObject json = new JSONObject();
            json.put("media_sdk", mediaSdk);
            json.put("action_type", actionType);
            if (actionExtParams != null) {
                json.put("action_ext_params", actionExtParams);
            } else {
                json.put("action_ext_params", new JSONObject());
            }
            // Here the common fields are nested under general_params instead of merged, because
            // getCommon receives null and builds a fresh object.
            json.put("general_params", getCommon(mContext, null));
            json.put("app_id", appId);
            String[] encryptedParam = encrypt(json, URL_LOG);
            if (encryptedParam == null) {
                return;
            }
            final HashMap<String, String> params = new HashMap<>();
            params.put("p", encryptedParam[0]);
            params.put("ts", encryptedParam[1]);

            final String prefix = "【" + URL_LOG + "】结果：";
            // The log reply is only written to the log; it is not decrypted and there is no
            // callback.
            StringRequest request = new StringRequest(Request.Method.POST, URL_LOG, response -> MediaLog.d(prefix + response),
                    error -> MediaLog.d(prefix + "错误，" + error.getMessage())) {
                @Override
                protected HashMap<String, String> getParams() throws AuthFailureError {
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HashMap<>();
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(MAX_TIMEOUT, 0, 1.0f));
            VolleySingleton.getInstance().addToRequestQueue(mContext, request);
        } catch (Exception e) {
            MediaLog.d("【" + URL_LOG + "】请求异常，" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adds device, build and account fields to params, or to a new object when params is null; put
     * replaces keys already present except imei and utma, which keep any value the caller set.
     */
    private static JSONObject getCommon(Context mContext, JSONObject params) {
        // 初始化失败时原样返回传入的参数
        JSONObject json = params;
        try {
            // init does its work only on the first call, so later requests reuse the values
            // gathered then.
            MediaParamMap.init(mContext);
            json = params != null ? params : new JSONObject();

            if (!json.has("imei")) {
                json.put("imei", CommonParamMap.get("imei"));
            }
            if (!json.has("utma")) {
                json.put("utma", CommonParamMap.get("utma"));
            }

            json.put("device_uuid", UUIDUtils.getUUID(mContext));
            json.put("mac", MediaParamMap.get("mac"));
            json.put("screen", MediaParamMap.get("screen"));
            json.put("model", MediaParamMap.get("model"));
            json.put("os", MediaParamMap.get("os"));
            json.put("os_version", MediaParamMap.get("os_version"));
            json.put("simulator", MediaParamMap.get("simulator"));
            json.put("isroot", MediaParamMap.get("isroot"));
            json.put("serial_number", MediaParamMap.get("serial_number"));
            json.put("imsi", MediaParamMap.get("imsi"));
            json.put("android_id", MediaParamMap.get("android_id"));
            json.put("net", MediaParamMap.get("net"));
            json.put("operators", MediaParamMap.get("operators"));
            json.put("location", MediaParamMap.get("location"));
            json.put("lprovince", "");
            json.put("lcity", "");
            json.put("larea", "");
            json.put("laddr", "");
            json.put("version", "10.3.8");
            json.put("game_version", MediaParamMap.get("game_version"));
            json.put("platform_version", "");
            json.put("server_version", "2.0.0");
            json.put("ext_device", new JSONObject());
            json.put("ext_device2", new JSONObject());
            json.put("is_majia", MediaParamMap.get("is_majia"));
            json.put("from_id", MediaParamMap.get("from_id"));
            json.put("package_id", MediaParamMap.get("package_id"));
            json.put("ext_ad", new JSONObject());
            json.put("channel", MediaParamMap.get("channel"));
            json.put("game_id", MediaParamMap.get("game_id"));
            json.put("game_name", AppUtils.getAppName(mContext));
            // The phone comes from the logged-in account when one is set; otherwise an empty
            // string is sent.
            if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().phone)) {
                json.put("phone", CommonBackLoginInfo.getInstance().phone);
            } else {
                json.put("phone", "");
            }
            json.put("is_band_phone", "");
            json.put("is_realname", "");
            json.put("is_h5_sdk", MediaParamMap.get("is_h5_sdk"));
            json.put("package_name", MediaParamMap.get("package_name"));
            json.put("channel_id", MediaParamMap.get("channel_id"));
            // channel is derived from channel_id only when no channel key is present: 0 maps to
            // "3k", 33 to "qq3k", and other ids add nothing.
            if (!json.has("channel")) {
                if ((Integer) MediaParamMap.get("channel_id") == 0) {
                    json.put("channel", "3k");
                }
                if ((Integer) MediaParamMap.get("channel_id") == 33) {
                    json.put("channel", "qq3k");
                }
            }
            json.put("udid", "");
            // oaid, vaid and aaid are read from MsaHandler's static fields as they stand when the
            // request is built.
            json.put("oaid", MsaHandler.oaid);
            json.put("vaid", MsaHandler.vaid);
            json.put("aaid", MsaHandler.aaid);
            json.put("ext", new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Each request gets a new 16-character random string, used as the AES key for the JSON (p);
     * the same string passed through MediaUtils.encryptByPublicKey becomes ts, and both are
     * URL-encoded. Any failure returns null, and every caller then sends nothing.
     */
    private static String[] encrypt(JSONObject json, String url) {
        try {
            String random = MediaUtils.getRandomString(16);
            String jsonStr = json.toString();
            String p = URLEncoder.encode(AesTools.encrypt(random, jsonStr));
            String ts = URLEncoder.encode(MediaUtils.encryptByPublicKey(random));
            MediaLog.d("【" + url + "】参数：" + jsonStr);
            return new String[]{p, ts};
        } catch (Exception e) {
            e.printStackTrace();
            MediaLog.e("【" + url + "】参数：加密参数异常, " + e.getMessage());
            return null;
        }
    }

    /**
     * Expects a JSON reply with code and msg; data is decrypted only when present and not the
     * literal "[]", otherwise the data string stays empty.
     */
    private static ResultInfo decrypt(String response, String url) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            String msg = jsonObject.getString("msg");
            String dataStr = "";
            if (jsonObject.has("data") && !(TextUtils.equals(jsonObject.getString("data"), "[]"))) {
                // 加密的data
                jsonObject = new JSONObject(jsonObject.getString("data"));
                String p = jsonObject.getString("d");
                String ts = jsonObject.getString("ts");
                // Reverses encrypt: ts yields the random key through
                // MediaUtils.decryptByPublicKey, and that key AES-decrypts d into the data string.
                String random = MediaUtils.decryptByPublicKey(ts);
                dataStr = AesTools.decrypt(random, p);
            }
            MediaLog.d("【" + url + "】结果：code=" + code + ", msg=" + msg + ", data=" + dataStr);
            return new ResultInfo(code, msg, dataStr);
        } catch (Exception e) {
            e.printStackTrace();
            MediaLog.e("【" + url + "】结果：解析参数异常, response=" + response);
            // Any parse or decryption failure becomes code -1 with empty data, which the callers'
            // code == 0 check filters out.
            return new ResultInfo(-1, "解析参数异常", "");
        }
    }
}
