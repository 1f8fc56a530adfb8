/*
 * Push service contract with application-level and activity-level setup.
 */
package cn.draritro.gamesdk.framework.module

import android.app.Activity
import android.app.Application

interface IPushService {
    fun initApplication(application: Application)

    fun init(activity: Activity)
}
