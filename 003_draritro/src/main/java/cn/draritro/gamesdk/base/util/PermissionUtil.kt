/*
 * Requests runtime permissions through PermissionsGrantActivity and reports the allowed and denied
 * sets to an IRequestPermissionCallBack. It also shows a confirm dialog that either opens this
 * app's system settings page or reports the user's choice to a DialogInterface.OnClickListener.
 * checkPermission answers at once when everything is already granted. Otherwise the answer comes
 * later through the grant callback.
 */
package cn.draritro.gamesdk.base.util

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View

import cn.draritro.gamesdk.base.inter.IRequestPermissionCallBack
import cn.draritro.tools.permission.PermissionUtils
import cn.draritro.tools.permission.PermissionsGrantActivity

/**
 * Each goSettingDialog call's click handlers pass that call's own dialog to cancelListener; no
 * dialog is kept past it.
 */
object PermissionUtil {

    fun checkPermission(
        activity: Activity,
        permissions: Array<String>,
        callBack: IRequestPermissionCallBack
    ) {
        // Below target API level 23, only a debug toast is shown, and the request still goes on.
        if (activity.applicationInfo.targetSdkVersion < Build.VERSION_CODES.M) {
            ToastUtil.toastDebugInfo(activity, "targetSdkVersion < 23 不用进行权限动态申请")
        }

        Log.d("commonsdk", "PermissionUtil checkPermission...")
        // When all permissions are already granted, the callback gets the full array as allowed
        // and null as denied, and no grant flow starts.
        if (!PermissionsGrantActivity.checkAllPermissionsGranted(activity, permissions)) {
            try {
                // Any exception from starting the grant flow is printed and swallowed, and the
                // callback is then never invoked.
                PermissionsGrantActivity.grantPermissions(
                    activity,
                    permissions
                ) { allowed: Array<String>?, denied: Array<String>? ->
                    notifyPermissionResult(
                        callBack, allowed, denied
                    )
                }
            } catch (t: Exception) {
                t.printStackTrace()
            }
        } else {
            callBack.checkPermission(permissions, null)
        }
    }

    private fun notifyPermissionResult(
        callBack: IRequestPermissionCallBack,
        allowed: Array<String>?,
        denied: Array<String>?
    ) {
        callBack.checkPermission(allowed, denied)
    }

    fun goSetting(activity: Activity) {
        PermissionUtils.goSetting(activity)
    }

    /**
     * @param cancelListener which ，0 取消，1去设置
     */
    fun goSettingDialog(
        activity: Activity,
        cancelListener: DialogInterface.OnClickListener,
        permissions: Array<String>
    ) {
        // Declared lateinit before assignment because both click lambdas capture it; they read it
        // only on a click, which happens after the assignment below.
        lateinit var settingDialog: Dialog
        settingDialog = TipsConfirmDialog.newNoticeDialog(
            activity, "设置权限",
            "权限被拒绝,可能影响功能使用,请前往手机设置后，在权限内开启",
            { view: View? ->
                onSettingClick(
                    activity,
                    permissions,
                    cancelListener,
                    settingDialog,
                    view
                )
            },
            "确定",
            { view: View? ->
                onCancelClick(
                    cancelListener,
                    settingDialog,
                    view
                )
            }, "取消"
        )
        // When the activity is finishing, showing the dialog is skipped.
        if (!activity.isFinishing) {
            settingDialog.show()
        }
    }

    private fun onSettingClick(
        activity: Activity,
        permissions: Array<String>,
        cancelListener: DialogInterface.OnClickListener,
        settingDialog: Dialog,
        view: View?
    ) {
        // Confirm reports 1 only when every permission is granted by now; otherwise it opens
        // settings, leaves the dialog showing and does not call the listener.
        if (PermissionsGrantActivity.checkAllPermissionsGranted(activity, permissions)) {
            cancelListener.onClick(settingDialog, 1)
        } else {
            //去设置
            val intent = Intent()
            // Opens this package's app details settings page; the flag lets startActivity work
            // outside the current task, and a missing settings activity is caught below.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", activity.packageName, null)
            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onCancelClick(cancelListener: DialogInterface.OnClickListener, settingDialog: Dialog, view: View?) {
        cancelListener.onClick(settingDialog, 0)
    }

    fun shouldShowRequestPermissionRationaleCompat(
        activity: Activity,
        permission: String
    ): Boolean {
        return PermissionsGrantActivity.shouldShowRequestPermissionRationaleCompat(
            activity,
            permission
        )
    }
}
