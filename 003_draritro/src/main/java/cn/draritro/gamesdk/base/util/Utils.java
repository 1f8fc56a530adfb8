package cn.draritro.gamesdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONObject;

import cn.draritro.gamesdk.base.entity.AppUpdate;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;

/**
 * Helpers of the fuse layer and the values it keeps between starts.
 */
public class Utils {
    private static final String SP_NAME = "fuse_sdk_info";

    /**
     * Set once the welcome flow has asked for the permissions.
     */
    public static boolean isGrantPermission = false;

    public static void setGrantPermission(boolean grant) {
        isGrantPermission = grant;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True when the key is there with a non-null value.
     */
    public static boolean hasJsonKey(JSONObject json, String key) {
        return json != null && json.has(key) && !json.isNull(key);
    }

    /**
     * Whether now (ms) lies in the downtime [start, end]; the times are Unix seconds or "yyyy-MM-dd HH:mm:ss".
     */
    public static boolean checkDownTime(long now, String start, String end) {
        long startTime = parseTime(start);
        long endTime = parseTime(end);
        return startTime > 0 && endTime > 0 && now >= startTime && now <= endTime;
    }

    private static long parseTime(String time) {
        try {
            if (TextUtils.isDigitsOnly(time)) {
                return Long.parseLong(time) * 1000;
            }
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isAgreeYinSi(Context context) {
        return sp(context).getBoolean("agree_yinsi", false);
    }

    public static void setAgreeYinSi(Context context, boolean agree) {
        sp(context).edit().putBoolean("agree_yinsi", agree).apply();
    }

    /**
     * True when the privacy version differs from the one shown last; the new one is kept.
     */
    public static boolean isShowYinSiDialog(Context context, int version) {
        if (sp(context).getInt("yinsi_version", -1) == version) {
            return false;
        }
        sp(context).edit().putInt("yinsi_version", version).apply();
        return true;
    }

    public static String getDomainJson(Context context) {
        return sp(context).getString("domain_json", "");
    }

    public static void setDomainJson(Context context, String json) {
        sp(context).edit().putString("domain_json", json).apply();
    }

    public static void setFuseGuid(Context context, String guid) {
        sp(context).edit().putString("fuse_guid", guid).apply();
    }

    public static AppUpdate getAppUpdateInfo(Context context) {
        String json = sp(context).getString("app_update", "");
        try {
            return TextUtils.isEmpty(json) ? null : AppUpdate.parse(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setAppUpdateInfo(Context context, AppUpdate update) {
        sp(context).edit().putString("app_update", update.toJson()).apply();
    }

    /**
     * True at most once a day for the optional update dialog.
     */
    public static boolean getUpdateDialogShowTime(Context context) {
        return getDialogShowTimeByTypeId(context, "update");
    }

    /**
     * True at most once a day for the dialog of this type; the day of showing is kept.
     */
    public static boolean getDialogShowTimeByTypeId(Context context, String typeId) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        String key = "dialog_show_day_" + typeId;
        if (today.equals(sp(context).getString(key, ""))) {
            return false;
        }
        sp(context).edit().putString(key, today).apply();
        return true;
    }

    public static boolean isTapTapAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.taptap", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Order description: the product name, or the amount in yuan.
     */
    public static String getDes(KKKGameChargeInfo chargeInfo) {
        if (!TextUtils.isEmpty(chargeInfo.getProductName())) {
            return chargeInfo.getProductName();
        }
        return chargeInfo.getAmount() / 100 + "";
    }

    /**
     * Bugly app id from the key BUGLY_APPID of fuse_cfg.properties in assets; null when absent.
     */
    public static String getBuglyAppId4Assets(Context context) {
        try (InputStream in = context.getAssets().open(MetaDataUtil.CONFIG_NAME)) {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty("BUGLY_APPID");
        } catch (Exception e) {
            return null;
        }
    }
}
