/*
 * Static readers of the package manager, the wifi and telephony services and the default locale.
 * Most wrap their platform call in a try, so a missing service, permission or package entry yields
 * "" or false instead of an exception; getLanguage needs no such guard, as Locale does not throw
 * here.
 */
package cn.draritro.gamesdk.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Device, network and app facts for the common params; "" when a fact can't be read.
 */
public class PhoneInfoUtil {

    public static String getGameVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName may be null when the manifest sets none, hence the check.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Debug switch in the app's meta-data (OWN_DEBUG).
     */
    public static boolean getOWNDebug(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getBoolean gives false when the key is missing or not a boolean.
            return info.metaData != null && info.metaData.getBoolean("OWN_DEBUG");
        } catch (Exception e) {
            return false;
        }
    }

    private static WifiInfo getWifiInfo(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi == null ? null : wifi.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getWifiName(Context context) {
        WifiInfo info = getWifiInfo(context);
        // The SSID comes back in double quotes when it is UTF-8 text; every quote character is
        // removed.
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    public static String getWifiIp(Context context) {
        WifiInfo info = getWifiInfo(context);
        // Returns the BSSID of the connected access point, or "" when there is none.
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    public static String getCountryZipCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service throws here and is caught, giving ""; a code like "cn"
            // becomes "CN".
            return tm.getSimCountryIso().toUpperCase(Locale.ROOT);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage(Context context) {
        // Reads the default locale's language, e.g. zh; context is not used.
        return Locale.getDefault().getLanguage();
    }

    public static String getNetworkOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkOperator();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MD5 of the app's first signing certificate, in hex.
     */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first certificate is hashed; an app with none throws and gives "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so the result is 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
