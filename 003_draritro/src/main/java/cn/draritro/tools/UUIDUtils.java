/*
 * Keeps a random UUID under key uuid in kkk_device_info, and provides getOrCreate, the
 * read-or-generate step that UtmaUtils also uses for its own key.
 */
package cn.draritro.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;
import java.util.function.Supplier;

/**
 * 设备 uuid：首次生成后保存，之后不变
 */
public class UUIDUtils {
    private static boolean print = false;
    private static String tag = LogUtils.TAG;

    public static void setPrint(boolean isPrint, String logTag) {
        print = isPrint;
        tag = logTag;
    }

    public static String getUUID(Context context) {
        String uuid = getOrCreate(context, "uuid", () -> UUID.randomUUID().toString());
        if (print) {
            Log.d(tag, "uuid : " + uuid);
        }
        return uuid;
    }

    /**
     * 读取保存的设备标识，没有时生成并保存
     */
    static synchronized String getOrCreate(Context context, String key, Supplier<String> creator) {
        String value = SPUtils.getSp(context, "kkk_device_info", key);
        if (TextUtils.isEmpty(value)) {
            value = creator.get();
            SPUtils.setSp(context, "kkk_device_info", key, value);
        }
        return value;
    }
}
