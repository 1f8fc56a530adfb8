/*
 * Declares the operations FuseSdk forwards to, one for each FuseSdk method. The lifecycle calls
 * appear here as onResume, onPause and onDestroy. Every reference parameter is nullable, so
 * implementations must handle null arguments even though FuseSdk's own signatures only pass
 * non-null ones.
 */
package cn.draritro.gamesdk.framework.module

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

interface IFuseService {
    fun initFuseSdk(activity: Activity?)

    fun initWelcomeActivity(activity: Activity?, callback: ICallback?)

    fun attachBaseContext(application: Application?, context: Context?, config: Config?)

    fun initApplication(application: Application?)

    fun login(activity: Activity?, channelLogin: IChannelLogin?)

    fun checkUserInfo(activity: Activity?, userInfo: KKKGameUserInfo?)

    fun reLogin(activity: Activity?, channelRelogin: IChannelRelogin?)

    fun syncChannelVersionInfo(channelName: String?, channelVersion: String?)

    /**
     * The ImplCallback returned here is the same type that IChannelService.init takes as its
     * callback.
     */
    fun initConfig(activity: Activity?, info: KKKGameInitInfo?, callback: KKKGameCallBack?): ImplCallback?

    fun charge(activity: Activity?, chargeInfo: KKKGameChargeInfo?, channelCharge: IChannelCharge?)

    fun roleLogin(activity: Activity?, roleData: KKKGameRoleData?)

    fun roleCreate(activity: Activity?, roleData: KKKGameRoleData?)

    fun roleLevelUpdate(activity: Activity?, roleData: KKKGameRoleData?)

    fun getPackageId(context: Context?): String?

    fun getDeployId(context: Context?): Int

    fun getCurrentFuseVersionName(): String?

    fun openGmPage(context: Context?)

    fun openPrivacy(context: Context?)

    fun openRealNamePage(context: Context?, realNameType: Int)

    fun showYinsiDailog(activity: Activity?, showYinsiCallback: IRequestCallback?)

    /**
     * FuseSdk returns this Any? result to its own caller unchanged. value, extra and
     * extendCallback may each be null.
     */
    fun extendFunctionExecute(activity: Activity?, function: String?, value: String?, extra: Any?, extendCallback: IChannelExtendFunction?): Any?

    fun onResume(activity: Activity?)

    fun onPause(activity: Activity?)

    fun onDestroy(activity: Activity?)

    /**
     * This method and getDeployId return non-nullable primitives, so an implementation has to
     * produce a value. FuseSdk's wrappers only turn them into null when no implementation exists.
     */
    fun checkBindPhoneState(): Boolean

    fun showExitView(activity: Activity?)
}
