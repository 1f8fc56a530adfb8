/*
 * Reads facts about installed packages through PackageManager: this app's label and version name,
 * and whether a given package is present.
 */
package cn.draritro.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {
    /**
     * 应用名称，取不到时为空串
     */
    public static String getAppName(Context context) {
        // Any failure, such as an unknown package name, is printed and turned into the empty
        // string instead of being thrown.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so
        // reaching the return means it exists.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
