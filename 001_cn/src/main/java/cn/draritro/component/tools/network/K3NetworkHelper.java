/*
 * Sends GET and form POST requests through one shared Volley queue and logs each request and
 * answer under the caller's module. Every outcome becomes a K3ResultInfo for the callback. Both
 * paths go through send, which turns off caching and retries, and through listener or
 * errorListener. A null callback still sends the request but drops the result.
 */
package cn.draritro.component.tools.network;

import android.content.Context;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley 请求：POST 表单（params 每个顶层 key 一个字段），应答为 {code, msg, data}，
 * 回调在主线程
 */
public class K3NetworkHelper {
    private static RequestQueue requestQueue;

    /**
     * The queue is built once from the application context, so it holds no activity. Synchronized
     * so that two concurrent first calls create only one queue.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static void postRequest(Context context, String url, final HashMap<String, String> headers,
                                   final JSONObject params, K3RequestCallback callback, K3LogMode mode) {
        K3Logger.d(mode, "post " + url + " : " + params);
        send(context, new StringRequest(Request.Method.POST, url, listener(url, callback, mode), errorListener(url, callback, mode)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> form = new HashMap<>();
                if (params != null) {
                    Iterator<String> keys = params.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Each value becomes its String.valueOf text. For params
                        // {"id":5,"ext":{"a":1}}, the form is id=5 and ext={"a":1}, and
                        // JSONObject.NULL becomes the text null.
                        form.put(key, String.valueOf(params.opt(key)));
                    }
                }
                return form;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Volley reads the headers when it sends. An empty map stands in for null headers.
                return headers != null ? headers : new HashMap<String, String>();
            }
        });
    }

    public static void getRequest(Context context, String url, final HashMap<String, String> headers,
                                  K3RequestCallback callback, K3LogMode mode) {
        K3Logger.d(mode, "get " + url);
        send(context, new StringRequest(Request.Method.GET, url, listener(url, callback, mode), errorListener(url, callback, mode)) {
            @Override
            public Map<String, String> getHeaders() {
                return headers != null ? headers : new HashMap<String, String>();
            }
        });
    }

    private static void send(Context context, StringRequest request) {
        request.setShouldCache(false);
        // Sets a 10000 ms timeout, 0 retries and backoff 1, so a slow request fails once after 10
        // s without being resent.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        getQueue(context).add(request);
    }

    private static Response.Listener<String> listener(final String url, final K3RequestCallback callback, final K3LogMode mode) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                K3Logger.d(mode, "response " + url + " : " + response);
                if (callback != null) {
                    // A successful HTTP answer whose body is not the expected json still reaches
                    // the callback, as code -1 from parse.
                    callback.onResponse(parse(response));
                }
            }
        };
    }

    private static Response.ErrorListener errorListener(final String url, final K3RequestCallback callback, final K3LogMode mode) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                K3Logger.e(mode, "request fail " + url + " : " + error);
                if (callback != null) {
                    // Timeouts, no network and non-2xx statuses all arrive here with code -1, the
                    // same code as parse failures; only msg tells the two apart.
                    callback.onResponse(new K3ResultInfo(-1, "网络请求失败", ""));
                }
            }
        };
    }

    /**
     * data 为对象或数组时取其 JSON 文本，为字符串时取其本身，缺省为空串；解析失败 code 为 -1
     */
    static K3ResultInfo parse(String response) {
        try {
            // For {"code":0,"msg":"ok","data":{"a":1}} the result is code 0, msg ok and data
            // {"a":1}. A missing or non-numeric code throws and gives -1, and a missing msg gives
            // an empty string.
            JSONObject json = new JSONObject(response);
            Object data = json.opt("data");
            return new K3ResultInfo(json.getInt("code"), json.optString("msg"),
                    data == null || data == JSONObject.NULL ? "" : data.toString());
        } catch (Exception e) {
            return new K3ResultInfo(-1, "数据解析异常", "");
        }
    }
}
