/*
 * Produces the utma id: on first use it is the MD5 of the Android ID followed by the uuid, stored
 * under key utma in kkk_device_info and returned unchanged afterwards.
 */
package cn.draritro.tools;

import android.content.Context;
import android.util.Log;

import cn.draritro.tools.device.DeviceInfoUtils;
import cn.draritro.tools.encryption.Md5Utils;

/**
 * utma 设备标识：android id 与 uuid 的 md5，首次生成后保存
 */
public class UtmaUtils {
    private static boolean print = false;
    private static String tag = LogUtils.TAG;

    public static void setPrint(boolean isPrint, String logTag) {
        print = isPrint;
        tag = logTag;
    }

    public static String getUtmaInfo(Context context) {
        // The creator runs inside the synchronized getOrCreate and calls getUUID, which takes the
        // same class lock again; Java monitors are reentrant, so this does not block.
        String utma = UUIDUtils.getOrCreate(context, "utma",
                () -> Md5Utils.encodeByMD5(DeviceInfoUtils.getAndroidDeviceId(context) + UUIDUtils.getUUID(context)));
        if (print) {
            Log.d(tag, "utma : " + utma);
        }
        return utma;
    }
}
