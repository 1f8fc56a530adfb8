/*
 * Runs optional integration self-checks for the SDK and writes what it finds to the debug log
 * under one tag. selfCheck must run first. It finds the config file in assets or META-INF and
 * reads the flag stored under CHECK_KEY into isOpen. When that flag is set, it also validates
 * three required keys. The manifest, lifecycle-order, role-data and charge-info checks all do
 * nothing while isOpen is false. Each check either collects problem messages into a list and
 * prints them through logList, or logs a single all-clear line; checkLifecycle also remembers
 * which stages have been reached in callOrder.
 */
package cn.draritro.gamesdk

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo
import cn.draritro.gamesdk.base.entity.KKKGameRoleData
import cn.draritro.gamesdk.base.util.Logger
import cn.draritro.gamesdk.base.util.MetaDataUtil
import cn.draritro.gamesdk.base.util.ToastUtil
import cn.draritro.tools.FileUtils
import cn.draritro.tools.PropertiesUtil
import java.util.Properties

object FuseSelfCheck {
    /**
     * Written only by selfCheck, so every check called before it (or after it found the flag off
     * or no file) silently does nothing.
     */
    private var isOpen = false
    private val CHECK_KEY = "FUSE_SELF_CHECK"

    /**
     * PropertiesUtil.PROPERTIES_FROM_ASSETS and APPLICATION_ATTACH share the value 1000. One is a
     * source selector for PropertiesUtil and the other a checkLifecycle stage, so they must not be mixed.
     */
    val APPLICATION_ATTACH = 1000
    /**
     * Stage codes are expected in the order ATTACH, ONCREATE, INIT, ONRESUME; checkLifecycle
     * stores them in callOrder and compares each new stage against the slot before it.
     */
    val APPLICATION_ONCREATE = 1001
    val APPLICATION_INIT = 1002
    val ACTIVITY_ONRESUME = 1003

    /**
     * Slot n holds the code of stage n once that stage has been accepted, and 0 until then. Only
     * slots 0 to 3 are written, and nothing clears them, so an accepted stage stays recorded for
     * the life of the object.
     */
    private val callOrder = IntArray(10)

    /**
     * Prints the same banner line as logList, followed by a single entry.
     */
    private fun logMessage(message: Any) {
        Logger.d(CHECK_KEY, " ---------- KKKGameSDK接入自检信息,请接入方密切关注 !!! ----------")
        Logger.d(CHECK_KEY, " ---------> $message")
    }

    private fun checkProperties(properties: Properties) {
        val resultList = ArrayList<Any>()
        // containsKey is tested first, so an absent key short-circuits; a key that is present but
        // maps to an empty string is reported the same way.
        if (!properties.containsKey("3KWAN_GAMEID") || TextUtils.isEmpty(properties["3KWAN_GAMEID"].toString())) {
            resultList.add("fuse_cfg.properties文件中查找不到3KWAN_GAMEID , 或该值为null/空串")
        }
        if (!properties.containsKey("3KWAN_ChanleId") || TextUtils.isEmpty(properties["3KWAN_ChanleId"].toString())) {
            resultList.add("fuse_cfg.properties文件中查找不到3KWAN_ChanleId , 或该值为null/空串")
        }
        if (!properties.containsKey("3KWAN_PackageID") || TextUtils.isEmpty(properties["3KWAN_PackageID"].toString())) {
            resultList.add("fuse_cfg.properties文件中查找不到3KWAN_PackageID , 或该值为null/空串")
        }
        // The all-clear message also goes through logList, so the output has the same
        // banner-plus-lines shape as a failure report.
        if (resultList.size != 0) {
            logList(resultList)
        } else {
            resultList.add("fuse_cfg.properties中参数自检正常")
            logList(resultList)
        }
    }

    fun checkManifest(context: Context) {
        if (isOpen) {
            val resultList = ArrayList<Any>()
            try {
                val packageManager = context.packageManager
                // Package info is fetched twice, once per flag. The arrays are null when the
                // manifest declares no activities or providers, and the elvis fallback turns that
                // into an empty loop.
                val activitys = packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).activities ?: emptyArray()
                val providers = packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers ?: emptyArray()
                val activityAttr = ArrayList<String>()
                val providerAttr = ArrayList<String>()
                val authorityAttr = ArrayList<String>()
                for (i in activitys.indices) {
                    val activityInfo = activitys[i]
                    val name = activityInfo.name
                    activityAttr.add(name)
                }
                for (i in providers.indices) {
                    val providerInfo = providers[i]
                    providerAttr.add(providerInfo.name)
                    authorityAttr.add(providerInfo.authority)
                }
                // Matches the fully qualified class names exactly as they are declared in the
                // manifest.
                if (!activityAttr.contains("cn.draritro.gamesdk.WelcomeActivity")) {
                    resultList.add("AndroidManifest中缺少cn.draritro.gamesdk.WelcomeActivity,请检查并配置该Activity为主入口")
                }
                if (!activityAttr.contains("cn.draritro.tools.permission.PermissionsGrantActivity")) {
                    resultList.add("AndroidManifest中缺少cn.draritro.tools.permission.PermissionsGrantActivity,此Activity会影响SDK权限相关功能,请检查并配置该Activity")
                }
                if (!providerAttr.contains("cn.draritro.tools.K3FileProvider")) {
                    resultList.add("AndroidManifest中缺少cn.draritro.tools.K3FileProvider,此Provider会影响SDK强更相关功能,请检查并配置该Provider")
                } else {
                    // Runs only when the provider class is present. It expects an authority equal
                    // to packageName plus ".fileProvider"; for a package com.example.game that is
                    // com.example.game.fileProvider.
                    if (!authorityAttr.contains(context.packageName + ".fileProvider")) {
                        // The expected authority is logged just before the explanation, so the
                        // integrator sees the exact value to configure.
                        resultList.add(context.packageName + ".fileProvider")
                        resultList.add("AndroidManifest中cn.draritro.tools.K3FileProvider的Authority配置不符合规范,请检查并配置该Authority为包名.fileProvider")
                    }
                }
                if (resultList.size != 0) {
                    logList(resultList)
                } else {
                    logMessage("AndroidManifest配置自检正常")
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * A stage is recorded only if the previous slot holds the previous stage; otherwise a warning
     * is logged and the slot stays 0. That means later stages warn too. For example, ONCREATE
     * without ATTACH leaves callOrder[1] at 0, so a following INIT also logs a warning. Codes
     * outside the four stages are ignored, and repeating a stage just rewrites its slot.
     */
    fun checkLifecycle(callFrom: Int) {
        if (isOpen) {
            when (callFrom) {
                APPLICATION_ATTACH -> callOrder[0] = APPLICATION_ATTACH
                APPLICATION_ONCREATE -> if (callOrder[0] == APPLICATION_ATTACH) {
                    callOrder[1] = APPLICATION_ONCREATE
                } else {
                    logMessage("application生命周期调用异常,请检查调用initGamesApi前是否有调用attachBaseContext")
                }
                APPLICATION_INIT -> if (callOrder[1] == APPLICATION_ONCREATE) {
                    callOrder[2] = APPLICATION_INIT
                } else {
                    logMessage("application生命周期调用异常,请检查调用init前是否有调用initGamesApi")
                }
                ACTIVITY_ONRESUME -> if (callOrder[2] == APPLICATION_INIT) {
                    callOrder[3] = ACTIVITY_ONRESUME
                } else {
                    logMessage("activity生命周期调用异常,请检查调用onResume前是否有调用init")
                }
            }
        }
    }


    fun checkRoleData(roleData: KKKGameRoleData) {
        if (isOpen) {
            val resultList = ArrayList<Any>()
            if (TextUtils.isEmpty(roleData.userMoney)) {
                resultList.add("KKKGameRoleData中属性UserMoney不能为null或空串,请检查传入的UserMoney值")
            }
            if (TextUtils.isEmpty(roleData.vipLevel)) {
                resultList.add("KKKGameRoleData中属性VipLevel不能为null或空串,请检查传入的VipLevel值")
            }
            // The length rule is exact: a 9- or 11-character value is reported just like an empty
            // one.
            if (TextUtils.isEmpty(roleData.roleCTime) || roleData.roleCTime.length != 10) {
                resultList.add("KKKGameRoleData中属性RoleCTime不能为null、空串或传入值长度不等于10位,并且该值固定不能变动,请检查传入的RoleCTime值")
            }

            if (resultList.size != 0) {
                logList(resultList)
            } else {
                logMessage("KKKGameRoleData配置自检正常")
            }
        }
    }

    fun checkChargeInfo(chargeInfo: KKKGameChargeInfo) {
        if (isOpen) {
            val resultList = ArrayList<Any>()
            // Zero passes for both amount and rate; only negative values are reported.
            if (chargeInfo.amount < 0) {
                resultList.add("KKKGameChargeInfo中属性Amount不能小于0,请检查传入的Amount值")
            }
            if (TextUtils.isEmpty(chargeInfo.productName)) {
                resultList.add("KKKGameChargeInfo中属性ProductName不能为null或空串,请检查传入的ProductName值")
            }
            if (chargeInfo.rate < 0) {
                resultList.add("KKKGameChargeInfo中属性Rate不能小于0,请检查传入的Rate值")
            }
            if (TextUtils.isEmpty(chargeInfo.serverId)) {
                resultList.add("KKKGameChargeInfo中属性ServerId不能为null或空串,请检查传入的ServerId值")
            }
            if (TextUtils.isEmpty(chargeInfo.serverName)) {
                resultList.add("KKKGameChargeInfo中属性ServerName不能为null或空串,请检查传入的ServerName值")
            }

            if (TextUtils.isEmpty(chargeInfo.roleId)) {
                resultList.add("KKKGameChargeInfo中属性RoleId不能为null或空串,请检查传入的RoleId值")
            }
            if (TextUtils.isEmpty(chargeInfo.lastMoney)) {
                resultList.add("KKKGameChargeInfo中属性LastMoney不能为null或空串,请检查传入的LastMoney值")
            }
            if (TextUtils.isEmpty(chargeInfo.roleLevel)) {
                resultList.add("KKKGameChargeInfo中属性RoleLevel不能为null或空串,请检查传入的RoleLevel值")
            }
            if (TextUtils.isEmpty(chargeInfo.vipLevel)) {
                resultList.add("KKKGameChargeInfo中属性VipLevel不能为null或空串,请检查传入的VipLevel值")
            }
            if (TextUtils.isEmpty(chargeInfo.callbackURL)) {
                resultList.add("KKKGameChargeInfo中属性CallbackURL不能为null或空串,请检查传入的CallbackURL值")
            }
            if (resultList.size != 0) {
                logList(resultList)
            } else {
                logMessage("KKKGameChargeInfo配置自检正常")
            }
        }
    }


    /**
     * Must run before the other checks, since it alone sets isOpen. The assets copy takes
     * precedence over META-INF. If the file is in neither place, checks stay disabled and a toast
     * and log line are shown. Properties are loaded and validated only when the flag reads as
     * true.
     */
    fun selfCheck(context: Context) {
        var properties: Properties
        if (FileUtils.isExistInAssets(context, MetaDataUtil.CONFIG_NAME)) {
            isOpen = java.lang.Boolean.valueOf(PropertiesUtil.accessProFromAssets(context, MetaDataUtil.CONFIG_NAME, CHECK_KEY))!!
            if (isOpen) {
                properties = PropertiesUtil.getProperties(context, MetaDataUtil.CONFIG_NAME, PropertiesUtil.PROPERTIES_FROM_ASSETS)
                checkProperties(properties)
            }
        } else if (FileUtils.isExistInMetaInf(context, MetaDataUtil.CONFIG_NAME)) {
            isOpen = java.lang.Boolean.valueOf(PropertiesUtil.accessProFromMetaInf(context, MetaDataUtil.CONFIG_NAME, CHECK_KEY))!!
            if (isOpen) {
                properties = PropertiesUtil.getProperties(context, MetaDataUtil.CONFIG_NAME, PropertiesUtil.PROPERTIES_FROM_META_INF)
                checkProperties(properties)
            }
        } else {
            isOpen = false
            ToastUtil.toastInfo(context, "无法加载fuse_cfg.properties , 请检查是否存在")
            Logger.d("无法加载fuse_cfg.properties , 请检查是否存在")
        }
    }


    /**
     * Prints one banner and then one line per entry, in the order the entries were added.
     */
    private fun logList(resultList: ArrayList<Any>) {
        Logger.d(CHECK_KEY, " ---------- KKKGameSDK接入自检信息,请接入方密切关注 !!! ----------")
        for (i in resultList.indices) {
            Logger.d(CHECK_KEY, " ---------> " + resultList[i])
        }
    }
}
