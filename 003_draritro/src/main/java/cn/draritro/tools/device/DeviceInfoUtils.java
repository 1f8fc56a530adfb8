/*
 * Collects device and network facts from system services and Build fields: connectivity, a coded
 * network type, SIM and phone identifiers, MAC address, emulator signs and model strings. The
 * telephony, serial and MAC getters catch exceptions, such as a SecurityException when a
 * permission is missing. Most string results pass through nonNull, so callers get an empty string
 * instead of null.
 */
package cn.draritro.tools.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息；受权限或系统限制取不到的值为空串
 */
public class DeviceInfoUtils {

    /**
     * True only when an active network exists and is connected; a failure while fetching it counts
     * as no network.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            // Any exception, including a null service, is swallowed and reported as no active
            // network.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 网络类型：1 3G，2 2G，3 wifi，4 无网络，5 4G 及以上
     */
    public static String getNet(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "4";
        }
        // Ethernet is reported with the same code as wifi.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return "3";
        }
        // Connections other than wifi and ethernet are classified by subtype; any subtype not
        // listed, such as UMTS or HSPA, falls to the default code 1, while LTE gives 5 and EDGE
        // gives 2.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5";
            default:
                return "1";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimOperator(Context context) {
        try {
            return nonNull(telephony(context).getSimOperator());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Without the phone-state permission, or where the platform withholds the identifier, the
     * exception thrown becomes the empty string.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            return nonNull(telephony(context).getImei());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            return nonNull(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidDeviceId(Context context) {
        // Unlike the telephony getters there is no try block here; a null value from Settings
        // becomes the empty string.
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber() {
        try {
            return nonNull(Build.getSerial());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        try {
            // Looks for the interface named wlan0 that has a hardware address and formats its
            // bytes as colon-separated upper-case hex; bytes 0A and 1B give 0A:1B once the
            // trailing colon is cut.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02X:", b));
                }
                return sb.substring(0, sb.length() - 1);
            }
            // When no wlan0 interface matches, the address reported by WifiManager is used
            // instead.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return nonNull(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isEmulator(Context context) {
        // True when any one of these build strings carries a marker set by emulator images, such
        // as a fingerprint starting with generic.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    public static String getModel() {
        return nonNull(Build.MODEL);
    }

    public static String getManufacturer() {
        return nonNull(Build.MANUFACTURER);
    }

    public static String getDeviceBrand() {
        return nonNull(Build.BRAND);
    }

    /**
     * Maps null to the empty string, so every getter that uses it returns a non-null value.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
