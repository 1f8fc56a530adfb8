/*
 * Keeps the device identifiers as process-wide static strings, which are empty until set, and
 * offers one shared instance whose init passes the context and callback to MdidHandler13.
 */
package cn.draritro.tools.msa;

import android.content.Context;

/**
 * MSA 补充设备标识（oaid、vaid、aaid），由 MdidHandler13 初始化时填入
 */
public class MsaHandler {
    public static String oaid = "";
    public static String vaid = "";
    public static String aaid = "";

    private static final MsaHandler INSTANCE = new MsaHandler();

    public static MsaHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, MsaInitCallback callback) {
        MdidHandler13.init(context, callback);
    }
}
