/*
 * Gives game code one process-wide entry point to the fuse service. The first getInstance call
 * builds the single FuseSdk, whose constructor asks ModuleServiceFactory for the IFuseService
 * implementation, and that lookup runs the module launchers first. Every public method then passes
 * its arguments unchanged to that service through a safe call. So when no implementation was
 * mapped at that moment, each call does nothing and value-returning calls give null. Lifecycle
 * calls change name on the way through: pauseFuse, resumeFuse and destroyFuse reach onPause,
 * onResume and onDestroy.
 */
package cn.draritro.gamesdk.framework

import android.app.Activity
import android.app.Application
import android.content.Context

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo
import cn.draritro.gamesdk.base.entity.KKKGameRoleData
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo
import cn.draritro.gamesdk.base.inter.ICallback
import cn.draritro.gamesdk.base.inter.IChannelCharge
import cn.draritro.gamesdk.base.inter.IChannelExtendFunction
import cn.draritro.gamesdk.base.inter.IChannelLogin
import cn.draritro.gamesdk.base.inter.IChannelRelogin
import cn.draritro.gamesdk.base.inter.IRequestCallback
import cn.draritro.gamesdk.base.inter.ImplCallback
import cn.draritro.gamesdk.base.inter.KKKGameCallBack
import cn.draritro.gamesdk.base.util.Config
import cn.draritro.gamesdk.framework.module.IFuseService
import cn.draritro.gamesdk.framework.module.ModuleServiceFactory

class FuseSdk : SdkComponent() {

    companion object FuseSdkCompanion {
        /**
         * The synchronized lazy delegate makes concurrent first calls to getInstance wait on one
         * lock, so the constructor runs once per process, and with it the service lookup.
         */
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FuseSdk() }

        fun getInstance() = instanceLazy
    }

    /**
     * Resolved once, when the singleton is constructed, and never looked up again. If no
     * implementation is registered for IFuseService at that point, or creating it throws, this
     * stays null and every method below does nothing for the life of the process.
     */
    private val fuseService: IFuseService? = ModuleServiceFactory.getInstance().get(IFuseService::class.java)

    fun initFuseSdk(activity: Activity) {
        fuseService?.initFuseSdk(activity)
    }

    fun initApplication(application: Application) {
        fuseService?.initApplication(application)
    }

    fun attachBaseContext(application: Application, context: Context, config: Config) {
        fuseService?.attachBaseContext(application, context, config)
    }

    /**
     * Returns the ImplCallback the service builds from the init info and game callback, or null
     * when there is no service.
     */
    fun initConfig(activity: Activity, initInfo: KKKGameInitInfo, callback: KKKGameCallBack): ImplCallback? {
        return fuseService?.initConfig(activity, initInfo, callback)
    }

    fun syncChannelVersionInfo(channelName: String, channelVersion: String) {
        fuseService?.syncChannelVersionInfo(channelName, channelVersion)
    }

    fun login(activity: Activity, channelLogin: IChannelLogin) {
        fuseService?.login(activity, channelLogin)
    }

    fun reLogin(activity: Activity, channelRelogin: IChannelRelogin) {
        fuseService?.reLogin(activity, channelRelogin)
    }

    fun checkUserInfo(activity: Activity, userInfo: KKKGameUserInfo) {
        fuseService?.checkUserInfo(activity, userInfo)
    }

    fun charge(activity: Activity, chargeInfo: KKKGameChargeInfo, channelCharge: IChannelCharge) {
        fuseService?.charge(activity, chargeInfo, channelCharge)
    }

    fun roleLogin(activity: Activity, roleData: KKKGameRoleData) {
        fuseService?.roleLogin(activity, roleData)
    }

    fun roleCreate(activity: Activity, roleData: KKKGameRoleData) {
        fuseService?.roleCreate(activity, roleData)
    }

    fun roleLevelUpdate(activity: Activity, roleData: KKKGameRoleData) {
        fuseService?.roleLevelUpdate(activity, roleData)
    }

    fun getPackageId(context: Context) : String? {
        return fuseService?.getPackageId(context)
    }

    /**
     * The service contract returns a plain Int. The safe call widens it to Int?, so null here
     * means there is no service, not that the id is missing.
     */
    fun getDeployId(context: Context): Int? {
        return fuseService?.getDeployId(context)
    }

    fun getCurrentFuseVersionName(): String? {
        return fuseService?.getCurrentFuseVersionName()
    }

    fun openGmPage(context: Context) {
        fuseService?.openGmPage(context)
    }

    fun openPrivacy(context: Context) {
        fuseService?.openPrivacy(context)
    }

    fun openRealNamePage(context: Context, type: Int) {
        fuseService?.openRealNamePage(context, type)
    }

    fun showYinsiDailog(activity: Activity, showYinsiCallback: IRequestCallback) {
        fuseService?.showYinsiDailog(activity, showYinsiCallback)
    }

    fun extendFunctionExecute(activity: Activity, function: String, value: String?, extra: Any?, extendCallback: IChannelExtendFunction): Any? {
        return fuseService?.extendFunctionExecute(activity, function, value, extra, extendCallback)
    }


    fun pauseFuse(activity: Activity) {
        fuseService?.onPause(activity)
    }

    fun resumeFuse(activity: Activity) {
        fuseService?.onResume(activity)
    }

    fun destroyFuse(activity: Activity) {
        fuseService?.onDestroy(activity)
    }

    /**
     * Widened the same way as getDeployId: null means there is no service, not that the binding
     * state is unknown.
     */
    fun checkBindPhoneState(): Boolean? {
        return fuseService?.checkBindPhoneState()
    }

    fun showExitView(activity: Activity) {
        fuseService?.showExitView(activity)
    }

    fun initWelcomeActivity(activity: Activity, callback: ICallback) {
        fuseService?.initWelcomeActivity(activity, callback)
    }

}
