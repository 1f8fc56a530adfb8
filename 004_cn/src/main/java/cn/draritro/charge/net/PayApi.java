/*
 * Sends the SDK's init and charge requests to the payment server. Each request builds a JSON body
 * from the caller's fields plus device data from putDeviceParams. The body is encrypted with a key
 * derived from the current timestamp in seconds, then placed with "ct", "ac" and "ts" in the query
 * string built by buildUrl. postRequest posts it with up to two attempts on a client shaped by the
 * active network, and readStream turns the reply into a string. Charge calls block, then decrypt
 * the reply before Result.pareJson; init runs through postAsync and passes the raw reply to a
 * FinishListener.
 */
package cn.draritro.charge.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.draritro.charge.download.ThreadManager;
import cn.draritro.charge.entry.Charge;
import cn.draritro.charge.entry.Result;
import cn.draritro.charge.util.AesUtil;
import cn.draritro.charge.util.ChargeUtils;
import cn.draritro.charge.util.DeviceInfo;
import cn.draritro.charge.util.Encoder;
import cn.draritro.charge.util.LogUtil;
import cn.draritro.charge.util.PrefsUtil;
import cn.draritro.charge.util.StringUtil;
import cn.draritro.gamesdk.base.util.MetaDataUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class PayApi {

	/**
	 * Created lazily on the first getInstance call; the Context from that call is kept for every
	 * later call.
	 */
	private static PayApi instance = null;
	private Context context;
	/**
	 * Static, and set by init. putDeviceParams copies both values into every body; before init
	 * they are null, and org.json's put with a null value leaves the key out.
	 */
	private static String fromId;
	private static String gameId;

	private PayApi(Context context) {
		super();
		this.context = context;

	}

	public static PayApi getInstance(Context context) {
		if (instance == null) {
			instance = new PayApi(context);
		}
		return instance;
	}

	/**
	 * Returns the open stream of the first 200 reply. It returns null when no network is
	 * connected, no client could be built, or both attempts fail. A non-200 status or an I/O error
	 * waits 2 s and tries again, and the wait also follows the second failure, so a full failure
	 * blocks about 4 s plus request time. The caller reads and closes the stream, as readStream
	 * does.
	 */
	private InputStream postRequest(String url, String entityStr) {
		InputStream is = null;
		if (isNetworkAvailable(context)) {
			HttpClient client = null;
			client = createClient(context);
			if (client != null) {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setHeader("content-type", "text/html");
				if (entityStr != null) {
					try {
						httpPost.setEntity(new ByteArrayEntity(entityStr
								.getBytes()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// 最多请求两次，每次失败后等待2秒
				for (int i = 0; i < 2; i++) {
					try {
						HttpResponse response = client.execute(httpPost);
						int statusCode = response.getStatusLine()
								.getStatusCode();
						LogUtil.log("status == " + statusCode);
						if (statusCode == 200) {
							is = response.getEntity().getContent();
							return is;
						}
					} catch (ClientProtocolException e) {
						LogUtil.log(e.getMessage());
					} catch (IOException e) {
						LogUtil.log(e.getMessage());
					}
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
				}

			}
		}
		return is;
	}

	/**
	 * Only replies with a top-level "data" object are decrypted. The key is rebuilt from data.ts
	 * the same way requests build theirs (encode, doubled, pickChars), and it decrypts data.d.
	 * Other JSON is returned unchanged. An empty body from a failed post throws JSONException,
	 * which the charge methods catch and turn into a null result.
	 */
	public static String decryptResponse(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject.has("data")) {
			JSONObject data = jsonObject.getJSONObject("data");
			String d = data.getString("d");
			String ts = data.getString("ts");
			// 解密密钥由返回的时间戳派生
			String md5 = Encoder.encode(ts);
			String key = md5 + md5;
			json = AesUtil.decrypt(d, StringUtil.pickChars(key));
			LogUtil.log("decrypt result: " + json);
		}
		return json;
	}

	/**
	 * Appends each pair as "?k=v" and then "&k=v" in HashMap iteration order, which is
	 * unspecified, so {ct=sdk, ac=init} may come out in either order. Values are appended as
	 * given, and a null or empty value becomes "k=".
	 */
	private String buildUrl(HashMap<String, String> params) {
		String url = "";
		if (params != null) {
			StringBuffer buffer = null;
			for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				String value = params.get(key);
				if (TextUtils.isEmpty(value)) {
					value = "";
				}
				if (buffer == null) {
					buffer = new StringBuffer();
					buffer.append("?");
				} else {
					buffer.append("&");
				}
				buffer.append(key).append("=").append(value);
			}
			url = getHost(context, "https://api.vendor.example/") + buffer.toString();
		} else {
			url = getHost(context, "https://api.vendor.example/");
		}
		return url;
	}

	// the setting 3KWAN_SERVER_URL, when set, replaces the host
	public static String getHost(Context context, String host) {
		// A non-empty metadata URL is used with "/" appended; a null or empty one falls back to
		// the host passed in.
		String server = MetaDataUtil.getServerUrl(context);
		return TextUtils.isEmpty(server) ? host : server + "/";
	}

	/**
	 * Registers plain http on port 80 and https on 443 through a KeyStoreSslSocketFactory over the
	 * key store below, using a thread-safe connection manager. If any step throws, it returns a
	 * DefaultHttpClient built from the params alone.
	 */
	private static HttpClient createHttpClient(HttpParams params) {
		HttpClient client = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// load(null, null) initialises an empty store, which a KeyStore needs before use.
			trustStore.load(null, null);

			SSLSocketFactory sf = new KeyStoreSslSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", sf, 443));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);

			client = new DefaultHttpClient(conMgr, params);
		} catch (Exception e) {
			client = new DefaultHttpClient(params);
		}
		return client;
	}
	
	/**
	 * For "device", a value from readUtmaData wins first. Otherwise it uses the value saved in
	 * prefs under the field name. If that is empty, the value is computed from DeviceInfo and
	 * written back to prefs, so later calls reuse the first value. A computed "device" sign is
	 * also saved with saveUtmaData.
	 */
	private String getCachedInfo(String field){
		String info = "";
		if (field.equals("device")){
			info = ChargeUtils.readUtmaData(context);
			if (!TextUtils.isEmpty(info)) {
				return info;
			}	
		}
		info = PrefsUtil.getString(context, field);
		if (TextUtils.isEmpty(info)){
			if (field.equals("imei")){
				info = DeviceInfo.getDeviceId(context);
			}else if (field.equals("mac")){
				info = DeviceInfo.getMacAddress(context);
			}else if (field.equals("device")){
				info = DeviceInfo.getDeviceSign(context);
				ChargeUtils.saveUtmaData(context, info);
			}else if (field.equals("screen")){
				info = DeviceInfo.getScreenResolution(context);
			}else if (field.equals("model")){
				info = DeviceInfo.getModel();
				// A model over 20 characters is cut to its first 19, so 25 characters become 19; a
				// 20-character model is kept whole.
				if (info != null && info.length() > 20){
					info = info.substring(0, 19);
				}
			}
			
			PrefsUtil.putString(context, field, info);
		}
		return info;
	}

	/**
	 * Counts a network that is still connecting as available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			flag = info.isConnectedOrConnecting();
		}
		return flag;
	}
	
	/**
	 * Returns the network's extra info, such as the APN name on mobile, or else its type name. It
	 * returns null only when there is no active network.
	 */
	public static String getNetworkExtraInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		String name = null;
		if (info == null) {
			name = null;
		} else {
			name = info.getExtraInfo();
			if (name == null || name.length() <= 0) {
				name = info.getTypeName();
			}
		}
		return name;
	}

	/**
	 * No active network gives a null client, which postRequest treats as no request. Both branches
	 * use 30 s connect and read timeouts. On a WAP APN the client also follows redirects, uses a
	 * 102400-byte (50*1024*2) socket buffer and routes through a fixed proxy on port 80.
	 */
	private static HttpClient createClient(Context context) {
		HttpClient client = null;
		String type = getNetworkExtraInfo(context);
		if (type == null) {
			client = null;
		} else {
			if (isWapProxy(context)) {
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
				HttpConnectionParams.setSoTimeout(params, 30 * 1000);
				HttpConnectionParams.setSocketBufferSize(params, 50 * 1024 * 2);
				HttpClientParams.setRedirecting(params, true);
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				client = createHttpClient(params);
			} else {
				BasicHttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
				HttpConnectionParams.setSoTimeout(params, 30 * 1000);
				client = createHttpClient(params);
			}
		}
		return client;
	}

	/**
	 * True only when the extra info equals cmwap, 3gwap or uniwap, ignoring case. createClient
	 * calls it only after getNetworkExtraInfo found an active network.
	 */
	private static boolean isWapProxy(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		boolean isWap = false;
		String extraInfo = info.getExtraInfo();
		if (extraInfo != null) {
			if ("cmwap".equalsIgnoreCase(extraInfo)
					|| "3gwap".equalsIgnoreCase(extraInfo)
					|| "uniwap".equalsIgnoreCase(extraInfo)) {
				isWap = true;
			} else {
				isWap = false;
			}
		}
		return isWap;
	}

	/**
	 * @param payAc
	 *            1支付宝,3,4银联支付,8微信
	 */
	public Result requestCharge(Charge kkkCharge, int payAc) {
		Result result = null;
		InputStream is = null;
		String json = "";
		JSONObject jsonObj = new JSONObject();
		try {
			// The same seconds string is sent as "ts", matching how decryptResponse rebuilds a key
			// from a reply's own ts.
			String time_stamp = "" + System.currentTimeMillis() / 1000;
			String md5 = Encoder.encode(time_stamp);
			String key = md5 + md5;

			String uid = kkkCharge.uid;
			String role_id = kkkCharge.roleId;
			String server_id = kkkCharge.serverId;
			String server_name = kkkCharge.server;
			String callback_info = kkkCharge.callBackInfo;
			String notify_url = kkkCharge.callBackURL;
			String timestamp = kkkCharge.timestamp;
			String sign = kkkCharge.sign;

			jsonObj.put("uid", uid);
			// account is scaled by 100, so an account of 6 sends a fee of 600.
			jsonObj.put("fee", kkkCharge.account * 100);
			jsonObj.put("server_id", server_id);
			jsonObj.put("server_name", server_name);
			jsonObj.put("role_id", role_id);
			jsonObj.put("callback_info", callback_info);
			jsonObj.put("notify_url", notify_url);
			jsonObj.put("timestamp", timestamp);
			jsonObj.put("sign", sign);

			putDeviceParams(jsonObj);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "sdk");
			params.put("p", AesUtil.encrypt(jsonObj.toString(),
					StringUtil.pickChars(key)));
			params.put("ts", time_stamp);
			String ac = "";
			if (payAc == 1) {
				ac = "alipay";
			} else if (payAc == 3
					|| payAc == 4) {
				ac = "chinapay";
			} else if (payAc == 8) {
				ac = "wechat";
			}
			params.put("ac", ac);
			String url = buildUrl(params);
			LogUtil.log("charge url: " + url);
			is = postRequest(url, null);

			json = readStream(is);
			json = decryptResponse(json);
			result = Result.pareJson(json, payAc);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Joins the lines with their line breaks dropped. It returns "" for a null stream or a read
	 * error and closes both the reader and the stream.
	 */
	protected String readStream(InputStream is) {
		String json;
		if (is == null) {
			json = "";
		} else {
			StringBuilder builder = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = null;

			try {
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}

				json = builder.toString();

			} catch (Exception e) {
				json = "";
			} finally {

				try {
					if (reader != null) {
						reader.close();
					}

					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		return json;
	}

	/**
	 * Assigns the static fromId and gameId before putDeviceParams, so this body and every later
	 * one carries them. It returns at once. The listener later gets the raw, undecrypted reply, or
	 * "" when there is no network or the request fails.
	 */
	public void init(String fromId, String gameId, final FinishListener listener) {

		this.fromId = fromId;
		this.gameId = gameId;

		JSONObject jsonObj = new JSONObject();
		String time_stamp = "" + System.currentTimeMillis() / 1000;
		String md5 = Encoder.encode(time_stamp);
		String key = md5 + md5;

		putDeviceParams(jsonObj);
		LogUtil.log("init params: " + jsonObj.toString());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ct", "sdk");
		params.put("ac", "init");
		params.put("p", AesUtil.encrypt(jsonObj.toString(),
				StringUtil.pickChars(key)));
		params.put("ts", time_stamp);
		String url = buildUrl(params);
		LogUtil.log("init url: " + url);
		postAsync(url, null, listener);
	}

	/**
	 * A JSONException stops the remaining puts and is only printed, so the caller still sends
	 * whatever keys were already added.
	 */
	public void putDeviceParams(JSONObject jsonObj) {

		try {
			jsonObj.put("from_id", fromId);
			jsonObj.put("game_id", gameId);

			jsonObj.put("imei", getCachedInfo("imei"));
			jsonObj.put("mac", getCachedInfo("mac"));
			jsonObj.put("device", getCachedInfo("device"));
			jsonObj.put("screen", getCachedInfo("screen"));
			jsonObj.put("model", getCachedInfo("model"));
			
			jsonObj.put("platform", "2");
			jsonObj.put("system", DeviceInfo.getOsVersion());
			jsonObj.put("system_language", Locale.getDefault().getLanguage());
			jsonObj.put("net", DeviceInfo.getNetworkType(context));
			jsonObj.put("operator", DeviceInfo.getSimOperatorType(context));
			jsonObj.put("location", DeviceInfo.getLocation(context));
			// 以下是补充参数
			jsonObj.put("version", "7.0");
			jsonObj.put("sdk", "a");
			boolean isEmulator = ChargeUtils.isEmulator(context);
			jsonObj.put("simulator", isEmulator ? 1 : 0);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same flow as requestCharge with the four card fields added and "ac" fixed to "yeepay"; payAc
	 * is only passed on to Result.pareJson.
	 */
	public Result requestYeepay(Charge kkkCharge, int payAc) {
		Result result = null;
		InputStream is = null;
		String json = "";
		JSONObject jsonObj = new JSONObject();
		try {
			String time_stamp = "" + System.currentTimeMillis() / 1000;
			String md5 = Encoder.encode(time_stamp);
			String key = md5 + md5;

			String uid = kkkCharge.uid;
			String role_id = kkkCharge.roleId;
			String server_id = kkkCharge.serverId;
			String server_name = kkkCharge.server;
			String callback_info = kkkCharge.callBackInfo;
			String notify_url = kkkCharge.callBackURL;
			String timestamp = kkkCharge.timestamp;
			String sign = kkkCharge.sign;
			String card_sn = kkkCharge.card_sn;
			String card_pwd = kkkCharge.card_pwd;
			String card_type = kkkCharge.card_type;
			String card_money = String.valueOf(kkkCharge.card_money);

			jsonObj.put("uid", uid);
			jsonObj.put("fee", kkkCharge.account * 100);
			jsonObj.put("server_id", server_id);
			jsonObj.put("server_name", server_name);
			jsonObj.put("role_id", role_id);
			jsonObj.put("callback_info", callback_info);
			jsonObj.put("notify_url", notify_url);
			jsonObj.put("timestamp", timestamp);
			jsonObj.put("sign", sign);
			jsonObj.put("card_sn", card_sn);
			jsonObj.put("card_pwd", card_pwd);
			jsonObj.put("card_type", card_type);
			jsonObj.put("card_money", card_money);

			putDeviceParams(jsonObj);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "sdk");
			params.put("p", AesUtil.encrypt(jsonObj.toString(),
					StringUtil.pickChars(key)));
			params.put("ts", time_stamp);
			params.put("ac", "yeepay");
			String url = buildUrl(params);
			LogUtil.log("charge url: " + url);
			is = postRequest(url, null);

			json = readStream(is);
			json = decryptResponse(json);

			result = Result.pareJson(json, payAc);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Without a network the listener is called at once, on the calling thread, with "". Otherwise
	 * the Handler, created without a Looper argument, binds to the caller's looper. The caller
	 * therefore needs a looper thread such as the main thread. The post runs on a ThreadManager
	 * worker, and its reply, or "" on failure, is delivered back through the Handler.
	 */
	public void postAsync(final String url, final String entityStr,
			final FinishListener listener) {

		if (!isNetworkAvailable(context)) {
			if (listener != null) {
				listener.onFinish("");
			}
		} else {
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (listener != null) {
						String result = (String) msg.obj;
						listener.onFinish(result);
					}
				}
			};
			Runnable requestTask = new Runnable() {

				@Override
				public void run() {
					request(url, entityStr, handler);
				}

				private void request(String url, String entityStr,
						Handler handler) {
					InputStream is = postRequest(url, entityStr);
					String result = readStream(is);
					if (TextUtils.isEmpty(result)) {
						result = "";
					}
					LogUtil.log("response result:" + result);
					Message message = new Message();
					message.obj = result;
					handler.sendMessage(message);
				}
			};
			ThreadManager.getInstance().execute(requestTask);
		}

	}

}
