/*
 * Forwards the dp-to-pixel conversion and the full-screen resolution query to DensityUtils, and
 * returns its results as they come.
 */
package cn.draritro.component.tools.device;

import android.app.Activity;
import android.content.Context;

import cn.draritro.tools.DensityUtils;

public class K3DensityUtils {
    public static int getPixelsFromDp(Context context, int dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static String getResolutionByFullScreen(Activity activity) {
        return DensityUtils.getResolutionByFullScreen(activity);
    }
}
