/*
 * Gathers device attributes into a shared DeviceDetails on a background thread. startInit launches
 * InitThread, which creates the details object once and then fills each field only while it is
 * empty or -1, so repeated calls keep earlier values and only fill gaps. Hardware and locale
 * fields are always attempted; identifiers, SIM data, root and network state are read only with
 * user consent.
 */
package device.info

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import cn.draritro.apm.albeza.entity.PackageInfo
import cn.draritro.apm.albeza.entity.RoleInfo
import cn.draritro.apm.albeza.entity.UserInfo
import cn.draritro.component.tools.device.K3DensityUtils
import cn.draritro.component.tools.device.K3DeviceHelper
import cn.draritro.component.tools.file.K3FileHelper
import logging.Logger

object DeviceInfoManager {

    var packageInfo: PackageInfo? = null
    var userInfo: UserInfo? = null
    var roleInfo: RoleInfo? = null

    /**
     * Created lazily by the init thread and written from it, so readers may see null or partly
     * filled values until that thread finishes.
     */
    var deviceDetails: DeviceDetails? = null

    /**
     * A null context skips collection; otherwise this returns at once while a new thread does the
     * work, on every call.
     */
    fun startInit(context: Context?, isUserAgree: Boolean) {
        context ?: return
        InitThread(isUserAgree, context).start()
    }

    /**
     * Maps the helper's network code to this module's scale: "1"→2, "2"→3, "3"→1, "5"→4, and any
     * other string, such as "4", becomes 5.
     */
    private fun convertNetworkType(net: String): Int {
        return when (net) {
            "1" -> 2
            "2" -> 3
            "3" -> 1
            "5" -> 4
            else -> 5
        }
    }

    private class InitThread(private val isUserAgree: Boolean, private val context: Context) : Thread() {
        override fun run() {
            // Reusing an existing instance lets a second init, such as one after consent is given,
            // add the consent-gated fields without refetching the rest.
            if (deviceDetails == null) {
                deviceDetails = DeviceDetails()
            }
            Logger.logDebug("initDeviceInfo. isUserAgree=$isUserAgree")

            //非敏感信息
            if (TextUtils.isEmpty(deviceDetails?.deviceId)) {
                deviceDetails?.apply {
                    this.deviceId = K3DeviceHelper.getUUID(context)
                }
            }
            if (TextUtils.isEmpty(deviceDetails?.language)) {
                deviceDetails?.apply {
                    this.language = K3DeviceHelper.language(context)
                }
            }

            if (TextUtils.isEmpty(deviceDetails?.country)) {
                deviceDetails?.apply {
                    this.country = K3DeviceHelper.country(context)
                }
            }

            // -1 means unchecked; the result is stored as 1 for an emulator and 0 otherwise.
            if (deviceDetails?.emulator == -1) {
                deviceDetails?.apply {
                    this.emulator = if (K3DeviceHelper.isEmulator()) 1 else 0
                }
            }

            if (TextUtils.isEmpty(deviceDetails?.gameVersion)) {
                deviceDetails?.apply {
                    this.gameVersion = K3FileHelper.getGameVersion(context)
                }
            }

            if (TextUtils.isEmpty(deviceDetails?.cpuAbi)) {
                deviceDetails?.apply {
                    this.cpuAbi = "${K3DeviceHelper.cpuAbi()}"
                }
            }
            if (TextUtils.isEmpty(deviceDetails?.cpuCount)) {
                deviceDetails?.apply {
                    this.cpuCount = "${K3DeviceHelper.cpuCount()}"
                }
            }
            if (TextUtils.isEmpty(deviceDetails?.cpuFreq)) {
                deviceDetails?.apply {
                    this.cpuFreq = K3DeviceHelper.cpuFreq().toString()
                }
            }

            // Resolution needs an Activity; with another context it stays empty, so a later call
            // made with an Activity can still fill it.
            if (context is Activity) {
                if (TextUtils.isEmpty(deviceDetails?.resolution)) {
                    deviceDetails?.apply {
                        // A value such as "1080x1920" would be stored as "1080*1920".
                        this.resolution = K3DensityUtils.getResolutionByFullScreen(context).replace('x', '*')
                    }
                }
            }

            // Device identifiers, SIM details, root status and network type are collected only
            // with consent; without it they keep their empty or -1 defaults.
            if (isUserAgree) {
                if (TextUtils.isEmpty(deviceDetails?.utma)) {
                    deviceDetails?.apply {
                        this.utma = K3DeviceHelper.getUTMA(context)
                    }
                }
                if (TextUtils.isEmpty(deviceDetails?.imei)) {
                    deviceDetails?.apply {
                        this.imei = K3DeviceHelper.getImei(context)
                    }
                }
                if (TextUtils.isEmpty(deviceDetails?.androidId)) {
                    deviceDetails?.apply {
                        this.androidId = K3DeviceHelper.getAndroidDeviceId(context)
                    }
                }

                if (TextUtils.isEmpty(deviceDetails?.serialNumber)) {
                    deviceDetails?.apply {
                        this.serialNumber = K3DeviceHelper.getSerialNumber()
                    }
                }
                if (TextUtils.isEmpty(deviceDetails?.imsi)) {
                    deviceDetails?.apply {
                        this.imsi = K3DeviceHelper.getImsi(context)
                    }
                }
                if (TextUtils.isEmpty(deviceDetails?.simOperator)) {
                    deviceDetails?.apply {
                        this.simOperator = K3DeviceHelper.getSimOperator(context)
                    }
                }
                if (deviceDetails?.rooted == -1) {
                    deviceDetails?.apply {
                        this.rooted = if (K3DeviceHelper.isRooted()) 1 else 0
                    }
                }
                // Converted through convertNetworkType, so an unrecognised code is stored as 5
                // rather than left at -1.
                if (deviceDetails?.networkType == -1) {
                    deviceDetails?.apply {
                        this.networkType = convertNetworkType(K3DeviceHelper.getNet(context))
                    }
                }
            }
        }
    }
}
