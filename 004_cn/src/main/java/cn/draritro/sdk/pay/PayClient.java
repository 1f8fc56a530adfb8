/*
 * Sends payment requests for a Charge to a remote API and parses the reply into a Result. Each
 * charge method encrypts the charge fields with an AES key derived from a fresh nonce and puts the
 * ciphertexts and the nonce into query parameters. It then builds the URL with buildUrl, posts it
 * with postRequest, reads the body with readStream and hands the text to Result.parse. postRequest
 * checks connectivity first and picks an HttpClient that goes through a proxy on WAP access
 * points. The charge methods return null when there is no network or no successful response.
 */
package cn.draritro.sdk.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.draritro.charge.net.PayApi;
import cn.draritro.charge.util.AesUtil;
import cn.draritro.charge.util.LogUtil;
import cn.draritro.sdk.entry.Charge;
import cn.draritro.sdk.entry.Result;
import cn.draritro.sdk.util.Base64Util;
import cn.draritro.sdk.util.DigestUtil;
import cn.draritro.sdk.util.NonceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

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

public class PayClient {
	/**
	 * Shared instance, created on the first getInstance call and never reset here.
	 */
	private static PayClient instance = null;
	private Context context;

	private PayClient(Context context) {
		this.context = context;
	}

	/**
	 * Returns the one shared client; the context from the first call is kept, and the contexts
	 * passed on later calls are ignored.
	 */
	public static PayClient getInstance(Context context) {
		if (instance == null) {
			instance = new PayClient(context);
		}
		return instance;
	}

	/**
	 * Posts data, or an empty body when data is null, to uriApi and returns the body stream of the
	 * first reply with status 200. It returns null when no network is active, no client could be
	 * made, or both attempts fail. A non-200 status counts as a failed attempt, just like an
	 * exception. The caller must close the returned stream, as readStream does.
	 */
	private InputStream postRequest(String uriApi, String data) {
		InputStream in = null;
		if (!isNetworkAvailable(this.context)) {
			return null;
		}
		int statusCode;
		HttpClient hc = createHttpClient(this.context);
		if (hc == null) {
			return null;
		}
		HttpPost post = new HttpPost(uriApi);
		post.setHeader("content-type", "text/html");
		if (data != null) {
			try {
				post.setEntity(new ByteArrayEntity(data.getBytes()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 最多请求两次，每次未成功后等待2秒
		int attempt = 0;
		while (attempt < 2) {
			try {
				HttpResponse response = hc.execute(post);
				statusCode = response.getStatusLine().getStatusCode();
				LogUtil.log("status == " + statusCode);
				if (statusCode == 200) {
					return response.getEntity().getContent();
				}
			} catch (ClientProtocolException e) {
				LogUtil.log(e.getMessage());
			} catch (IOException e) {
				LogUtil.log(e.getMessage());
			}
			attempt++;
			try {
				// The pause also follows the second failed attempt, so a full failure costs about
				// four seconds plus request time.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
		}

		return in;
	}

	/**
	 * Reads the whole stream as text in the platform default charset and closes it. Lines are
	 * joined with no separator, so a body of "a\nb" yields "ab". It returns null for a null stream
	 * or when reading fails part-way.
	 */
	private String readStream(InputStream is) {
		String str = null;
		if (is != null) {
			StringBuilder builder = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				str = builder.toString();
			} catch (Exception exception) {

			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return str;
	}

	// 拼接请求URL
	private String buildUrl(HashMap<String, String> params) {
		// Adds version and sdk entries to the caller's own map, then appends every pair as
		// key=value after "?", joined by "&". Null or empty values become empty, and values are
		// appended exactly as given. The order follows HashMap iteration, so {ct=pay} may come out
		// as base + "?sdk=a&ct=pay&version=3.2".
		StringBuffer buffer = null;
		String baseUrl = PayApi.getHost(context, "https://api.payhost.example/");
		params.put("version", "3.2");
		params.put("sdk", "a");
		if (params != null) {
			for (String key : params.keySet()) {
				String val = params.get(key);
				if (TextUtils.isEmpty(val)) {
					val = "";
				}
				if (buffer == null) {
					buffer = new StringBuffer();
					buffer.append("?");
				} else {
					buffer.append("&");
				}
				buffer.append(key);
				buffer.append("=");
				buffer.append(val);
			}
			return baseUrl + buffer.toString();
		}
		return baseUrl;
	}

	// 检查网络
	public static boolean isNetworkAvailable(Context context) {
		// True only when an active network exists and is connected or connecting.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if ((info != null) && (info.isConnectedOrConnecting())) {
			return true;
		}
		return false;
	}

	// 盛付通充值卡充值
	private Result chargeSft(Charge c, int chargeType) {
		// Card payment through the alternate channel, which chargeCard uses when charge_Ctype is
		// non-zero. The AES key is the Base64 of the nonce's digest; the nonce itself is sent in
		// the clear as s, and k carries fromId|gameId.
		Result result = null;
		String nonce = NonceUtil.create();
		String key = Base64Util.encode(DigestUtil.digest(nonce));
		String k = AesUtil.encrypt(c.fromId + "|" + c.gameId, key);
		// When fee is 0, the account amount moves into fee and account becomes 0, which changes
		// the caller's Charge: fee 0 with account 50 becomes fee 50 with account 0.
		if (c.fee == 0) {
			c.fee = c.account;
			c.account = 0;
		}
		// The card type is rewritten in place on c: SZX becomes CM, TELECOM becomes CT, and
		// anything else becomes UC.
		if (c.card_type.equals("SZX")) {
			c.card_type = "CM";
		} else if (c.card_type.equals("TELECOM")) {
			c.card_type = "CT";
		} else {
			c.card_type = "UC";
		}
		// Amounts are sent times 100, so fee 50 is sent as 5000; the fields inside p keep this
		// fixed order, separated by "|".
		String p = AesUtil.encrypt(c.uid + "|" + c.fee * 100 + "|" + c.serverId + "|" + c.server + "|" + c.roleId + "|"
				+ c.callBackInfo + "|" + c.card_sn + "|" + c.card_pwd + "|" + c.card_type + "|" + c.account * 100 + "|"
				+ c.callBackURL + "|" + c.timestamp + "|" + c.sign, key);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("p", p);
		param.put("k", k);
		param.put("s", nonce);
		param.put("ac", "shengfutong");
		param.put("ct", "pay");
		String api = buildUrl(param);
		LogUtil.log("chargeCardSFT url = " + api);
		// 发送HTTP请求
		InputStream inputStream = postRequest(api, null);
		if (inputStream != null) {
			// 读取返回内容
			String str = readStream(inputStream);
			result = Result.parse(str, chargeType);
			LogUtil.log("chargeCardSFT result = " + str);
		}
		return result;
	}

	// 获取网络名称（APN名，没有则为类型名）
	public static String getNetworkName(Context context) {
		// Null when no network is active; an empty or missing extra info falls back to the type
		// name.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		String str = null;
		if (info == null) {
		} else {
			str = info.getExtraInfo();
			if ((str == null) || (str.length() <= 0)) {
				str = info.getTypeName();
			}

		}
		return str;
	}

	// 创建HttpClient，WAP网络走代理
	private static HttpClient createHttpClient(Context context) {
		// Returns null when no network is active. WAP access points get a client routed through a
		// fixed proxy on port 80, with 30-second connect and read timeouts, a 102400-byte socket
		// buffer and redirects enabled. Other networks get a default client with the same
		// 30-second timeouts.
		HttpClient hc = null;
		if (getNetworkName(context) == null) {
		} else {
			if (isWapNetwork(context)) {
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 30000);
				HttpConnectionParams.setSoTimeout(params, 30000);
				HttpConnectionParams.setSocketBufferSize(params, 102400);
				HttpClientParams.setRedirecting(params, true);
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				hc = new DefaultHttpClient(params);
			} else {
				hc = new DefaultHttpClient();
				HttpParams httpParams = hc.getParams();
				httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
				httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			}
		}
		return hc;
	}

	private static boolean isWapNetwork(Context context) {
		// True only for extra info equal to cmwap, 3gwap or uniwap, ignoring case. It is reached
		// from createHttpClient only after getNetworkName has found an active network.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		String type = info.getExtraInfo();
		if (type == null) {
			return false;
		} else if (("cmwap".equalsIgnoreCase(type) || "3gwap".equalsIgnoreCase(type))
				|| "uniwap".equalsIgnoreCase(type)) {
			return true;
		} else {
			return false;
		}

	}

	// 充值
	public Result charge(Charge c, int chargeType) {
		Result result = null;
		String nonce = NonceUtil.create();
		String key = Base64Util.encode(DigestUtil.digest(nonce));
		// Unlike the card paths, p holds only the account amount, times 100, so account 30 is sent
		// as 3000.
		String p = AesUtil.encrypt(c.uid + "|" + c.account * 100 + "|" + c.serverId + "|" + c.server + "|" + c.roleId
				+ "|" + c.callBackInfo + "|" + c.callBackURL + "|" + c.timestamp + "|" + c.sign, key);
		String k = AesUtil.encrypt(c.fromId + "|" + c.gameId, key);
		HashMap<String, String> param = new HashMap<String, String>();
		String chargeTypeStr = null;
		// Maps chargeType to ct: 2 gives alipay_n, 3 tenpay, 4 or 5 chinapay, and 6 gives pay plus
		// ac=wechat. Any other value leaves ct null, which buildUrl sends as an empty "ct=".
		if (2 == chargeType) {
			chargeTypeStr = "alipay_n";
		} else if (3 == chargeType) {
			chargeTypeStr = "tenpay";
		} else if ((4 == chargeType) || (5 == chargeType)) {
			chargeTypeStr = "chinapay";
		} else if (6 == chargeType) {
			chargeTypeStr = "pay";
			param.put("ac", "wechat");
		}
		param.put("ct", chargeTypeStr);
		param.put("p", p);
		param.put("k", k);
		param.put("s", nonce);
		// Only this path adds pay_version.
		param.put("pay_version", "2.0");
		String api = buildUrl(param);
		System.out.println("charge url = " + api);
		InputStream inputStream = postRequest(api, null);
		if (inputStream != null) {
			String str = readStream(inputStream);
			result = Result.parse(str, chargeType);
			LogUtil.log("charge result = " + str);
		}
		return result;
	}

	// 充值卡充值
	public Result chargeCard(Charge c, int chargeType) {
		// Routing reads charge_Ctype from the shared Charge instance, not from c. A value of 0
		// takes the yeepay or szfpay path here; any other value goes to chargeSft.
		if (Charge.getInstance().charge_Ctype == 0) {
			String payType = null;
			String nonce = NonceUtil.create();
			String key = Base64Util.encode(DigestUtil.digest(nonce));
			String k = AesUtil.encrypt(c.fromId + "|" + c.gameId, key);
			String p = null;
			// With hasMoney set, p carries both fee and account, each times 100, under yeepay.
			// Otherwise p carries only account times 100, with no fee field, under szfpay.
			if (c.hasMoney) {
				payType = "yeepay";
				p = AesUtil.encrypt(c.uid + "|" + c.fee * 100 + "|" + c.serverId + "|" + c.server + "|" + c.roleId + "|"
						+ c.callBackInfo + "|" + c.card_sn + "|" + c.card_pwd + "|" + c.card_type + "|"
						+ c.account * 100 + "|" + c.callBackURL + "|" + c.timestamp + "|" + c.sign, key);
			} else {
				payType = "szfpay";
				p = AesUtil.encrypt(c.uid + "|" + c.account * 100 + "|" + c.serverId + "|" + c.server + "|" + c.roleId
						+ "|" + c.callBackInfo + "|" + c.card_sn + "|" + c.card_pwd + "|" + c.card_type + "|"
						+ c.callBackURL + "|" + c.timestamp + "|" + c.sign, key);
			}
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("ct", payType);
			param.put("p", p);
			param.put("k", k);
			param.put("s", nonce);
			String api = buildUrl(param);
			LogUtil.log("chargeCard url = " + api);
			InputStream inputStream = postRequest(api, null);
			if (inputStream != null) {
				String resultStr = readStream(inputStream);
				Result result = Result.parse(resultStr, chargeType);
				LogUtil.log("chargeCard result = " + resultStr);
				return result;
			} else {
				return null;
			}
		} else {
			return chargeSft(c, chargeType);
		}
	}
}
