/*
 * Requests runtime permissions through a short-lived activity. grantPermissions stores the
 * listener in a static field and starts the activity with the permission names as an extra, and
 * onCreate asks the system for them. onRequestPermissionsResult splits the answer into granted and
 * denied names, hands them to the listener once and finishes. Because the listener is static, only
 * one request can be pending at a time; a second grantPermissions call before the first answer
 * replaces the earlier listener.
 */
package cn.draritro.tools.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 透明页面：申请 permissions，结果交给 grantPermissions 的 listener 后关闭
 */
public class PermissionsGrantActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1024;
    private static PermissionListener listener;

    public interface PermissionListener {
        /**
         * @param allowed 已授权的权限，没有时为 null
         * @param denied  被拒绝的权限，没有时为 null
         */
        void onResult(String[] allowed, String[] denied);
    }

    /**
     * Returns true for an empty array and stops at the first permission that is not granted.
     */
    public static boolean checkAllPermissionsGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldShowRequestPermissionRationaleCompat(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void grantPermissions(Activity activity, String[] permissions, PermissionListener permissionListener) {
        listener = permissionListener;
        activity.startActivity(new Intent(activity, PermissionsGrantActivity.class).putExtra(EXTRA_PERMISSIONS, permissions));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A missing or empty extra is answered at once with both arrays null, so the listener
        // still fires and the activity closes.
        if (permissions == null || permissions.length == 0) {
            onRequestPermissionsResult(REQUEST_CODE, new String[0], new int[0]);
        } else if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> allowed = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? allowed : denied).add(permissions[i]);
        }
        // The static listener is cleared before it is called, so the result is delivered only once
        // even if this method runs again.
        PermissionListener permissionListener = listener;
        listener = null;
        if (permissionListener != null) {
            permissionListener.onResult(allowed.isEmpty() ? null : allowed.toArray(new String[0]),
                    denied.isEmpty() ? null : denied.toArray(new String[0]));
        }
        finish();
    }
}
