/*
 * Small permission helpers: the fixed list of dangerous permissions the SDK asks for, and a jump
 * to this app's system details screen, where the user can grant them by hand.
 */
package cn.draritro.tools.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtils {
    /**
     * SDK 公共的危险权限：设备信息（IMEI）与存储
     */
    public static String[] getCommonsdkDangerousPermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void goSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // If no activity handles the intent, the exception is printed and the method returns
        // normally.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
