/*
 * Wraps SharedPreferences: typed put and get against the fixed kkk_tools_sp file, plain string
 * access to any named file, and a once-per-day flag for dialogs. Writes use apply, so they take
 * effect in memory at once and reach disk asynchronously.
 */
package cn.draritro.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SPUtils {
    public static final String FILE_NAME = "kkk_tools_sp";

    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * 按 value 的类型保存（String、Integer、Boolean、Float、Long，其他类型存 toString）
     */
    public static void put(Context context, String key, Object value) {
        // Checks run Integer, Boolean, Float, Long; any other value, including null or a Double,
        // is stored as its String.valueOf text, so null becomes the string null.
        SharedPreferences.Editor editor = sp(context, FILE_NAME).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * 按默认值的类型读取，未保存时返回默认值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context, FILE_NAME);
        // The type of defaultObject picks the getter, so it must match the type used in put, or
        // SharedPreferences throws ClassCastException; a value put as Integer 5 must be read with
        // an Integer default.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default reads the stored string with null as its fallback.
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }

    public static void setSp(Context context, String fileName, String key, String value) {
        sp(context, fileName).edit().putString(key, value).apply();
    }

    public static String getSp(Context context, String fileName, String key) {
        // A missing key comes back as the empty string, not null.
        return sp(context, fileName).getString(key, "");
    }

    /**
     * 弹窗每天显示一次：今天未显示过时记下今天并返回 true
     */
    public static boolean getDialogShowTimeByName(Context context, String name) {
        // The day string is compared with the one stored under name in kkk_dialog_show_time, so
        // the result turns true again once the local calendar day changes.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if (today.equals(getSp(context, "kkk_dialog_show_time", name))) {
            return false;
        }
        setSp(context, "kkk_dialog_show_time", name, today);
        return true;
    }
}
