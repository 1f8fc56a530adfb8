/*
 * Gathers device facts for the SDK. Most calls pass straight to UUIDUtils, UtmaUtils or
 * DeviceInfoUtils. Locale, ABI, CPU count, CPU frequency and the su check are read here from the
 * configuration, Build, the runtime and the file system. Nothing is cached, so each call reads
 * again.
 */
package cn.draritro.component.tools.device;

import android.content.Context;
import android.os.Build;

import cn.draritro.tools.UUIDUtils;
import cn.draritro.tools.UtmaUtils;
import cn.draritro.tools.device.DeviceInfoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class K3DeviceHelper {
    /**
     * 本地用户文件的加密密钥
     */
    private static final String FILE_KEY = "3kwan_user_file_";

    public static String getFILE_KEY() {
        return FILE_KEY;
    }

    public static String getUUID(Context context) {
        return UUIDUtils.getUUID(context);
    }

    public static String getUTMA(Context context) {
        return UtmaUtils.getUtmaInfo(context);
    }

    public static String language(Context context) {
        // Takes the first locale of the configuration, which is the user's top preference.
        // Configuration.getLocales needs API 24 or later.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static String country(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    public static boolean isEmulator() {
        return DeviceInfoUtils.isEmulator(null);
    }

    public static String cpuAbi() {
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the primary ABI, such as
        // arm64-v8a. An empty array gives an empty string.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static int cpuCount() {
        // Counts the processors available to the VM at this moment, which can differ from call to
        // call.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * @return 最高主频（kHz），读不到时为 0
     */
    public static long cpuFreq() {
        // Reads only the first line of cpu0's cpuinfo_max_freq; a line of 2841600 gives 2841600. A
        // missing file, a denied read, a null line (trim throws) or a non-number all land in the
        // catch.
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isRooted() {
        // Checks for an su file in five directories. The first hit returns true, and finding none
        // gives false.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getImei(Context context) {
        return DeviceInfoUtils.getImei(context);
    }

    public static String getImsi(Context context) {
        return DeviceInfoUtils.getImsi(context);
    }

    public static String getAndroidDeviceId(Context context) {
        return DeviceInfoUtils.getAndroidDeviceId(context);
    }

    public static String getSerialNumber() {
        return DeviceInfoUtils.getSerialNumber();
    }

    public static String getSimOperator(Context context) {
        return DeviceInfoUtils.getSimOperator(context);
    }

    /**
     * 网络类型：1 3G，2 2G，3 wifi，4 无网络，5 4G 及以上
     */
    public static String getNet(Context context) {
        return DeviceInfoUtils.getNet(context);
    }
}
