/*
 * Connects the error-handler module interface to CrashReporter: init starts Bugly, and config
 * parses a JSON string of report details and passes them on.
 */
package cn.draritro.gamesdk.error

import android.content.Context

import cn.draritro.gamesdk.framework.module.IErrorHandlerService

import org.json.JSONException
import org.json.JSONObject

class ErrorServiceImpl : IErrorHandlerService {
    override fun init(context: Context) {
        CrashReporter.initBugly(context)
    }

    @Throws(JSONException::class)
    override fun config(context: Context, jsonConfig: String) {
        // Each key is required: a missing one or malformed JSON throws JSONException to the caller
        // before setReportInfo runs, so nothing is partly applied.
        val json = JSONObject(jsonConfig)
        val channelName = json.getString("channelName")
        val fuseVersion = json.getString("fuseVersion")
        val platformVersion = json.getString("platformVersion")
        val gameId = json.getString("gameId")
        val packageId = json.getString("packageId")
        val deviceLabel = json.getString("deviceLabel")
        val userLabel = json.getString("userLabel")
        CrashReporter.setReportInfo(
            context,
            channelName,
            fuseVersion,
            platformVersion,
            gameId,
            packageId,
            deviceLabel,
            userLabel
        )
    }
}
