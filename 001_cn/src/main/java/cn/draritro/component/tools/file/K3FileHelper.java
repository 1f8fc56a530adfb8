/*
 * Wraps AppUtils and SPUtils for the app name, the version, installed-package checks and default
 * preferences. It also reads booleans straight from a named preferences file.
 */
package cn.draritro.component.tools.file;

import android.content.Context;

import cn.draritro.tools.AppUtils;
import cn.draritro.tools.SPUtils;

public class K3FileHelper {
    private static final String KKK_USER_MOVE = "kkk_user_move";

    public static String getKKK_USER_MOVE() {
        return KKK_USER_MOVE;
    }

    public static String getAppName(Context context) {
        return AppUtils.getAppName(context);
    }

    public static String getGameVersion(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return AppUtils.isPackageInstalled(context, packageName);
    }

    public static Object getData(Context context, String key, Object defaultObject) {
        return SPUtils.get(context, key, defaultObject);
    }

    public static void setData(Context context, String key, Object value) {
        SPUtils.put(context, key, value);
    }

    /**
     * 读取 spName 文件中的布尔值，context 为空或未保存时为 false
     */
    public static boolean getBoolFromSp(Context context, String spName, String key) {
        if (context == null) {
            return false;
        }
        // Opens spName in private mode. A file or key never written reads as false; a key saved
        // with another type makes getBoolean throw ClassCastException.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
