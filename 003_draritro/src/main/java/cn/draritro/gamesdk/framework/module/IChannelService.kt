/*
 * Declares the contract a channel adapter implements: setup, login, ordering and payment, role
 * reporting, exit handling and extension calls. It also has a hook for each Activity lifecycle and
 * result callback, so the host can relay them. Unlike IFuseService, every reference parameter here
 * is non-null except the Intent in onActivityResult.
 */
package cn.draritro.gamesdk.framework.module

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

interface IChannelService {

    fun init(activity: Activity, info: KKKGameInitInfo, callback: ImplCallback)

    fun login(activity: Activity)

    fun reLogin(activity: Activity)

    fun getOrderId(activity: Activity, chargeInfo: KKKGameChargeInfo, callback: IRequestCallback)

    fun charge(activity: Activity, chargeInfo: KKKGameChargeInfo)

    /**
     * getChannelVersion and getChannelName both return non-null String, so an implementation has
     * to supply a string.
     */
    fun getChannelVersion(): String

    fun getChannelName(): String

    fun showExitView(activity: Activity): Boolean

    fun hasExitView(activity: Activity): Boolean

    fun showPersonView(activity: Activity)

    fun roleLogin(activity: Activity, roleData: KKKGameRoleData)

    fun roleCreate(activity: Activity, roleData: KKKGameRoleData)

    fun roleLevelUpdate(activity: Activity, roleData: KKKGameRoleData)

    // 应用初始化接口
    fun initApplication(application: Application)

    // 初始化欢迎页接口
    fun initWelcomeActivity(activity: Activity, initCallback: ICallback)

    /**
     * There are two overloads. This one takes no callback; the next adds an extCallback typed only
     * as Any.
     */
    fun extendFunctionExecute(activity: Activity, function: String, value: String): Any?

    fun extendFunctionExecute(activity: Activity, function: String, value: String, extCallback: Any): Any?

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onConfigurationChanged(newConfig: Configuration)

    fun onStart(activity: Activity)

    fun onResume(activity: Activity)

    fun onPause(activity: Activity)

    fun onStop(activity: Activity)

    fun onDestroy(activity: Activity)

    fun onNewIntent(intent: Intent)

    fun onRestart(activity: Activity)

    /**
     * grantResults is Array<Int>, which is a boxed Integer[] on the JVM, not the int[] that
     * Activity.onRequestPermissionsResult receives, so the host has to convert before relaying.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: Array<Int>)

    fun onWindowFocusChanged(hasFocus: Boolean)

    fun setFuseWxApi(api: IWXApi)

    fun attachBaseContext(application: Application, context: Context, config: Config)
}
