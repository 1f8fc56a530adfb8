package cn.draritro.gamesdk.base.util;

import android.content.Context;

/**
 * Looks a resource up by name in the app's package; 0 when there is none.
 */
public class ResUtils {
    public static int getViewId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
