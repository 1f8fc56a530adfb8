/*
 * Stores and reads the tkid string under key tkid in the kkk_device_info preferences file,
 * optionally logging each read with a configurable tag.
 */
package cn.draritro.tools;

import android.content.Context;
import android.util.Log;

/**
 * tkid：服务端初始化下发，保存在本地
 */
public class TKIDUtils {
    private static boolean print = false;
    private static String tag = LogUtils.TAG;

    /**
     * Affects every later getTKIDInfo call; logTag replaces the default tag.
     */
    public static void setPrint(boolean isPrint, String logTag) {
        print = isPrint;
        tag = logTag;
    }

    /**
     * @return 保存的 tkid，未保存时为空串
     */
    public static String getTKIDInfo(Context context) {
        String tkid = SPUtils.getSp(context, "kkk_device_info", "tkid");
        if (print) {
            Log.d(tag, "tkid : " + tkid);
        }
        return tkid;
    }

    public static void saveTKIDInfo(Context context, String tkid) {
        SPUtils.setSp(context, "kkk_device_info", "tkid", tkid);
    }
}
