/*
 * Starts Bugly crash reporting once, then attaches channel, version, game and device details to
 * later reports. initBugly must run first, because setReportInfo does nothing until initialized is
 * set. The app id comes from assets first, and from manifest meta-data only when the assets give
 * none.
 */
package cn.draritro.gamesdk.error

import android.content.Context
import android.text.TextUtils

import cn.draritro.gamesdk.base.util.Logger
import cn.draritro.gamesdk.base.util.MetaDataUtil
import cn.draritro.gamesdk.base.util.PhoneInfoUtil
import cn.draritro.gamesdk.base.util.Utils
import cn.draritro.gamesdk.base.util.log.LogMode

import com.tencent.bugly.crashreport.CrashReport

object CrashReporter {
    /**
     * Marks that initBugly finished without throwing, not that an app id was found; a run where
     * neither source gives an id still sets it and blocks later attempts.
     */
    private var initialized = false

    fun setReportInfo(
        context: Context, channelName: String,
        fuseVersion: String, platformVersion: String,
        gameId: String, packageId: String, deviceLabel: String, userLabel: String
    ) {
        if (initialized) {
            try {
                CrashReport.setAppChannel(context, channelName)
                // The app version is read through PhoneInfoUtil rather than taken from the
                // arguments, and the fuse version is passed as the app package.
                CrashReport.setAppVersion(context, PhoneInfoUtil.getGameVersion(context))
                CrashReport.setAppPackage(context, fuseVersion)
                CrashReport.putUserData(context, "ChannelVerison", platformVersion)
                CrashReport.putUserData(context, "FuseVerison", fuseVersion)
                CrashReport.putUserData(context, "PackageId", packageId)
                CrashReport.putUserData(context, "GameId", gameId)
                CrashReport.putUserData(context, "UTMA", deviceLabel)
                CrashReport.setUserId(userLabel)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun initBugly(context: Context) {
        if (initialized) {
            return
        }
        try {
            val strategy = CrashReport.UserStrategy(context)
            // The callback makes each crash Bugly handles also be queued in the run log.
            strategy.setCrashHandleCallback(BuglyCrashCallback())

            var appId = Utils.getBuglyAppId4Assets(context)
            if (!TextUtils.isEmpty(appId)) {
                Logger.d(
                    LogMode.INIT, "初始化BuglyForAssets，appId: $appId"
                )
                // The assets path always starts with debug mode off; the meta-data path below
                // reads the debug switch from meta-data.
                CrashReport.initCrashReport(
                    context,
                    appId,  //注册时申请的APPID
                    false,  //是否开启debug模式，true表示打开，false表示关闭
                    strategy
                )
            } else {
                appId = MetaDataUtil.getBuglyAppId(context)
                if (!TextUtils.isEmpty(appId)) {
                    CrashReport.initCrashReport(
                        context,
                        appId,  //注册时申请的APPID
                        MetaDataUtil.getBuglyEnableDebug(context), strategy  //是否开启debug模式，true表示打开，false表示关闭
                    )
                    Logger.d(
                        LogMode.INIT, "初始化BuglyForMetaData，appId: $appId"
                    )
                }
            }
            initialized = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
