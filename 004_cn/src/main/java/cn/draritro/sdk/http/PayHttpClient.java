/*
 * Builds and sends the HTTP calls for setup and payment. Each call puts order fields and device
 * details into one JSON object, encrypts it, and carries it in the query string of a POST. The AES
 * key comes from the current Unix time in seconds: the time string is run through Encoder.encode,
 * doubled and passed to StringUtil.pickChars, and the same time string is also placed in the
 * query. postRequest does the blocking transfer, readStream turns the body into one string, and
 * decryptResponse unwraps an encrypted data object. init must run first, because it stores the
 * static ids that addCommonParams adds to every later body.
 */
package cn.draritro.sdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.draritro.charge.download.ThreadManager;
import cn.draritro.charge.net.PayApi;
import cn.draritro.charge.util.AesUtil;
import cn.draritro.charge.util.ChargeUtils;
import cn.draritro.charge.util.DeviceInfo;
import cn.draritro.charge.util.Encoder;
import cn.draritro.charge.util.Logger;
import cn.draritro.charge.util.PrefsUtil;
import cn.draritro.charge.util.StringUtil;
import cn.draritro.sdk.entry.Charge;
import cn.draritro.sdk.entry.Result;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PayHttpClient {

    private static PayHttpClient instance;

    /**
     * Used for connectivity checks, device lookups, preferences and the host lookup, and fixed by
     * the first getInstance call.
     */
    private Context context;
    /**
     * Static and written only by init. Before init they are null, and org.json's put removes a key
     * given a null value, so from_id and game_id are left out of the body.
     */
    private static String fromId;
    private static String gameId;


    private PayHttpClient(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton without locking. Later calls return the existing instance and ignore their
     * context argument.
     */
    public static PayHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new PayHttpClient(context);
        }
        return instance;
    }

    /**
     * Blocks the calling thread and returns the open response body only for status 200. It returns
     * null when there is no active network, no client could be built, or both attempts fail with
     * another status or an I/O error. Each attempt may wait on the 30-second connect and read
     * timeouts set in createHttpClient.
     */
    private InputStream postRequest(String url, String params) {
        InputStream is = null;
        if (isNetworkAvailable(context)) {
            final HttpClient httpClient = createHttpClient(context);
            if (httpClient != null) {
                HttpResponse response = null;
                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("content-type", "text/html");
                // init, requestPay and requestCardPay all pass null here, so their data travels
                // only in the URL query.
                if (params != null) {
                    try {
                        httpPost.setEntity(new ByteArrayEntity(params.getBytes()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 最多尝试两次，每次失败后等待2秒
                for (int i = 0; i < 2; i++) {
                    try {
                        response = httpClient.execute(httpPost);
                        int httpStatus = response.getStatusLine().getStatusCode();
                        Logger.log("status == " + httpStatus);
                        // Only 200 counts as success. Any other status falls through to the pause
                        // and the next attempt.
                        if (httpStatus == 200) {
                            is = response.getEntity().getContent();
                            break;
                        }
                    } catch (ClientProtocolException e) {
                        Logger.log(e.getMessage());
                    } catch (IOException e) {
                        Logger.log(e.getMessage());
                    }
                    // Runs after every failed attempt, the second included, so a call that never
                    // succeeds spends 4 seconds in pauses on top of any timeouts.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e1) {
                    }
                }
            }
        }
        return is;
    }

    /**
     * Returns the input unchanged when the JSON has no data member. Otherwise it reads two strings
     * from data, encodes the second, doubles it and passes it to pickChars to form the AES key,
     * then returns the first string decrypted. Text that is not JSON, such as the empty string
     * readStream gives after a failed transfer, throws JSONException to the caller.
     */
    public static String decryptResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        boolean hasData = json.has("data");
        if (hasData) {
            JSONObject data = json.getJSONObject("data");
            String encryptData = data.getString("");
            String key = Encoder.encode(data.getString(""));
            response = AesUtil.decrypt(encryptData, StringUtil.pickChars(key + key));
            Logger.log("decrypt result: " + response);
        }
        return response;
    }

    /**
     * 拼接URL
     *
     * @param params
     * @return
     */
    private String buildUrl(HashMap<String, String> params) {
        // Joins entries in HashMap iteration order, which is unspecified, writing keys and values
        // as given. A null or empty value becomes empty, so {a=1, b=null} gives ?a=1&b= or ?b=&a=1
        // after the host.
        StringBuffer sb = null;
        String url;
        if (params != null) {
            Set<String> keySet = params.keySet();
            String key;
            String value;
            for (Iterator<String> iter = keySet.iterator(); iter.hasNext(); ) {
                key = iter.next();
                value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            url = PayApi.getHost(context, "http://payapi.example/") + sb.toString();
        } else {
            // A null map gives the host alone.
            url = PayApi.getHost(context, "http://payapi.example/");
        }
        return url;
    }

    /**
     * 获取设备标识
     *
     * @param id
     * @return
     */
    @SuppressWarnings("deprecation")
    private String getDeviceParam(String id) {
        // For device, a value from ChargeUtils.readUtmaData wins. Otherwise the preferences entry
        // under the same id is used. Only when that is empty is the value read from DeviceInfo and
        // stored, so later calls reuse it.
        String value;
        if (id.equals("device")) {
            value = ChargeUtils.readUtmaData(context);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        value = PrefsUtil.getString(context, id);
        if (TextUtils.isEmpty(value)) {
            if (id.equals("imei")) {
                value = DeviceInfo.getDeviceId(context);
            } else if (id.equals("mac")) {
                value = DeviceInfo.getMacAddress(context);
            } else if (id.equals("device")) {
                value = DeviceInfo.getDeviceSign(context);
                // A newly computed device sign is also saved through saveUtmaData, so the first
                // branch finds it next time.
                ChargeUtils.saveUtmaData(context, value);
            } else if (id.equals("screen")) {
                value = DeviceInfo.getScreenResolution(context);
            } else if (id.equals("model")) {
                value = DeviceInfo.getModel();
                if (value != null && value.length() > 20) {
                    value = value.substring(0, 19);
                }
            }
            PrefsUtil.putString(context, id, value);
        }
        return value;
    }

    /**
     * 检测当前网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        // A network that is still connecting counts as available, not only a connected one.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * 获取当前连接的网络类型
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        // Prefers the active network's extra info, such as the APN name on mobile data, and falls
        // back to its type name when that is null or empty. With no active network it returns
        // null.
        String type = null;
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        if (info != null) {
            type = info.getExtraInfo();
            if ((type == null) || (type.length() <= 0)) {
                type = info.getTypeName();
            }
        }
        return type;
    }

    /**
     * 创建一个HTTP请求对象
     *
     * @param cx
     * @return
     */
    private static HttpClient createHttpClient(Context cx) {
        String type = getNetworkType(cx);
        HttpClient httpClient = null;
        // No active network gives a null client, and postRequest then sends nothing.
        if (type == null){
            httpClient = null;
        }else if (isProxyNetwork(cx)) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            HttpConnectionParams.setSocketBufferSize(params, 100 * 1024);
            HttpClientParams.setRedirecting(params, true);
            HttpHost proxy = new HttpHost("", 80);
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            httpClient = new DefaultHttpClient(params);
        } else {
            httpClient = new DefaultHttpClient();
            HttpParams params = httpClient.getParams();
            params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
            params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
        }
        return httpClient;
    }

    /**
     * 检测网络类型Wap
     *
     * @param context
     * @return
     */
    private static boolean isProxyNetwork(Context context) {
        // True only when the active network's extra info equals one of the listed names, ignoring
        // case. A null extra info gives false.
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean flag = false;
        NetworkInfo info = conMan.getActiveNetworkInfo();
        String proxyFlag = info.getExtraInfo();
        if (proxyFlag != null) {
            if ("".equalsIgnoreCase(proxyFlag) || "".equalsIgnoreCase(proxyFlag)
                    || "uniwap".equalsIgnoreCase(proxyFlag)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 充值请求
     *
     * @param p
     * @param payType
     * @return
     */
    public Result requestPay(Charge p, int payType) {
        // Blocks the calling thread and returns null when any step throws. After a failed
        // transfer, postRequest gives null, readStream gives an empty string, and decryptResponse
        // throws on it, so the result is null.
        Result ret = null;
        try {
            JSONObject params = new JSONObject();
            // Seconds since the epoch as text. It seeds the AES key and is also sent unencrypted
            // in the query.
            String timeStr = "" + System.currentTimeMillis() / 1000;
            String key = Encoder.encode(timeStr);
            String secretKey = StringUtil.pickChars(key + key);
            params.put("uid", p.uid);
            // The amount is multiplied by 100 before sending, so an account value of 6 is sent as
            // 600.
            params.put("", p.account * 100);
            params.put("server_id", p.serverId);
            params.put("server_name", p.server);
            params.put("role_id", p.roleId);
            params.put("callback_info", p.callBackInfo);
            params.put("notify_url", p.callBackURL);
            params.put("timestamp", p.timestamp);
            params.put("sign", p.sign);
            // The shared device and id fields join the same object, so they are encrypted together
            // with the order data.
            addCommonParams(params);
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("", "sdk");
            param.put("", AesUtil.encrypt(params.toString(), secretKey));
            param.put("", timeStr);
            // payType picks the id placed in the query. Types 1, 3 or 4 (which share a branch) and
            // 8 each set it, and any other type keeps the initial value.
            String id = "";
            if (payType == 1) {
                id = "";
            } else if (payType == 3 || payType == 4) {
                id = "";
            } else if (payType == 8) {
                id = "";
            }
            param.put("", id);
            String url = buildUrl(param);

            Logger.log("charge url: " + url);
            // No body is posted, because the encrypted payload is already in the URL.
            InputStream is = postRequest(url, null);
            String response = readStream(is);
            response = decryptResponse(response);
            // payType is passed on to Result.parse along with the decrypted text.
            ret = Result.parse(response, payType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Joins all lines with their line breaks removed, so a multi-line body comes back as one line.
     * Null input or a read error gives an empty string, and both the reader and the stream are
     * closed once reading has started.
     */
    protected String readStream(InputStream is) {
        if (is == null) {
            return "";
        }
        String line = null;
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }finally {
            try {
                if(reader != null){
                    reader.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
            try {
                if( is != null){
                    is.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }

        }
    }

    /**
     * 初始化
     *
     * @param fromId
     */
    public void init(String fromId, String gameId, StringCallback callback) {
        // These static ids stay in place for every later request in this process.
        PayHttpClient.fromId = fromId;
        PayHttpClient.gameId = gameId;
        JSONObject params = new JSONObject();
        String timeStr = "" + System.currentTimeMillis() / 1000;
        String salt = Encoder.encode(timeStr);
        String key = StringUtil.pickChars(salt + salt);
        addCommonParams(params);
        Logger.log("init params: " + params.toString());
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("", "sdk");
        param.put("", "init");
        param.put("", AesUtil.encrypt(params.toString(), key));
        param.put("", timeStr);
        String url = buildUrl(param);
        Logger.log("init url: " + url);
        // Unlike the payment calls, the callback gets the raw response text without
        // decryptResponse. With no network or a failed transfer it gets an empty string.
        postAsync(url, null, callback);
    }

    /**
     * A JSONException stops filling at the failing field, so earlier fields stay and the later
     * ones are missing.
     */
    public void addCommonParams(JSONObject params) {
        try {
            params.put("from_id", fromId);
            params.put("game_id", gameId);
            params.put("imei", getDeviceParam("imei"));
            params.put("mac", getDeviceParam("mac"));
            params.put("device", getDeviceParam("device"));
            params.put("screen", getDeviceParam("screen"));
            params.put("model", getDeviceParam("model"));
            params.put("platform", "2");
            params.put("system", DeviceInfo.getOsVersion());
            params.put("system_language", Locale.getDefault().getLanguage());
            params.put("net", DeviceInfo.getNetworkType(context));
            params.put("operator", DeviceInfo.getSimOperatorType(context));
            params.put("location", DeviceInfo.getLocation(context));
            params.put("version", "7.0");
            params.put("sdk", "");
            params.put("simulator", ChargeUtils.isEmulator(context) ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow and null-on-failure rule as requestPay, with the card fields added to
     * the encrypted body. type only reaches Result.parse, and the query id is a fixed literal
     * rather than chosen by type.
     */
    public Result requestCardPay(Charge p, int type) {
        Result ret = null;
        try {
            JSONObject params = new JSONObject();
            String timeStr = "" + System.currentTimeMillis() / 1000;
            String key = Encoder.encode(timeStr);
            String secretKey = StringUtil.pickChars(key + key);
            params.put("uid", p.uid);
            params.put("", p.account * 100);
            params.put("server_id", p.serverId);
            params.put("server_name", p.server);
            params.put("role_id", p.roleId);
            params.put("callback_info", p.callBackInfo);
            params.put("notify_url", p.callBackURL);
            params.put("timestamp", p.timestamp);
            params.put("sign", p.sign);
            params.put("card_sn", p.card_sn);
            params.put("", p.card_pwd);
            params.put("card_type", p.card_type);
            params.put("card_money", p.card_money);
            addCommonParams(params);
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("", "sdk");

            param.put("", AesUtil.encrypt(params.toString(), secretKey));
            param.put("", timeStr);
            String id = "yeepay";
            param.put("", id);
            String url = buildUrl(param);

            Logger.log("charge url: " + url);
            InputStream is = postRequest(url, null);
            String response = readStream(is);
            response = decryptResponse(response);
            ret = Result.parse(response, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 异步请求
     *
     * @param url
     * @param params
     * @param callback
     */

    public void postAsync(final String url, final String params, final StringCallback callback) {
        // With no network, the callback is called at once on the caller's thread with an empty
        // string, and nothing is sent.
        if (!isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onResult("");
            }
            return;
        }
        // The no-argument Handler binds to the calling thread's Looper. postAsync therefore needs
        // a thread that has one, and the result comes back on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callback != null) {
                    String result = (String) msg.obj;
                    callback.onResult(result);
                }
            }
        };
        // The blocking transfer runs on a ThreadManager task, so the calling thread is not held
        // up.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = postRequest(url, params);
                String result = readStream(is);
                // Failure is reported as an empty string, so callers test for empty, not null.
                if (TextUtils.isEmpty(result)) {
                    result = "";
                }
                Logger.log("response result:" + result);
                // The result string rides in msg.obj to the handleMessage above.
                Message m = new Message();
                m.obj = result;
                handler.sendMessage(m);
            }
        });
    }

}
