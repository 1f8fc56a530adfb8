/*
 * Looks up a resource id by name and type by delegating to ResUtils.getViewId.
 */
package cn.draritro.gamesdk.channel.util;

import android.content.Context;

import cn.draritro.gamesdk.base.util.ResUtils;

public class ResIdHelper {
    public static int getResId(Context context, String name, String type) {
        return ResUtils.getViewId(context, name, type);
    }
}
