package cn.draritro.gamesdk.base.util;

import android.content.Context;

/**
 * Server environment: 1 demo, 2 online, 3 spare, 4 test. The chosen one is kept between starts.
 */
public class Host {
    private static final String SP_NAME = "fuse_host";
    private static final String KEY = "ip_model";
    public static int ipModel = 2;

    public static int getHost(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY, 2);
    }

    public static void setHost(Context context, int model) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(KEY, model).apply();
        ipModel = model;
    }
}
