/*
 * Hooks Bugly's crash handling so that each crash's type, error type, message and stack also go
 * into the SDK run log as one JSON string at ERROR level.
 */
package cn.draritro.gamesdk.error

import cn.draritro.gamesdk.base.util.log.LogMode
import cn.draritro.gamesdk.base.util.log.RunLogManager

import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONException
import org.json.JSONObject

/**
 * The internal constructor limits creation to this module, where initBugly registers it.
 */
class BuglyCrashCallback internal constructor() : CrashReport.CrashHandleCallback() {
    override fun onCrashHandleStart(
        crashType: Int,
        errorType: String,
        errorMessage: String,
        errorStack: String
    ): Map<String, String>? {
        //上报服务器的运行日志
        try {
            val json = JSONObject()
            json.put("crashType", crashType)
            json.put("errorType", errorType)
            json.put("errorMessage", errorMessage)
            json.put("errorStack", errorStack)
            val runLogStr = json.toString()
            RunLogManager.putLogSdk("异常", LogMode.ERROR, runLogStr, "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Returning null adds no extra key-value data to the Bugly report.
        return null
    }
}
