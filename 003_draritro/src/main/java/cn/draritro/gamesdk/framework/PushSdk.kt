/*
 * Singleton that passes application-level and activity-level push setup to the IPushService that
 * ModuleServiceFactory supplies when it is first created. initPush reaches the service's init, and
 * both calls do nothing if no service was registered.
 */
package cn.draritro.gamesdk.framework

import android.app.Activity
import android.app.Application

import cn.draritro.gamesdk.framework.module.IPushService
import cn.draritro.gamesdk.framework.module.ModuleServiceFactory

class PushSdk: SdkComponent() {

    companion object PushSdkCompanion {
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PushSdk() }

        fun getInstance() = instanceLazy
    }

    private val pushService: IPushService? = ModuleServiceFactory.getInstance().get(IPushService::class.java)

    fun initApplication(application: Application) {
        pushService?.initApplication(application)
    }

    fun initPush(activity: Activity) {
        pushService?.init(activity)
    }
}
