/*
 * Coordinates every game-facing call between the FuseSdk dispatcher, the channel proxy and the
 * error-reporting proxy, all singletons bound once when this singleton is built. Most calls go to
 * the dispatcher first and the channel second. Some go to only one side, and the exit view and
 * welcome screen pick a side from MetaDataUtil checks. Login, reLogin, charge and extended
 * functions hand the dispatcher a callback or adapter that reaches the channel, so the dispatcher
 * decides when the channel acts. The one mutable field, yinsiAgreed, links attachBaseContext to
 * initConfig so that initConfig skips error-handler init when attachBaseContext has already done
 * it.
 */
package cn.draritro.gamesdk.framework

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import cn.draritro.gamesdk.base.entity.CommonParamMap
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo
import cn.draritro.gamesdk.base.entity.KKKGameRoleData
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo
import cn.draritro.gamesdk.base.inter.ICallback
import cn.draritro.gamesdk.base.inter.IChannelCharge
import cn.draritro.gamesdk.base.inter.IChannelExtendFunction
import cn.draritro.gamesdk.base.inter.IRequestCallback
import cn.draritro.gamesdk.base.inter.IWXApi
import cn.draritro.gamesdk.base.inter.ImplCallback
import cn.draritro.gamesdk.base.inter.KKKGameCallBack
import cn.draritro.gamesdk.base.util.Config
import cn.draritro.gamesdk.base.util.MetaDataUtil
import cn.draritro.gamesdk.base.util.Utils
import cn.draritro.gamesdk.framework.module.ModuleServiceFactory
import org.json.JSONObject

/**
 * Fuse门面类，SDK核心代码
 */
class SdkFacade {

    companion object {
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SdkFacade() }

        fun getInstance(): SdkFacade {
            return instanceLazy
        }
    }

    //调度者
    private val dispatcher: FuseSdk
    //渠道
    private val channel: ChannelProxy
    //错误上报
    private val errorHandler: ErrorHandlerProxy

    // 已同意隐私协议时，错误上报已在attachBaseContext中初始化
    private var yinsiAgreed = false

    init {
        // Must run before the proxies are fetched, because ChannelProxy and ErrorHandlerProxy look
        // up their services from this factory when they are first built.
        ModuleServiceFactory.getInstance().initModules()

        dispatcher = FuseSdk.getInstance()
        channel = ChannelProxy.getInstance()
        errorHandler = ErrorHandlerProxy.getInstance()
    }

    /**
     * 初始化fuse蜂巢SDK和渠道所需要的配置信息
     */
    fun initConfig(activity: Activity) {
        // yinsiAgreed is true only after attachBaseContext has initialized the error handler.
        // Otherwise init happens here, ahead of initFuseSdk and applyConfig.
        if (!yinsiAgreed) {
            errorHandler.init(activity)
        }
        dispatcher.initFuseSdk(activity)

        // Any key whose CommonParamMap value is null is left out, because org.json's put removes a
        // key when given null. deviceLabel and userLabel both take the utma entry.
        val configObj = JSONObject().also {
            it.put("channelName", CommonParamMap["channel"])
            it.put("fuseVersion", CommonParamMap["version"])
            it.put("platformVersion", CommonParamMap["platform_version"])
            it.put("gameId", CommonParamMap["game_id"])
            it.put("packageId", CommonParamMap["package_id"])
            it.put("deviceLabel", CommonParamMap["utma"])
            it.put("userLabel", CommonParamMap["utma"])
        }
        errorHandler.applyConfig(activity, configObj.toString())
    }

    fun initApplication(application: Application) {
        dispatcher.initApplication(application)
        channel.initApplication(application)
    }

    fun attachBaseContext(application: Application, context: Context, config: Config) {
        dispatcher.attachBaseContext(application, context, config)
        channel.attachBaseContext(application, context, config)

        // Checked after the dispatcher and channel are attached. When Utils.isAgreeYinSi reports
        // true, error reporting starts here and the flag stops initConfig from starting it again.
        if (Utils.isAgreeYinSi(context)) {
            errorHandler.init(context)
            yinsiAgreed = true
        }
    }

    /**
     * SDK初始化
     */
    fun init(activity: Activity, initInfo: KKKGameInitInfo, callback: KKKGameCallBack) {
        //初始化Fuse调度器配置信息
        dispatcher.initConfig(activity, initInfo, callback)?.let {
            //初始化渠道配置信息
            channel.init(activity, initInfo, it)
        }

        // When dispatcher.initConfig returns null, channel.init is skipped. The name and version
        // are still read and synced anyway, as empty strings if the channel gives null.
        val channelName = channel.getChannelName()
        val channelVersion = channel.getChannelVersion()
        //通知给fuse sdk，传入渠道信息
        dispatcher.syncChannelVersionInfo(channelName ?: "", channelVersion ?: "")
    }

    /**
     * 登录
     */
    fun login(activity: Activity) {
        // The block runs only if the dispatcher invokes it. The string it receives goes to the
        // channel as sysInitInfo, and only then does channel login start.
        dispatcher.login(activity) {
            channel.sendSysInitInfo(activity, it)
            channel.login(activity)
        }
    }

    /**
     * 重新登录
     */
    fun reLogin(activity: Activity) {
        // As with login, channel reLogin happens only if the dispatcher calls back.
        dispatcher.reLogin(activity) {
            channel.reLogin(activity)
        }
    }

    /**
     * 提交用户实名认证信息接口
     */
    fun submitUserInfo(activity: Activity, userInfo: KKKGameUserInfo) {
        // Handled by the dispatcher alone; the channel is not told.
        dispatcher.checkUserInfo(activity, userInfo)
    }

    /**
     * 支付接口
     */
    fun charge(activity: Activity, chargeInfo: KKKGameChargeInfo) {
        // The dispatcher receives an adapter whose getOrderId and doCharge route to the channel's
        // getOrderId and charge; whether and when they run is decided inside dispatcher.charge.
        dispatcher.charge(activity, chargeInfo, object : IChannelCharge {
            override fun getOrderId(
                activity: Activity,
                chargeInfo: KKKGameChargeInfo,
                callback: IRequestCallback
            ) {
                channel.getOrderId(activity, chargeInfo, callback)
            }

            override fun doCharge(activity: Activity, chargeInfo: KKKGameChargeInfo) {
                channel.charge(activity, chargeInfo)
            }
        })
    }

    fun hasExitView(activity: Activity): Boolean {
        // Ignores the activity and always reports true, whatever the channel says; the actual
        // choice of exit view is made in showExitView.
        return true
    }

    fun showExitView(activity: Activity) {
        // When this flag is on, the dispatcher's view is shown regardless of the channel.
        // Otherwise the channel's view is used only when hasExitView is exactly true; false, or
        // null from a missing channel service, falls back to the dispatcher.
        if (MetaDataUtil.getTencentYunClientEnable(activity)) {
            dispatcher.showExitView(activity)
        } else {
            if (channel.hasExitView(activity) == true) {
                channel.showExitView(activity)
            } else {
                dispatcher.showExitView(activity)
            }
        }
    }

    fun roleLogin(activity: Activity, roleData: KKKGameRoleData) {
        // The dispatcher is told before the channel, and role create and level update keep the
        // same order.
        dispatcher.roleLogin(activity, roleData)
        channel.roleLogin(activity, roleData)
    }

    fun roleCreate(activity: Activity, roleData: KKKGameRoleData) {
        dispatcher.roleCreate(activity, roleData)
        channel.roleCreate(activity, roleData)
    }

    fun roleLevelUpdate(activity: Activity, roleData: KKKGameRoleData) {
        dispatcher.roleLevelUpdate(activity, roleData)
        channel.roleLevelUpdate(activity, roleData)
    }

    fun showPersonView(activity: Activity) {
        channel.showPersonView(activity)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: Array<Int>) {
        channel.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun getPackageId(context: Context): String {
        // A null from the dispatcher becomes a default here and in the next getters: an empty
        // string, 0 or false.
        return dispatcher.getPackageId(context) ?: ""
    }

    fun getDeployId(context: Context): Int {
        return dispatcher.getDeployId(context) ?: 0
    }

    fun getChannelVersion(): String {
        return channel.getChannelVersion() ?: ""
    }

    fun getCurrentFuseVersionName(): String {
        return dispatcher.getCurrentFuseVersionName() ?: ""
    }

    fun openGmPage(context: Context) {
        dispatcher.openGmPage(context)
    }

    fun openPrivacy(context: Context) {
        dispatcher.openPrivacy(context)
    }

    fun openRealNamePage(context: Context, type: Int) {
        dispatcher.openRealNamePage(context, type)
    }

    fun checkBindPhoneState(): Boolean {
        return dispatcher.checkBindPhoneState() ?: false
    }

    fun showPrivacyPolicy(activity: Activity, showYinsiCallback: IRequestCallback) {
        // Delegates to showYinsiDailog with the caller's callback. The facade does not set
        // yinsiAgreed from the outcome.
        dispatcher.showYinsiDailog(activity, showYinsiCallback)
    }

    fun initWelcomeActivity(activity: Activity, callback: ICallback) {
        // Reads getYunClientEnable, a different flag from the one showExitView checks. When it is
        // set, the dispatcher runs the welcome flow; otherwise the channel does.
        if (MetaDataUtil.getYunClientEnable(activity)) {
            dispatcher.initWelcomeActivity(activity, callback)
        } else {
            channel.initWelcomeActivity(activity, callback)
        }
    }

    fun extendChannelFunction(activity: Activity, function: String, value: String?, extra: Any?): Any? {
        // In the adapter, setShareCallback sends the api to the channel through setWxApi, and a
        // null functionParams becomes an empty string before reaching the channel. The caller gets
        // whatever dispatcher.extendFunctionExecute returns.
        return dispatcher.extendFunctionExecute(activity, function, value, extra, object : IChannelExtendFunction {
            override fun setShareCallback(api: IWXApi) {
                channel.setWxApi(api)
            }

            override fun extendChannelFunctionExecute(activity: Activity, function: String, functionParams: String?): Any? {
                return channel.extendFunctionExecute(activity, function, functionParams ?: "")
            }
        })
    }

    fun onStart(activity: Activity) {
        channel.onStart(activity)
    }

    fun onRestart(activity: Activity) {
        channel.onRestart(activity)
    }

    fun onPause(activity: Activity) {
        // Pause, resume and destroy are the only lifecycle events the dispatcher sees, each
        // delivered before the channel's; start, restart, stop and the remaining callbacks reach
        // only the channel.
        dispatcher.pauseFuse(activity)
        channel.onPause(activity)
    }

    fun onResume(activity: Activity) {
        dispatcher.resumeFuse(activity)
        channel.onResume(activity)
    }

    fun onStop(activity: Activity) {
        channel.onStop(activity)
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
        channel.onWindowFocusChanged(hasFocus)
    }

    fun onDestroy(activity: Activity) {
        dispatcher.destroyFuse(activity)
        channel.onDestroy(activity)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        channel.onActivityResult(requestCode, resultCode, intent)
    }

    fun onNewIntent(data: Intent) {
        channel.onNewIntent(data)
    }

    fun onConfigurationChanged(configuration: Configuration) {
        channel.onConfigurationChanged(configuration)
    }
}
