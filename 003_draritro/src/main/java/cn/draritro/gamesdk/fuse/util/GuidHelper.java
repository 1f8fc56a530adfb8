/*
 * Stores the guid under the key "guid" in a private preferences file, replacing any earlier value;
 * apply writes asynchronously.
 */
package cn.draritro.gamesdk.fuse.util;

import android.content.Context;

/**
 * 保存融合登录返回的guid
 */
public class GuidHelper {
    private static final String SP_NAME = "kkk_fuse_guid";

    public static void save(Context context, String guid) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("guid", guid).apply();
    }
}
