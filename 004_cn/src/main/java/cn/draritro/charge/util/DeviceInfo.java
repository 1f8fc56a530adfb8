/*
 * Collects device and environment facts as strings: model, OS version, SIM operator class, Wi-Fi
 * MAC, telephony device id, network class, screen size and last known location. Most getters wrap
 * platform calls in try/catch and fall back to a default ("", "4", a fixed id or "0,0") instead of
 * throwing, but getScreenResolution has no such guard. getDeviceSign joins device id, model and
 * resolution and passes them through Encoder.encode to form one identifier.
 */
package cn.draritro.charge.util;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfo {

	/**
	 * 获得设备型号
	 * @return
	 */
	public static String getModel() {
		String phModel = "";

		try {
			phModel = Build.MODEL; // 手机型号
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phModel;
	}
	
	public static String getSimOperatorType(Context context) {
		// The SIM operator code maps to "1", "2" or "3". An empty code, an unlisted code or any
		// exception leaves "4".
		String operator = "4";// 未识别的类型
		try {
			TelephonyManager telMng = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String IMSI = telMng.getSimOperator();
			if (IMSI.length() > 0) {
				if (IMSI.equals("46000") || IMSI.equals("46002")) {
					operator = "1";// 中国移动
				} else if (IMSI.equals("46001")) {
					operator = "2";// 中国联通
				} else if (IMSI.equals("46003")) {
					operator = "3";// 中国电信
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return operator;
	}

	/**
	 * 获得系统版本
	 * @return
	 */
	public static String getOsVersion() {
		String osVersion = "";

		try {
			osVersion = Build.VERSION.RELEASE; // 系统版本
		} catch (Exception e) {
			e.printStackTrace();
		}
		return osVersion;
	}

	public static String getMacAddress(Context context) {
		String macAddress = "";
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress(); // MAC地址
		} catch (Exception e) {
			e.printStackTrace();
		}

		return macAddress;
	}
	
	public static String getDeviceId(Context context) {
		String deviceId = "";

		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			// A null or empty id and any exception, such as a refused permission, both produce the
			// same fixed fallback, so the result alone does not show whether a real id was read.
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = "012345678";
			}
		} catch (Exception e) {
			e.printStackTrace();
			deviceId = "012345678";
		}

		return deviceId;
	}

	/**
	 * 获取网络类型：移动网络返回"1"或"2"，wifi返回"3"，否则返回"4"
	 * @param context
	 * @return
	 */
	public static String getNetworkType(Context context) {
		String noNetwork = "4";

		try {
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo returns null for a network type the device does not support. getState
			// then throws, and the method returns "4".
			NetworkInfo.State mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			NetworkInfo.State wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			// Mobile is checked before Wi-Fi, so when both are connected or connecting a mobile
			// value is returned. The subtype comes from the active network: subtypes in the listed
			// set give "1", any other gives "2".
			if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
				NetworkInfo networkInfo = conn.getActiveNetworkInfo();
				int type = networkInfo.getSubtype();
				if (type == TelephonyManager.NETWORK_TYPE_EVDO_0 || type == TelephonyManager.NETWORK_TYPE_EVDO_A || type == TelephonyManager.NETWORK_TYPE_EVDO_B || type == TelephonyManager.NETWORK_TYPE_HSDPA || type == TelephonyManager.NETWORK_TYPE_UMTS) {
					return "1";
				}
				return "2";
			} else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				return "3";// wifi
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return noNetwork;
	}

	/**
	 * There is no try/catch here, so a failure reaches the caller, including callers of
	 * getDeviceSign. Example result: "1080*1920".
	 */
	public static String getScreenResolution(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * 获取设备唯一id
	 * @param context
	 */
	public static String getDeviceSign(Context context) {
		// The three parts are joined with no separator before encoding, so the result changes
		// whenever any one of them changes.
		return Encoder.encode(getDeviceId(context) + getModel() + getScreenResolution(context));
	}

	/**
	 * 获取位置信息，并用逗号分隔
	 * @param context
	 * @return
	 */
	public static String getLocation(Context context) {
		// "0,0" is kept when there is no last location or when an exception is silently swallowed.
		// Otherwise latitude 1.5 and longitude 2.25 give "1.5,2.25".
		String result = "0,0";
		try {
			Location location = LocationHelper.getLastLocation(context);
			if(location != null) {
				result = location.getLatitude() + "," + location.getLongitude();
			}
		} catch (Exception e) {
		}
		return result;
	}

}
