/*
 * Acts as the single entry point a game calls, passing most work to the SdkFacade singleton and
 * usually posting it onto the UI thread with runOnUiThread. Shared state on the one instance
 * limits login, reLogin and charge to one accepted call per 5 seconds, and makes the background
 * initConfig run once. It also caches the process name and holds the current splash and permission
 * dialogs. The expected order is attachBaseContext and initApplication from the Application, then
 * init from an Activity before login, charge or role calls. The permission helpers show
 * TipsConfirmDialog prompts and store show and request times through SPUtils, so a prompt is not
 * repeated too often.
 */
package cn.draritro.gamesdk

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.webkit.WebView
import cn.draritro.gamesdk.api.KKKCallback
import cn.draritro.gamesdk.api.PermissionCallBack
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo
import cn.draritro.gamesdk.base.entity.KKKGameRoleData
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo
import cn.draritro.gamesdk.base.inter.ICallback
import cn.draritro.gamesdk.base.inter.IRequestCallback
import cn.draritro.gamesdk.base.inter.KKKGameCallBack
import cn.draritro.gamesdk.base.track.ActionIDUtils
import cn.draritro.gamesdk.base.util.Config
import cn.draritro.gamesdk.base.util.Constants
import cn.draritro.gamesdk.base.util.Host
import cn.draritro.gamesdk.base.util.Logger
import cn.draritro.gamesdk.base.util.MetaDataUtil
import cn.draritro.gamesdk.base.util.PermissionUtil
import cn.draritro.gamesdk.base.util.PhoneInfoUtil
import cn.draritro.gamesdk.base.util.TipsConfirmDialog
import cn.draritro.gamesdk.base.util.ToastUtil
import cn.draritro.gamesdk.base.util.Utils
import cn.draritro.gamesdk.base.util.log.LogMode
import cn.draritro.gamesdk.base.util.log.RunLogManager
import cn.draritro.gamesdk.entry.CommonEvent
import cn.draritro.gamesdk.framework.ErrorHandlerProxy
import cn.draritro.gamesdk.framework.PushSdk
import cn.draritro.gamesdk.framework.SdkFacade
import cn.draritro.tools.SPUtils
import cn.draritro.tools.permission.PermissionUtils
import cn.draritro.tools.permission.PermissionsGrantActivity
import cn.draritro.tools.thread.ThreadManager
import org.json.JSONException

/**
 * The private constructor means callers reach the instance only through getInstance in the
 * companion object.
 */
class KKKGameSdk private constructor() {
    /**
     * This starts at 0, so the first login passes the 5 second check, because the current time
     * minus 0 is far above 5000.
     */
    private var lastLoginTimeMillis: Long = 0
    /**
     * This is written only by an accepted reLogin and read only by reLogin.
     */
    private var lastReLoginTimeMillis: Long = 0
    /**
     * This is set when a charge is accepted, so a second charge within 5 seconds is refused even
     * if the first one failed further on.
     */
    private var lastChargeTimeMillis: Long = 0
    /**
     * This is set by initFuseSdk before its background task starts, so a second call is blocked
     * even while the first initConfig is still running.
     */
    private var fuseInitDone = false
    /**
     * The reference is kept so that hideSplashPage can dismiss the dialog opened by the latest
     * showSplashPage.
     */
    private var splashDialog: SplashDialog? = null
    /**
     * Both permission prompt flows store their dialog here, and their button handlers cancel
     * whatever dialog is stored at the time of the click.
     */
    private var permissionDialog: Dialog? = null
    /**
     * The process name is looked up once and then reused by both attachBaseContext and
     * initApplication, whichever runs first.
     */
    private var processName: String? = null

    /**
     * This getter asks SdkFacade on every read, so the value is never cached here.
     */
    private val sdkVersion: String
        get() = SdkFacade.getInstance().getChannelVersion()

    private val fuseVersion: String
        get() = SdkFacade.getInstance().getCurrentFuseVersionName()

    /**
     * The host mode is chosen in order of precedence. Example: Host.getHost gives 1 and the MaJia
     * flag is set, which gives 3; then an ownHost of 5 overrides that to 5, and a toast appears
     * because 5 is neither 2 nor 3.
     */
    private fun loadConfig(context: Context): Config {
        Host.ipModel = Host.getHost(context)
        if (MetaDataUtil.getMaJiaFlag(context)) {
            Host.ipModel = 3
        }
        //如果配置自定义ip，优先使用自定义
        val ownHost = MetaDataUtil.getOwnHost(context)
        if (ownHost > 0) {
            Host.ipModel = ownHost
        }
        // Any mode other than 2 or 3 shows a toast with the mode number. The returned Config is
        // built the same way whatever the mode is.
        if (Host.ipModel != 2 && Host.ipModel != 3) {
            ToastUtil.toastInfo(
                context,
                "融合当前使用环境非正式环境:" + Host.ipModel
            )
        }
        return Config(Constants())
    }

    /**
     * The running processes are searched for the entry whose pid matches this process. The result
     * is null if the system returns no list or no entry matches.
     */
    private fun getProcessName(context: Context): String? {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningApps = am.runningAppProcesses ?: return null
        for (proInfo in runningApps) {
            if (proInfo.pid == Process.myPid()) {
                if (proInfo.processName != null) {
                    return proInfo.processName
                }
            }
        }
        return null
    }

    /**
     * When Utils.isAgreeYinSi is true, only the process named after the package continues. When it
     * is false, the process name is never resolved and every process continues.
     */
    fun initApplication(application: Application) {
        if (Utils.isAgreeYinSi(application)) {
            if (null == processName) {
                processName = getProcessName(application)
            }
            // From API 28, WebView does not allow several processes to share one data directory,
            // so each non-main process gets a suffix. The call is wrapped in try because it throws
            // if WebView was already used in this process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    if (application.packageName != processName) {
                        Log.d("commonsdk", "android p 设置webview 不同的目录")
                        WebView.setDataDirectorySuffix(processName ?: "")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            //只在主进程继续执行
            if (null == processName || processName != application.packageName) {
                return
            }
        }
        Log.d("commonsdk", "KKKGameSdk.initApplication do something...")
        SdkFacade.getInstance().initApplication(application)
        // This records the step for FuseSelfCheck after the facade has been initialised.
        FuseSelfCheck.checkLifecycle(FuseSelfCheck.APPLICATION_ONCREATE)
    }

    fun attachBaseContext(application: Application, context: Context) {
        // The context is set before the process check, so RunLogManager has it in every process,
        // including those that return early.
        RunLogManager.setContext(context)
        // The same main-process filter as initApplication applies here. Whichever method runs
        // first fills processName for the other.
        if (Utils.isAgreeYinSi(context)) {
            if (null == processName) {
                processName = getProcessName(context)
            }
            if (null == processName || processName != context.packageName) {
                return
            }
        }
        Log.d("commonsdk", "KKKGameSdk.attachBaseContext do something...")
        ActionIDUtils.resetActionId()
        // loadConfig runs here, so the host mode is settled before SdkFacade.attachBaseContext
        // receives its Config. The self-checks follow afterwards.
        SdkFacade.getInstance().attachBaseContext(application, context, loadConfig(context))
        FuseSelfCheck.selfCheck(context)
        FuseSelfCheck.checkManifest(context)
        FuseSelfCheck.checkLifecycle(FuseSelfCheck.APPLICATION_ATTACH)
    }

    fun init(activity: Activity, initInfo: KKKGameInitInfo, callBack: KKKGameCallBack) {
        Logger.d(LogMode.INIT, "KKKGameSdk init...")
        // The work always runs on the UI thread, whatever thread init is called from.
        activity.runOnUiThread { this.initChannelSdk(activity, initInfo, callBack) }
    }

    private fun initChannelSdk(activity: Activity, info: KKKGameInitInfo, back: KKKGameCallBack) {
        Logger.d(LogMode.INIT, "KKKGameSdk initChannelSdk...")
        val channelId = MetaDataUtil.getPlatformChannelId(activity)
        // Only the first qualifying call shows the dialog, because the flag is set before the
        // dialog opens. When the dialog is shown, SdkFacade.init waits for its callback, but
        // checkLifecycle below runs at once.
        if (!Utils.isGrantPermission && (MetaDataUtil.getLBHotfixEnable(activity) || channelId == 86 || channelId == 243)) {
            Utils.isGrantPermission = true
            showYinsiDailog(activity, IRequestCallback {
                SdkFacade.getInstance().init(activity, info, back)
                initFuseSdk(activity)
            })
        } else {
            SdkFacade.getInstance().init(activity, info, back)
            initFuseSdk(activity)
        }
        FuseSelfCheck.checkLifecycle(FuseSelfCheck.APPLICATION_INIT)
    }

    private fun initFuseSdk(activity: Activity) {
        //只执行一次
        if (fuseInitDone) {
            Logger.d(LogMode.INIT, "KKKGameSdk initFuseSdk 已经执行过，拦截此次执行")
            return
        }
        Logger.d(LogMode.INIT, "KKKGameSdk initFuseSdk...")
        fuseInitDone = true
        // initConfig runs off the UI thread on the ThreadManager pool, so init returns before the
        // configuration is loaded.
        ThreadManager.getInstance().execute {
            Logger.d(LogMode.INIT, "异步执行融合初始化...")
            SdkFacade.getInstance().initConfig(activity)
        }
    }

    /**
     * 快速点击已拦截,5秒重复点击拦截
     */
    fun login(activity: Activity) {
        // Example: an accepted login at 10000 ms and a new call at 13000 ms differ by 3000, which
        // is under 5000, so the call is dropped. The timestamp moves only when a call is accepted.
        if (System.currentTimeMillis() - lastLoginTimeMillis < 5 * 1000) {
            Log.e("commonsdk", "调用登录间隔太快")
            return
        }
        lastLoginTimeMillis = System.currentTimeMillis()
        Logger.d(
            LogMode.LOGIN_REGISTER,
            "login：当前融合版本" + fuseVersion + "，当前sdk版本" + sdkVersion
        )
        activity.runOnUiThread { SdkFacade.getInstance().login(activity) }
    }

    /**
     * 5秒内重复点击不处理
     */
    fun reLogin(activity: Activity) {
        // reLogin is refused within 5 seconds of an accepted login and within 5 seconds of its own
        // last accepted call. It never updates the login timestamp, so login stays free after a
        // reLogin.
        if (System.currentTimeMillis() - lastLoginTimeMillis < 5 * 1000) {
            Log.e("commonsdk", "刚调了login，调用reLogin不能间隔太快")
            return
        }
        if (System.currentTimeMillis() - lastReLoginTimeMillis < 5 * 1000) {
            Log.e("commonsdk", "调用切换账号登录间隔太快")
            return
        }
        ActionIDUtils.resetActionId()
        lastReLoginTimeMillis = System.currentTimeMillis()
        activity.runOnUiThread { SdkFacade.getInstance().reLogin(activity) }
    }

    fun checkUserInfo(activity: Activity, userInfo: KKKGameUserInfo) {
        // The game's user info is sent through submitUserInfo on the UI thread, with no
        // throttling.
        activity.runOnUiThread { SdkFacade.getInstance().submitUserInfo(activity, userInfo) }
    }

    fun charge(activity: Activity, chargeInfo: KKKGameChargeInfo) {
        // Unlike login, a refused charge also shows a toast, so the player sees why nothing
        // happened.
        if (System.currentTimeMillis() - lastChargeTimeMillis < 5 * 1000) {
            ToastUtil.toastInfo(activity, "上个订单尚在处理中，请稍等再下单")
            Log.e("commonsdk", "调用充值间隔")
            return
        }
        //调用支付流程，重新获取actionid
        ActionIDUtils.resetActionId()
        lastChargeTimeMillis = System.currentTimeMillis()
        // The charge info is checked by FuseSelfCheck every time, but it is logged only when
        // getOWNDebug reports debug mode.
        val isDebug = PhoneInfoUtil.getOWNDebug(activity)
        FuseSelfCheck.checkChargeInfo(chargeInfo)
        if (isDebug) {
            Logger.d(LogMode.PAY, "chargeInfo:$chargeInfo")
        }
        activity.runOnUiThread { SdkFacade.getInstance().charge(activity, chargeInfo) }
    }

    fun hasExitView(activity: Activity): Boolean {
        // This is answered at once on the caller's thread, with no UI thread hop.
        return SdkFacade.getInstance().hasExitView(activity)
    }

    fun showExitView(activity: Activity) {
        ActionIDUtils.resetActionId()
        activity.runOnUiThread { SdkFacade.getInstance().showExitView(activity) }
    }

    //登入游戏
    fun roleLogin(activity: Activity, data: KKKGameRoleData) {
        // All three role methods follow the same order: fill empty fields, then self-check, then
        // forward on the UI thread.
        val roleData = fillDefaultRoleFields(data)
        FuseSelfCheck.checkRoleData(roleData)
        activity.runOnUiThread { SdkFacade.getInstance().roleLogin(activity, roleData) }
    }

    //角色创建
    fun roleCreate(activity: Activity, data: KKKGameRoleData) {
        val roleData = fillDefaultRoleFields(data)
        FuseSelfCheck.checkRoleData(roleData)
        activity.runOnUiThread { SdkFacade.getInstance().roleCreate(activity, roleData) }
    }

    //角色升级
    fun roleLevelUpdate(activity: Activity, data: KKKGameRoleData) {
        val roleData = fillDefaultRoleFields(data)
        FuseSelfCheck.checkRoleData(roleData)
        activity.runOnUiThread { SdkFacade.getInstance().roleLevelUpdate(activity, roleData) }
    }

    /**
     * The caller's object is changed in place and returned. Example: a null or "" power becomes
     * "0", because TextUtils.isEmpty is true for both.
     */
    private fun fillDefaultRoleFields(data: KKKGameRoleData): KKKGameRoleData {
        //空字段补默认值 0
        if (TextUtils.isEmpty(data.power)) {
            data.power = "0"
        }
        if (TextUtils.isEmpty(data.professionId)) {
            data.professionId = "0"
        }
        if (TextUtils.isEmpty(data.partyRoleId)) {
            data.partyRoleId = "0"
        }
        if (TextUtils.isEmpty(data.partyId)) {
            data.partyId = "0"
        }
        return data
    }

    //渠道个人中心
    fun showPersonView(activity: Activity) {
        ActionIDUtils.resetActionId()
        activity.runOnUiThread { SdkFacade.getInstance().showPersonView(activity) }
    }

    /*** Activity 生命周期辅助函数  */
    fun onStart(activity: Activity) {
        // The lifecycle hooks forward directly on the caller's thread. Only onResume and onDestroy
        // add extra steps.
        SdkFacade.getInstance().onStart(activity)
    }

    fun onRestart(activity: Activity) {
        SdkFacade.getInstance().onRestart(activity)
    }

    fun onPause(activity: Activity) {
        SdkFacade.getInstance().onPause(activity)
    }

    fun onResume(activity: Activity) {
        SdkFacade.getInstance().onResume(activity)
        // This records the resume step for FuseSelfCheck, after the facade has handled it.
        FuseSelfCheck.checkLifecycle(FuseSelfCheck.ACTIVITY_ONRESUME)
    }

    fun onStop(activity: Activity) {
        SdkFacade.getInstance().onStop(activity)
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
        SdkFacade.getInstance().onWindowFocusChanged(hasFocus)
    }

    fun onDestroy(activity: Activity) {
        Log.d("commonsdk", "KKKGameSdk onDestroy")
        // The action id is reset before the facade tears down for this activity.
        ActionIDUtils.resetActionId()
        SdkFacade.getInstance().onDestroy(activity)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        SdkFacade.getInstance().onActivityResult(requestCode, resultCode, intent)
    }

    fun onNewIntent(intent: Intent) {
        SdkFacade.getInstance().onNewIntent(intent)
    }

    fun onConfigurationChanged(configuration: Configuration?) {
        SdkFacade.getInstance().onConfigurationChanged(configuration!!)
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The primitive IntArray is copied into a boxed Array<Int>, and the permissions are copied
        // into an Array<String>. Every index is filled, so requireNoNulls never throws here.
        val size = grantResults.size
        val resultArray = arrayOfNulls<Int>(size)
        for (i in 0 until size) {
            resultArray[i] = grantResults[i]
        }
        SdkFacade.getInstance()
            .onRequestPermissionsResult(requestCode, arrayOf(*permissions), resultArray.requireNoNulls())
    }

    fun getPackageId(context: Context): String {
        return SdkFacade.getInstance().getPackageId(context)
    }

    fun getDeployId(context: Context): Int {
        return SdkFacade.getInstance().getDeployId(context)
    }

    /**
     * The context must not be null; the !! operator throws NullPointerException otherwise. Unlike
     * openPrivacy, this also resets the action id.
     */
    fun openGmPage(context: Context?) {
        ActionIDUtils.resetActionId()
        Logger.d("openGmPage")
        SdkFacade.getInstance().openGmPage(context!!)
    }


    fun openPrivacy(context: Context?) {
        Logger.d("openPrivacy")
        SdkFacade.getInstance().openPrivacy(context!!)
    }

    /**
     * A null context throws NullPointerException here as well, after the action id has already
     * been reset.
     */
    fun openRealNamePage(context: Context?, userId: Int) {
        ActionIDUtils.resetActionId()
        SdkFacade.getInstance().openRealNamePage(context!!, userId)
    }


    //检测绑定手机的状态
    fun checkBindPhoneState(): Boolean {
        return SdkFacade.getInstance().checkBindPhoneState()
    }

    /*****危险权限申请start*****/
    @JvmOverloads
    fun checkPermission(
        activity: Activity,
        permissions: Array<String>,
        permissionCallBack: PermissionCallBack,
        ifOnlyGrantMainChannelPermissionGroup: Boolean = false
    ) {
        // With the default false flag, permissions shared with the common SDK are removed, and
        // only the rest are requested after a tips dialog. The @JvmOverloads annotation gives Java
        // callers a three-argument form that uses this default.
        if (!ifOnlyGrantMainChannelPermissionGroup) {
            //获取公共的数组
            val coreDangerousPermissionGroup = PermissionUtils.getCommonsdkDangerousPermissions()
            //从传入的数组中，过滤掉融合公共权限，剩余的就是需要申请的
            val permissionsTemp = subtractPermissions(
                permissions,
                coreDangerousPermissionGroup
            )
            // Example: [CAMERA, a common permission] leaves [CAMERA], which is prompted for. A
            // list made only of common permissions leaves null, and the callback gets (null, null)
            // right away.
            if (null == permissionsTemp || permissionsTemp.isEmpty()) {
                Logger.d("过滤融合公共权限后，没有需要申请的权限")
                //如果剩余数组为空，则直接回调
                permissionCallBack.checkPermissionResult(null, null)
            } else {
                //如果剩余数组不为空，提示后申请
                activity.runOnUiThread {
                    requestPermissionsWithTips(activity, permissionCallBack, permissionsTemp)
                }
            }
            return
        }
        // When the flag is true, the list is requested as given, with no filtering and no tips
        // dialog.
        Logger.d(LogMode.INIT, "KKKGameSdk checkPermission begin...")
        PermissionUtil.checkPermission(activity, permissions) { grantResult, deniedResult ->
            permissionCallBack.checkPermissionResult(grantResult, deniedResult)
        }
    }

    /**
     * The source order and any duplicates are kept. The result is null rather than an empty array
     * when nothing remains.
     */
    private fun subtractPermissions(
        sourcePermissions: Array<String>,
        findPermissions: Array<String>
    ): Array<String>? {
        var desPermissions: ArrayList<String>? = null
        for (permission in sourcePermissions) {
            if (!findPermissions.contains(permission)) {
                if (null == desPermissions) {
                    desPermissions = ArrayList()
                }
                desPermissions.add(permission)
            }
        }
        return desPermissions?.toTypedArray()
    }

    /**
     * The tips dialog shows only when at least one common permission is missing and the last
     * display was over two days ago. Every path shown here ends by calling
     * callback.onResponse(null), so the init flow goes on whatever the outcome.
     */
    private fun showPrivacyPermissionTips(activity: Activity, callback: IRequestCallback) {
        val lastShowTime = SPUtils.get(activity, "permission_tips_show_time", 0L) as Long
        // 1000 * 60 * 60 * 24 * 2 = 172,800,000 ms, which still fits in Int, so the product does
        // not overflow.
        val needShow =
            System.currentTimeMillis() - lastShowTime > 1000 * 60 * 60 * 24 * 2 //2天显示一次
        val permissions = PermissionUtils.getCommonsdkDangerousPermissions()
        val allPermissionGranted =
            PermissionsGrantActivity.checkAllPermissionsGranted(activity, permissions)
        if (!allPermissionGranted && needShow) {
            //保存显示时间
            SPUtils.put(activity, "permission_tips_show_time", System.currentTimeMillis())
            permissionDialog = TipsConfirmDialog.newNoticeDialog(activity,
                "请求权限提示",
                "我们将请求以下权限，为您提供服务  <br><br>" +
                        "1.设备IMEI权限：将用于标识您使用的设备，用于防止异常登录和账号找回，以保障您的账号安全<br>" +
                        "2.存储权限：将用于储存和恢复游戏数据", { v: View? ->
                    permissionDialog?.cancel()
                    // lastShowTime was read before the new time was saved, so 0 means this is the
                    // first display ever. Only then is the system request made; after that, the
                    // user is sent to the settings dialog.
                    if (lastShowTime == 0L) {
                        checkPermission(activity, permissions,
                            object : PermissionCallBack {
                                override fun checkPermissionResult(
                                    grantResult: Array<String>?,
                                    deniedResult: Array<String>?
                                ) {
                                    //无论成功或失败，可以继续下面的流程
                                    callback.onResponse(null)
                                }
                            }, true
                        )
                    } else {
                        PermissionUtil.goSettingDialog(
                            activity,
                            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                                dialog?.cancel()
                                callback.onResponse(null)
                            },
                            PermissionUtils.getCommonsdkDangerousPermissions()
                        )
                    }
                }, "同意", { v: View? ->
                    permissionDialog?.cancel()
                    callback.onResponse(null)
                }, "不同意")
            // If the activity is finishing, the dialog is not shown and the callback never runs.
            if (!activity.isFinishing) {
                permissionDialog?.show()
            }
        } else {
            //无论成功或失败，可以继续下面的流程
            callback.onResponse(null)
        }
    }


    private fun requestPermissionsWithTips(
        activity: Activity,
        back: PermissionCallBack,
        permissions: Array<String>
    ) {
        //已全部授权则直接回调
        val allPermissionGranted =
            PermissionsGrantActivity.checkAllPermissionsGranted(activity, permissions)
        // If everything is already granted, the whole list is reported as granted and no dialog
        // appears.
        if (allPermissionGranted) {
            back.checkPermissionResult(permissions, null)
            return
        }
        // The tip text depends only on the first permission. Any first permission other than these
        // four gives an empty message. The caller never passes an empty array, so index 0 always
        // exists.
        val tips = when (permissions[0]) {
            Manifest.permission.ACCESS_FINE_LOCATION ->
                "请求权限：地理位置信息。" +
                        "用于在朋友圈功能中显示您的位置，便于您匹配附近玩家互动交流。"

            Manifest.permission.ACCESS_COARSE_LOCATION ->
                "请求权限：地理位置信息。" +
                        "用于在朋友圈功能中显示您的位置，便于您匹配附近玩家互动交流。"

            Manifest.permission.CAMERA ->
                "请求权限：摄像头、相册。" +
                        "将为您提供拍摄功能，在游戏内进行图片上传。"

            Manifest.permission.RECORD_AUDIO ->
                "请求权限：麦克风。" +
                        "将为您提供游戏内语音聊天和频道语音功能。"

            else -> {
                ""
            }
        }
        permissionDialog = TipsConfirmDialog.newNoticeDialog(activity,
            "请求权限提示", tips, { v: View? ->
                permissionDialog?.cancel()
                // The first-request time is stored per permission, using the permission string
                // itself as the SPUtils key, and only for the first entry of the list.
                val lastRequestTime = SPUtils.get(activity, permissions[0], 0L) as Long
                //未申请过权限
                if (lastRequestTime == 0L) {
                    SPUtils.put(activity, permissions[0], System.currentTimeMillis())
                    Logger.d(LogMode.INIT, "KKKGameSdk checkPermission begin...")
                    PermissionUtil.checkPermission(activity, permissions) { grantResult, deniedResult ->
                        back.checkPermissionResult(grantResult, deniedResult)
                    }
                } else { //已经申请过权限 引导去设置里面开启
                    PermissionUtil.goSettingDialog(
                        activity,
                        DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                            dialog?.cancel()
                            // A button index of 1 from the settings dialog is reported as all
                            // granted. Any other index is reported as all denied.
                            if (which == 1) {
                                back.checkPermissionResult(permissions, null)
                            } else {
                                back.checkPermissionResult(null, permissions)
                            }
                        },
                        permissions
                    )
                }
            }, "同意", { v: View? ->
                permissionDialog?.cancel()
                // Pressing the decline button reports every requested permission as denied,
                // without asking the system.
                back.checkPermissionResult(null, permissions)
            }, "不同意")
        if (!activity.isFinishing) {
            permissionDialog?.show()
        }
    }

    /**
     * 判断是否应该弹出权限说明
     *
     * @param activity
     * @param permission
     * @return true 应该弹出， false 不应该弹出
     */
    @Deprecated(message = "")
    fun shouldShowRequestPermissionRationaleCompat(
        activity: Activity,
        permission: String
    ): Boolean {
        // This is a deprecated pass-through to PermissionUtil.
        return PermissionUtil.shouldShowRequestPermissionRationaleCompat(activity, permission)
    }

    /**
     * 前往设置页面，开启权限
     *
     * @param activity
     */
    @Deprecated(message = "")
    fun goToSettingPage(activity: Activity) {
        // This is a deprecated pass-through that opens the settings page through PermissionUtil.
        PermissionUtil.goSetting(activity)
    }

    /*****危险权限申请end*****/

    /*** 切换环境  */
    fun changeHostDemo(activity: Activity) {
        // These three methods store fixed modes 1, 4 and 2. In loadConfig, the MaJia flag and an
        // ownHost value still override whatever Host.getHost returns.
        Host.setHost(activity, 1)
    }

    fun changeHostTest(activity: Activity) {
        Host.setHost(activity, 4)
    }

    fun changeHostOnline(activity: Activity) {
        Host.setHost(activity, 2)
    }

    /**
     * 检查初始用户协议与隐私弹框
     */
    fun showYinsiDailog(activity: Activity, grantPermissionCallback: IRequestCallback) {
        // The branch is chosen only after the privacy policy callback fires. Example: channel 86
        // with all flags false is not in {0, 235, 248, 254}, so the permission tips are skipped.
        SdkFacade.getInstance().showPrivacyPolicy(activity) {
            val channelId = MetaDataUtil.getPlatformChannelId(activity)
            if (MetaDataUtil.isStrictHegui(activity)
                || MetaDataUtil.hasBaiduPlugin(activity)
                || MetaDataUtil.getYunClientEnable(activity)
                || MetaDataUtil.getCopyRightFlag(activity)
                || !(channelId == 0
                        || 235 == channelId
                        || 248 == channelId
                        || 254 == channelId
                        )
            ) {
                grantPermissionCallback.onResponse(null)
            } else {
                // Only channels 0, 235, 248 and 254 reach the tips, and only when every metadata
                // flag above is false.
                showPrivacyPermissionTips(activity, grantPermissionCallback)
            }
        }
    }

    fun initWelcomeActivity(activity: Activity, callback: ICallback) {
        // This is a plain forward to SdkFacade.initWelcomeActivity.
        SdkFacade.getInstance().initWelcomeActivity(activity, callback)
    }

    //扩展功能调用，extendNeedCb 为 KKKCallback 时包装后回调结果
    @JvmOverloads
    fun extendFunctionExecute(
        activity: Activity,
        function: String,
        data: String?,
        extendNeedCb: Any? = null
    ): Any? {
        // A KKKCallback is wrapped in CallbackAdapter. Any other object, including null, is passed
        // through unchanged, and the facade's return value goes back to the caller.
        return if (extendNeedCb != null && extendNeedCb is KKKCallback) {
            SdkFacade.getInstance().extendChannelFunction(activity, function, data, CallbackAdapter(extendNeedCb))
        } else {
            SdkFacade.getInstance().extendChannelFunction(activity, function, data, extendNeedCb)
        }
    }

    //背景图片启动页
    fun showSplashPage(activity: Activity) {
        // Each call creates a new dialog and replaces the stored reference. It is shown only if
        // the splash image loads; otherwise a toast names the missing file.
        splashDialog = SplashDialog(activity)
        if (splashDialog!!.loadSplashImage(activity)) {
            splashDialog!!.show()
        } else {
            ToastUtil.toastInfo(activity.applicationContext, "找不到：kkk_splash.png")
        }
    }

    fun hideSplashPage() {
        // The reference is not cleared after dismissal, so calling this again dismisses the same
        // dialog.
        if (splashDialog != null) {
            splashDialog!!.dismiss()
        }
    }

    //已废弃，空实现
    @Deprecated("")
    fun onEvent(activity: Activity?, event: CommonEvent?, extendData: Map<String?, String?>?) {
    }

    fun initErrorHandler(context: Context) {
        // This is a plain forward to ErrorHandlerProxy.init.
        ErrorHandlerProxy.getInstance().init(context)
    }

    @Throws(JSONException::class)
    fun configErrorHandler(context: Context, jsonConfig: String) {
        // A JSONException from applyConfig reaches the caller, as the @Throws annotation declares
        // for Java callers.
        ErrorHandlerProxy.getInstance().applyConfig(context, jsonConfig)
    }

    fun getCurrentUserId(activity: Activity): String {
        // This returns an empty string rather than null when no user id is stored.
        return CommonBackLoginInfo.getInstance().userId ?: ""
    }

    fun initPushApp(application: Application) {
        // These two methods forward to PushSdk: one at Application level and one at Activity
        // level.
        PushSdk.getInstance().initApplication(application)
    }

    fun initPush(activity: Activity) {
        PushSdk.getInstance().initPush(activity)
    }

    /**
     * The adapter turns a null success result into an empty string for KKKCallback, and it ignores
     * the image and animation callbacks.
     */
    private class CallbackAdapter(private val target: KKKCallback) : ICallback {
        override fun onSuccess(result: String?) {
            target.onSuccess(result ?: "")
        }

        override fun onFailure(msg: String, code: Int) {
            target.onFailure(msg, code)
        }

        override fun onLoadImage(bitmap: Bitmap) {
        }

        override fun setAnimation(animation: Animation) {
        }
    }

    companion object {
        /**
         * The instance is created lazily on the first getInstance call.
         */
        private var instance: KKKGameSdk? = null

        private fun createInstance(): KKKGameSdk? {
            if (instance == null) {
                instance = KKKGameSdk()
            }
            return instance
        }

        /**
         * createInstance is only called from this synchronized method, so concurrent first calls
         * create exactly one instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): KKKGameSdk {
            return createInstance()!!
        }
    }
}
