/*
 * Forwards every game SDK call, from setup and login through payment, role events and Activity
 * lifecycle callbacks, to the IChannelService that ModuleServiceFactory supplies. One shared
 * instance looks the service up once, when it is built, and keeps that reference for the life of
 * the process. Each method is a one-line delegation through a safe call. If no service is
 * registered, every call does nothing and every getter returns null. No state beyond the service
 * reference is kept, so call order is whatever the caller imposes.
 */
package cn.draritro.gamesdk.framework

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo
import cn.draritro.gamesdk.base.entity.KKKGameRoleData
import cn.draritro.gamesdk.base.inter.ICallback
import cn.draritro.gamesdk.base.inter.IRequestCallback
import cn.draritro.gamesdk.base.inter.IWXApi
import cn.draritro.gamesdk.base.inter.ImplCallback
import cn.draritro.gamesdk.base.util.Config
import cn.draritro.gamesdk.framework.module.IChannelService
import cn.draritro.gamesdk.framework.module.ModuleServiceFactory

class ChannelProxy : SdkComponent() {

    companion object {

        /**
         * Built under a lock on the first getInstance call, so concurrent first callers get the
         * same object and the service lookup below runs once.
         */
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ChannelProxy() }

        fun getInstance(): ChannelProxy {
            return instanceLazy
        }
    }

    /**
     * Nullable, because the factory may return no implementation. Nothing repeats the lookup, so
     * the value found at construction holds for every later call.
     */
    private val channelService = ModuleServiceFactory.getInstance().get(IChannelService::class.java)

    fun initApplication(application: Application) {
        channelService?.initApplication(application)
    }

    fun attachBaseContext(application: Application, context: Context, config: Config) {
        channelService?.attachBaseContext(application, context, config)
    }

    fun init(activity: Activity, initInfo: KKKGameInitInfo, implCallback: ImplCallback) {
        channelService?.init(activity, initInfo, implCallback)
    }

    /**
     * Null when no channel service exists; SdkFacade turns that null into an empty string before
     * passing it on.
     */
    fun getChannelName(): String? {
        return channelService?.getChannelName()
    }

    fun getChannelVersion(): String? {
        return channelService?.getChannelVersion()
    }

    /**
     * The service has no dedicated method for this. The call reuses extendFunctionExecute with the
     * fixed key sysInitInfo and discards whatever that returns.
     */
    fun sendSysInitInfo(activity: Activity, initInfo: String) {
        channelService?.extendFunctionExecute(activity, "sysInitInfo", initInfo)
    }

    fun login(activity: Activity) {
        channelService?.login(activity)
    }

    fun reLogin(activity: Activity) {
        channelService?.reLogin(activity)
    }

    fun getOrderId(activity: Activity, chargeInfo: KKKGameChargeInfo, callback: IRequestCallback) {
        channelService?.getOrderId(activity, chargeInfo, callback)
    }

    fun charge(activity: Activity, chargeInfo: KKKGameChargeInfo) {
        channelService?.charge(activity, chargeInfo)
    }

    /**
     * Gives three outcomes: true, false, or null when no service exists. SdkFacade.showExitView
     * treats only true as a yes.
     */
    fun hasExitView(activity: Activity): Boolean? {
        return channelService?.hasExitView(activity)
    }

    fun showExitView(activity: Activity) {
        channelService?.showExitView(activity)
    }

    fun roleLogin(activity: Activity, roleData: KKKGameRoleData) {
        channelService?.roleLogin(activity, roleData)
    }

    fun roleCreate(activity: Activity, roleData: KKKGameRoleData) {
        channelService?.roleCreate(activity, roleData)
    }

    fun roleLevelUpdate(activity: Activity, roleData: KKKGameRoleData) {
        channelService?.roleLevelUpdate(activity, roleData)
    }

    fun showPersonView(activity: Activity) {
        channelService?.showPersonView(activity)
    }

    /**
     * grantResults is a boxed Array<Int> rather than an IntArray, so callers holding the
     * platform's int array must convert it before calling.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: Array<Int>) {
        channelService?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun initWelcomeActivity(activity: Activity, callback: ICallback) {
        channelService?.initWelcomeActivity(activity, callback)
    }

    /**
     * Hands the api to setFuseWxApi, so the proxy and the service use different names for the same
     * hand-off.
     */
    fun setWxApi(api: IWXApi) {
        channelService?.setFuseWxApi(api)
    }

    /**
     * Returns the service result unchanged, or null when no service exists.
     */
    fun extendFunctionExecute(activity: Activity, function: String, functionParams: String): Any? {
        return channelService?.extendFunctionExecute(activity, function, functionParams)
    }

    fun onStart(activity: Activity) {
        channelService?.onStart(activity)
    }

    fun onRestart(activity: Activity) {
        channelService?.onRestart(activity)
    }

    fun onPause(activity: Activity) {
        channelService?.onPause(activity)
    }

    fun onResume(activity: Activity) {
        channelService?.onResume(activity)
    }

    fun onStop(activity: Activity) {
        channelService?.onStop(activity)
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
        channelService?.onWindowFocusChanged(hasFocus)
    }

    fun onDestroy(activity: Activity) {
        channelService?.onDestroy(activity)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        channelService?.onActivityResult(requestCode, resultCode, intent)
    }

    fun onNewIntent(data: Intent) {
        channelService?.onNewIntent(data)
    }

    fun onConfigurationChanged(configuration: Configuration) {
        channelService?.onConfigurationChanged(configuration)
    }
}
