/*
 * Static wrappers that send every request through one shared VolleyRequest, whose log tag is set
 * once when the class loads. Only postRequest changes the body: when ad info with a non-null extAd
 * exists, it adds that value as "ext_ad" to the caller's params.
 */
package cn.draritro.gamesdk.fuse.http;

import android.content.Context;

import cn.draritro.gamesdk.base.http.VolleyRequest;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.util.log.LogMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于VolleyRequest的请求封装
 */
public class HttpRequestHelper {

    protected static String commonTag = "commonsdk";

    /**
     * One instance serves all calls; the static block below runs after this initialiser, so the
     * tag is set before first use.
     */
    private static final VolleyRequest volleyRequest = new VolleyRequest();

    static {
        volleyRequest.logTag = commonTag;
    }

    /**
     * volley提交，有广告参数时附加ext_ad
     */
    public static void postRequest(Context context, String url, JSONObject params,
                                   IRequestCallback callback, LogMode mode) {
        // Without ad info or extAd the params are sent unchanged.
        if (ApiRequests.adInfo != null) {
            if (ApiRequests.adInfo.extAd != null) {
                try {
                    params.put("ext_ad", ApiRequests.adInfo.extAd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        volleyRequest.post(context, url, params, callback, mode);
    }

    public static void postJsonRequest(Context context, String url, JSONObject params,
                                       IRequestCallback callback) {
        // Goes through a separate VolleyRequest method that posts the params as an
        // application/json body.
        volleyRequest.postByApplicationJson(context, url, params, callback);
    }

    public static void getRequest(Context context, String url, IRequestCallback callback, LogMode mode) {
        volleyRequest.get(context, url, callback, mode);
    }

    public static void getDowntimeRequest(Context context, String url, IRequestCallback callback, LogMode mode) {
        volleyRequest.getDownTime(context, url, callback, mode);
    }

    public static void getSignedRequest(Context context, String url, JSONObject params, IRequestCallback callback, LogMode mode) {
        volleyRequest.getBySign(context, url, params, callback, mode);
    }
}
