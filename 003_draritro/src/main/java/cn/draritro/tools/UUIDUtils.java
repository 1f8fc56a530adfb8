package cn.draritro.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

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

    public static synchronized String getUUID(Context context) {
        String uuid = SPUtils.getSp(context, "kkk_device_info", "uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtils.setSp(context, "kkk_device_info", "uuid", uuid);
        }
        if (print) {
            Log.d(tag, "uuid : " + uuid);
        }
        return uuid;
    }
}
