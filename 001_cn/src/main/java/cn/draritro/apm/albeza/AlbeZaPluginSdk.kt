package cn.draritro.apm.albeza

import android.content.Context
import android.text.TextUtils
import app.datacenter.DataCenterReporter
import cn.draritro.apm.albeza.datacenter.DataCenterEventAgent
import cn.draritro.apm.albeza.datacenter.DataCenterEventKey
import cn.draritro.apm.albeza.entity.PackageInfo
import cn.draritro.apm.albeza.entity.RoleInfo
import cn.draritro.apm.albeza.entity.UserInfo
import cn.draritro.gamesdk.base.util.MetaDataUtil
import device.info.DeviceInfoManager
import org.json.JSONObject
import java.util.Locale

/**
 * The data SDK as the fuse SDK calls it: data events go to the data center through
 * DataCenterReporter, track data to the fuse track url, run logs into K3DataClient's log cache.
 * The first data event starts K3DataClient with its package fields; with the setting
 * 3KWAN_SERVER_URL the data center is that server.
 */
class AlbeZaPluginSdk private constructor() {
    private var deviceInfoAgreed = false

    fun postDomesticDataV2(context: Context?, entity: DataInsideEntity?) {
        if (context == null || entity == null) {
            return
        }
        start(context, PackageInfo(entity.game_id, entity.channel, entity.package_id,
            entity.platform_version, entity.version, entity.from_id))
        // Only entities made after the privacy consent carry a context; the device details that
        // need the consent are read from the first of them.
        if (entity.context != null && !deviceInfoAgreed) {
            deviceInfoAgreed = true
            DeviceInfoManager.startInit(entity.context, isUserAgree = true)
        }
        K3DataClient.updateUserInfo(UserInfo(entity.user_id, entity.guid, entity.reg_type))
        if (!TextUtils.isEmpty(entity.role_id)) {
            K3DataClient.updateRoleInfo(RoleInfo(entity.server_id, entity.server_name, entity.role_id,
                entity.role_name, entity.role_level, entity.vip_level, entity.balance))
        }
        val eventKey = DataCenterEventKey.valueOf(entity.pn.uppercase(Locale.ROOT))
        DataCenterEventAgent.onEvent(eventKey, entity.opt_type.toIntOrNull() ?: -1, entity.user_privacy_version)
    }

    /**
     * Sends the caller's event json to domain, encrypted with the key of rsaPem (a PEM public key).
     * response: callers pass null.
     */
    fun expandV2(context: Context?, domain: String?, pn: String?, json: JSONObject?, rsaPem: String?, response: IResponse?) {
        if (domain == null || pn == null || json == null || rsaPem == null) {
            return
        }
        val publicKey = rsaPem.replace(Regex("-----[A-Z ]+-----|\\s"), "")
        DataCenterEventAgent.onExpandEvent(domain, pn, json, publicKey)
    }

    /**
     * One batch of run logs (its json names pn itself) into the log cache, then flushed and
     * uploaded. response: callers pass null.
     */
    fun postFuseRunLogV2(context: Context?, pn: String?, json: JSONObject?, response: IResponse?) {
        if (json == null) {
            return
        }
        K3DataClient.addLog(json.toString())
        K3DataClient.flushAndUploadLog()
    }

    /**
     * Starts K3DataClient unless it already runs; it does not start while a package field it
     * needs is empty, and the next event tries again.
     */
    @Synchronized
    private fun start(context: Context, packageInfo: PackageInfo) {
        if (DeviceInfoManager.packageInfo != null) {
            return
        }
        val serverUrl = MetaDataUtil.getServerUrl(context)
        if (!TextUtils.isEmpty(serverUrl)) {
            DataCenterReporter.host = "$serverUrl/"
        }
        K3DataClient.init(
            K3DataConfig.Builder()
                .setContext(context.applicationContext)
                .setPackageInfo(packageInfo)
                .build()
        )
    }

    companion object {
        private var instance: AlbeZaPluginSdk? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): AlbeZaPluginSdk {
            if (instance == null) {
                instance = AlbeZaPluginSdk()
            }
            return instance!!
        }
    }
}
