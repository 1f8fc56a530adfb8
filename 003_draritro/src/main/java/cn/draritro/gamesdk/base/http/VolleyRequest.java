/*
 * Builds Volley string requests for the SDK's servers and sends every one through send, which sets
 * a 10-second timeout with no retry and queues it on the shared VolleySingleton queue. post sends
 * form fields, postByApplicationJson a JSON body, get a plain GET and getBySign a GET with a
 * signed query. Each request gets the same pair of listeners: listener turns the body into a
 * ResultInfo, through parse when the reply is an envelope, and errorListener turns a Volley
 * failure into code -1. A null callback means the reply is only logged.
 */
package cn.draritro.gamesdk.base.http;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.log.LogMode;

/**
 * The SDK's requests to its servers. Replies are {"code","msg","data"}; the callback gets data as text (the JSON
 * of an object or array, the string itself, "" when absent) and code -1 when the request or the reply fails.
 */
public class VolleyRequest {
    private static final int TIMEOUT_MS = 10000;
    /**
     * Tag of the debug lines; it is public so a caller can change it, and it is read on each log
     * call.
     */
    public String logTag = "VolleyRequest";

    /**
     * Form POST: each top-level key is one field, an object or array value goes as its JSON text.
     */
    public void post(Context context, final String url, JSONObject params, final IRequestCallback callback,
                     final LogMode mode) {
        // A JSON value becomes its toString, so a nested object goes as JSON text and a JSON null
        // as the text "null".
        HashMap<String, String> fields = new HashMap<>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            fields.put(key, String.valueOf(params.opt(key)));
        }
        log(mode, url, "params: " + params);
        // PostByVolleyStringRequest takes the flat field map; its reply is read as an envelope.
        send(context, new PostByVolleyStringRequest(url, fields, context, listener(url, callback, mode, true),
                errorListener(url, callback, mode)));
    }

    public void postByApplicationJson(Context context, final String url, final JSONObject params,
                                      final IRequestCallback callback) {
        log(LogMode.NONE, url, "json: " + params);
        // The reply is read as an envelope; the log mode is fixed to NONE because no mode is
        // passed in.
        send(context, new StringRequest(Request.Method.POST, url, listener(url, callback, LogMode.NONE, true),
                errorListener(url, callback, LogMode.NONE)) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return params.toString().getBytes(StandardCharsets.UTF_8);
            }
        });
    }

    /**
     * GET of a static file: the callback gets code 0 and the whole body.
     */
    public void get(Context context, String url, IRequestCallback callback, LogMode mode) {
        log(mode, url, "get");
        send(context, new StringRequest(Request.Method.GET, url, listener(url, callback, mode, false), errorListener(url, callback, mode)));
    }

    /**
     * Sends the same request as get; only the name differs.
     */
    public void getDownTime(Context context, String url, IRequestCallback callback, LogMode mode) {
        get(context, url, callback, mode);
    }

    /**
     * GET with the params in the query and sign = md5 of "k=v&..." sorted by key.
     */
    public void getBySign(Context context, String url, JSONObject params, IRequestCallback callback, LogMode mode) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = params.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // Sorting makes the signed text independent of the JSON key order; example: {b:2,a:1}
        // signs "a=1&b=2".
        Collections.sort(keys);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        StringBuilder plain = new StringBuilder();
        for (String key : keys) {
            String value = String.valueOf(params.opt(key));
            builder.appendQueryParameter(key, value);
            // The separator goes before every pair but the first, so no leading or trailing '&'
            // reaches the digest.
            plain.append(plain.length() == 0 ? "" : "&").append(key).append('=').append(value);
        }
        // sign is appended after the sorted pairs and is not itself part of the signed text; when
        // MD5 can't be had it is empty.
        String signedUrl = builder.appendQueryParameter("sign", md5(plain.toString())).build().toString();
        log(mode, url, "params: " + params);
        send(context, new StringRequest(Request.Method.GET, signedUrl, listener(url, callback, mode, true),
                errorListener(url, callback, mode)));
    }

    private void send(Context context, StringRequest request) {
        // Zero retries with backoff multiplier 1: a request that passes 10 s fails once and
        // reaches errorListener.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0f));
        VolleySingleton.getInstance().addToRequestQueue(context, request);
    }

    private Response.Listener<String> listener(final String url, final IRequestCallback callback,
                                               final LogMode mode, final boolean envelope) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log(mode, url, "reply: " + response);
                ResultInfo info = envelope ? parse(response) : new ResultInfo(0, "", response);
                if (callback != null) {
                    callback.onResponse(info);
                }
            }
        };
    }

    private Response.ErrorListener errorListener(final String url, final IRequestCallback callback, final LogMode mode) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log(mode, url, "error: " + error);
                if (callback != null) {
                    // getMessage may be null; String.valueOf turns it into the text "null", so msg
                    // is never null.
                    callback.onResponse(new ResultInfo(-1, String.valueOf(error.getMessage()), ""));
                }
            }
        };
    }

    /**
     * Reads the reply envelope; a body that is no envelope gives code -1.
     */
    public static ResultInfo parse(String response) {
        try {
            // getInt also accepts a code sent as a numeric string; a missing or non-numeric code
            // throws into the catch.
            JSONObject json = new JSONObject(response);
            Object data = json.opt("data");
            return new ResultInfo(json.getInt("code"), json.optString("msg"),
                    data == null || data == JSONObject.NULL ? "" : data.toString());
        } catch (Exception e) {
            return new ResultInfo(-1, "解析参数异常", "");
        }
    }

    private void log(LogMode mode, String url, String msg) {
        // Lines print only while Logger.DEBUG is on, whatever the mode; the mode is only a label
        // in the line.
        if (Logger.DEBUG) {
            Log.d(logTag, "[" + mode + "] " + url + " " + msg);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
