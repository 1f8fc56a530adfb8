/*
 * Sends analytics events to a data-center host and gates them on a remote report switch.
 * fetchConfig requests ops.gif, decodes the Base64 JSON reply, sets reportSwitch and keepAliveGap,
 * passes decrypted log-store credentials to the callback, then flushes any queued events.
 * reportEvent builds a flat JSON row of device, user and role fields, and postEvent wraps it in a
 * rows/data envelope, encrypts and compresses it, and puts the key and metadata in the URL.
 * enqueueOrSend is the gate every request passes: while the switch is -1 it queues, at 0 it drops,
 * and at 1 it sends the queue first and then the new request.
 */
package app.datacenter

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import cn.draritro.apm.albeza.IResponse
import cn.draritro.apm.albeza.K3DataClient
import cn.draritro.apm.albeza.RealTimeSendModel
import cn.draritro.apm.albeza.datacenter.DataCenterEventKey
import cn.draritro.apm.albeza.entity.PackageInfo
import cn.draritro.component.tools.encryption.K3EncryptionHelper
import device.info.DeviceInfoManager
import device.info.SdkParams
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import logging.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 这个工具类处理以下业务
 * 1、数据中心上报开关请求处理
 * 2、打点url和数据拼接
 * 3、打点缓存处理以及网络请求
 */
object DataCenterReporter {

    // 数据中心上报开关
    private var reportSwitch = -1 // -1：初始化；0：关闭；1：打开
    // 数据中心打点上报时间间隔
    private var keepAliveGap = 300
    /**
     * Returned by getDefaultGap and never assigned; keepAliveGap starts at 300 and changes only
     * through setKeepAliveGap, which fetchConfig calls with the reply's keepalive.gap.
     */
    private val defaultGap = 900
    // 上报开关未返回前缓存的打点请求
    private var pendingRequests: MutableList<CachedRequest?>? = null
    // 数据中心地址，设置了服务器地址时由 AlbeZaPluginSdk 替换
    @JvmStatic
    var host = "https://datacenter.example/"

    /**
     * Stores the value as given, with no range check.
     */
    fun setKeepAliveGap(gap: Int) {
        keepAliveGap = gap
    }

    fun getDefaultGap(): Int {
        return defaultGap
    }

    fun getKeepAliveGap(): Int {
        return keepAliveGap
    }

    /**
     * 发起配置请求，获取数据中心上报开关以及token信息
     */
    @JvmStatic
    fun fetchConfig(packageInfo: PackageInfo?, callback: ConfigCallback?) {
        // A null package info returns before anything is sent, so neither the callback nor the
        // queue flush runs and reportSwitch keeps its current value.
        if (packageInfo == null) return;

        val url = StringBuilder()
            .append(host)
            .append("ops.gif")
            .append("?bus=").append(0)
            .append("&sys=").append("android")
            .append("&gameid=").append(packageInfo.gameId)
            .append("&dsver=").append(K3DataClient.version)
            .append("&channelid=").append(packageInfo.channelName)
            .append("&packageid=").append(packageInfo.packageId)
            .append("&os=").append(1)
            .toString()
        Logger.logDebug("请求数据中心上报开关：$url")
        val model = RealTimeSendModel()
        model.url = url
        // Only code 200 is handled; any other code leaves reportSwitch unchanged and calls neither
        // the callback nor enqueueOrSend, so queued events keep waiting.
        model.response = object : IResponse {
            override fun onCompleted(code: Int, msg: String?) {
                Logger.logDebug("数据中心上报开关返回：code=$code")
                if (code == 200) {
                    try {
                        // The body is Base64 text; decoding or JSON parsing failures land in the
                        // outer catch, which reports failure without flushing the queue.
                        val decodeMsg = String(Base64.decode(msg, Base64.DEFAULT))
                        val response = JSONObject(decodeMsg)
                        // Without an options object the switch is not assigned, so while it is
                        // still -1 queued events stay queued.
                        if (!response.has("options")) {
                            Logger.logError("没有开关及令牌数据")
                            callback?.onConfigResult(false, null)
                            return
                        }

                        val options = response.getJSONObject("options")
                        // The switch closes only when enable.report is present and false; a
                        // missing key opens it. Example: {"enable.report":false} gives 0, {} gives
                        // 1. getBoolean also accepts the strings "true" and "false"; any other
                        // value throws before the assignment, into the outer catch.
                        reportSwitch = if (options.has("enable.report") && !options.getBoolean("enable.report")) 0 else 1// 开关默认打开
                        // getInt throws for a value that is neither a number nor a numeric string,
                        // which skips the token handling and the flush.
                        if (options.has("keepalive.gap")) {
                            val gap = options.getInt("keepalive.gap")
                            setKeepAliveGap(gap)
                        }

                        // The switch is already set here, so even without token data the queue is
                        // flushed (sent at 1, dropped at 0) before returning.
                        if (!options.has("AesKey") || !options.has("STSToken")) {
                            Logger.logError("没有令牌数据")
                            callback?.onConfigResult(false, null)
                            enqueueOrSend(null, null)
                            return
                        }

                        try {
                            var decryptKey = options.optString("AesKey")
                            var tokenData = options.optString("STSToken")
                            try {
                                // Decoding is best effort: if it throws, each value keeps whatever
                                // it held at that point and processing continues.
                                decryptKey = URLDecoder.decode(decryptKey, "UTF-8")
                                tokenData = URLDecoder.decode(tokenData, "UTF-8")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Decrypts the received key material with the embedded constant as the
                            // public key; the result is the key that decryptForNetwork uses for
                            // the token payload.
                            val realKey = K3EncryptionHelper.decryptByPublicKey(decryptKey, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDPLMIJKomZKZ2zk/uE9o+L6TLOq7QyKEBHEKTfrhhX34XKpl9eXzJOBPlY6S1d6cCC37bvX0rx0bcabc3f4eprzLIDI8DYl99+Uy8d39/UYLFOX6u7P0dhROl9BIPhiWDLJ0zrDVkIiMDUz3O9Td1qsTyi7pmAueAr0c6Q5u/tZwIDAQAB")
                            // 解密可信数据请求返回数据
                            val realToken = K3EncryptionHelper.decryptForNetwork(tokenData, realKey, null)
                            // optString yields an empty string for a missing field, so the
                            // emptiness check below also catches absent keys.
                            val tokenObj = JSONObject(realToken)
                            val endPoint = tokenObj.optString("Endpoint")
                            val project = tokenObj.optString("Project")
                            val logStore = tokenObj.optString("Logstore")
                            val accessKeyId = tokenObj.optString("AccessKeyId")
                            val accessKeySecret = tokenObj.optString("AccessKeySecret")
                            val securityToken = tokenObj.optString("SecurityToken")
                            // SecurityToken is not part of this check, so it can be empty while
                            // the callback still reports success.
                            if (!TextUtils.isEmpty(endPoint) && !TextUtils.isEmpty(project) && !TextUtils.isEmpty(logStore)
                                && !TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret)
                            ) {
                                val aliConfig = SdkParams()
                                aliConfig.endpoint = endPoint
                                aliConfig.project = project
                                aliConfig.logStore = logStore
                                aliConfig.accessKeyId = accessKeyId
                                aliConfig.accessKeySecret = accessKeySecret
                                aliConfig.securityToken = securityToken

                                callback?.onConfigResult(true, aliConfig)
                            } else {
                                Logger.logError("令牌参数存在空值")
                                callback?.onConfigResult(false, null)
                            }
                        } catch (e: Exception) {
                            // Decryption or token parsing failures report failure but fall
                            // through, so the flush after this block still runs.
                            e.printStackTrace()
                            Logger.logError("令牌数据处理异常")
                            callback?.onConfigResult(false, null)
                        }
                        // 数据中心上报开关请求已返回，触发先前缓存打点数据上报
                        enqueueOrSend(null, null)
                    } catch (e: Exception) {
                        // Reached on Base64, JSON, switch or gap parsing errors; this path skips
                        // the flush, so if reportSwitch was already set, queued events go out or
                        // are dropped on the next enqueueOrSend call.
                        Logger.logError("数据中心上报开关返回结果解析异常，" + e.message)
                        e.printStackTrace()
                        callback?.onConfigResult(false, null)
                    }
                }
            }
        }
        // The config request sets only a URL on the model; event sends also set dataBytes.
        K3DataClient.send(model)
    }

    /**
     * 事件上报
     * pn 打点事件字符串，利用 DataCenterEventKey 获取枚举事件名字
     * optType 为 -1 时 opt_type 传空字符串
     */
    fun reportEvent(eventKey: DataCenterEventKey, optType: Int, privacyVersion: String?) {
        // Only a switch known to be closed stops here; while it is still -1 the event is built and
        // queued.
        if (reportSwitch == 0) {
            Logger.logDebug("关闭数据中心事件上报，不处理" + eventKey + "事件")
            return
        }

        // Lowercasing uses Locale.ROOT, so the event name is the same under every device locale
        // (a Turkish one would turn "I" into a dotless "ı").
        val pn = eventKey.toString().lowercase(Locale.ROOT)
        // Example: optType 3 becomes "3", and -1 becomes an empty opt_type.
        val opType = if (optType != -1) "$optType" else ""

        // buildEventParams returns null when any put throws, and that null is passed on to
        // postEvent without a check.
        val params = buildEventParams(pn, opType, privacyVersion)
        Logger.logDebug("打点请求参数：$params")
        // The queued request stores its full URL, so a later change to host does not affect
        // requests already queued.
        postEvent(host + "a.gif", pn, params, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDPLMIJKomZKZ2zk/uE9o+L6TLOq7QyKEBHEKTfrhhX34XKpl9eXzJOBPlY6S1d6cCC37bvX0rx0bcabc3f4eprzLIDI8DYl99+Uy8d39/UYLFOX6u7P0dhROl9BIPhiWDLJ0zrDVkIiMDUz3O9Td1qsTyi7pmAueAr0c6Q5u/tZwIDAQAB")
    }

    /**
     * 打点数据加密后发往 baseUrl，url 带上 pn 等参数；开关关闭时丢弃
     */
    fun postEvent(baseUrl: String, pn: String, params: JSONObject?, publicKey: String) {
        // If building the envelope throws, data stays null and is still handed to the encryption
        // helper.
        var data: String? = null
        try {
            val dataArray = JSONArray()
            dataArray.put(params)

            val jsonData = JSONObject()
            // dataArray holds the single entry put above, so rows is the string "1".
            jsonData.put("rows", "" + dataArray.length())
            jsonData.put("data", dataArray)
            data = jsonData.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // 助手加密可信数据
        val encryptData = K3EncryptionHelper.albeZaEncryptZip(data, publicKey)
        if (encryptData == null) {
            Logger.logDebug("数据中心上报事件的参数加密失败")
            return // 获取可信数据失败
        }
        val keyBase64 = encryptData[0] as String
        val encryptedZipAesData = encryptData[1] as ByteArray
        // 拼接打点url
        val url = StringBuilder()
            .append(baseUrl)
            .apply {
                // The builder holds only baseUrl at this point, so mpn starts the query unless
                // baseUrl already has one. Example: host + "a.gif" gives
                // ...a.gif?mpn=<pn>&ver=1&enc=r...
                val index = indexOf("?")
                if (index != -1) {
                    append("&mpn=").append(URLEncoder.encode(pn))
                } else {
                    append("?mpn=").append(URLEncoder.encode(pn))
                }
            }
            .append("&ver=1")
            .append("&enc=r")
            .append("&encmask=").append(URLEncoder.encode(keyBase64))
            .append("&cmpr=gzip")
            .apply {
                // When packageInfo is null, StringBuilder.append writes the text "null" as
                // packageid.
                val packageInfo = DeviceInfoManager.packageInfo
                append("&packageid=").append(packageInfo?.packageId)
            }
            .append("&os=").append(1)
            .toString()
        // The encrypted bytes become the request body only inside enqueueOrSend; the URL carries
        // the key and metadata.
        enqueueOrSend(url, encryptedZipAesData)
    }

    // 开关未返回时缓存（最多约 50 条），关闭时丢弃缓存，打开时先发送缓存再发送本次请求
    private fun enqueueOrSend(url: String?, encryptedZipAesData: ByteArray?) {
        // Both url and body are required to queue, so a call with null arguments has an effect
        // only once the switch is 0 or 1.
        if (reportSwitch == -1) {
            if (!TextUtils.isEmpty(url) && encryptedZipAesData != null) {
                if (pendingRequests == null) {
                    // CopyOnWriteArrayList iterates over a snapshot, so an add during the flush
                    // loop does not throw ConcurrentModificationException.
                    pendingRequests = CopyOnWriteArrayList()
                }
                // Adding is allowed while the size is 50 or less, so the queue reaches at most 51
                // entries; later events are dropped, not rotated in.
                if (pendingRequests!!.size <= 50) {
                    pendingRequests!!.add(CachedRequest(url, encryptedZipAesData))
                }
            }
        } else if (reportSwitch == 0) {
            // At 0 the queue is discarded and reset to null, and the current request, if any, is
            // dropped as well.
            if (pendingRequests != null && pendingRequests!!.size > 0) {
                pendingRequests!!.clear()
            }
            pendingRequests = null
        } else {
            if (pendingRequests != null && pendingRequests!!.size > 0) {
                // Queued requests are handed to K3DataClient in queue order, before the current
                // request.
                for (request in pendingRequests!!) {
                    val model = RealTimeSendModel()
                    model.url = request?.url
                    model.dataBytes = request?.encryptedZipAesData
                    K3DataClient.send(model)
                }
                pendingRequests!!.clear()
                // Resetting to null means a later queuing phase starts with a fresh list.
                pendingRequests = null
            }
            // Skipped for the null, null flush calls from fetchConfig, which only drain the queue.
            if (!TextUtils.isEmpty(url) && encryptedZipAesData != null) {
                val model = RealTimeSendModel()
                model.url = url
                model.dataBytes = encryptedZipAesData
                K3DataClient.send(model)
            }
        }
    }

    // 组装打点参数，出现异常时返回 null
    private fun buildEventParams(pn: String, optType: String, privacyVersion: String?): JSONObject? {
        // Any exception from a put sets the result to null, so callers get either a complete row
        // or null.
        var params: JSONObject? = null
        try {
            params = JSONObject()
            params.put("pn", pn)
            params.put("opt_type", optType)
            params.put("user_privacy_version", privacyVersion ?: "")

            val deviceInfoManager = DeviceInfoManager
            // A null value passed to put removes or skips the key, so oaid and utma can be missing
            // from the row while the other device fields get defaults below.
            params.put("oaid", deviceInfoManager.deviceDetails?.oaid) //oaid
            params.put("utma", deviceInfoManager.deviceDetails?.utma) //utma
            params.put("game_id", deviceInfoManager.packageInfo?.gameId) //game_id
            params.put("channel", deviceInfoManager.packageInfo?.channelName) //channel
            params.put("platform_version", deviceInfoManager.packageInfo?.channelVersion) //platform_version
            params.put("version", deviceInfoManager.packageInfo?.fuseVersion) //version
            params.put("package_id", deviceInfoManager.packageInfo?.packageId) //package_id
            params.put("from_id", deviceInfoManager.packageInfo?.channelId) //from_id

            // Without user info the ids default to the string "0" and reg_type to the number 0.
            if (deviceInfoManager.userInfo != null) {
                params.put("user_id", deviceInfoManager.userInfo?.userId) //user_id
                params.put("guid", deviceInfoManager.userInfo?.guid) //guid
                params.put("reg_type", deviceInfoManager.userInfo?.reg_type) //reg_type
            } else {
                params.put("user_id", "0") //user_id
                params.put("guid", "0") //guid
                params.put("reg_type", 0) //reg_type
            }

            // Without role info ids and levels default to the string "0", names and balance to
            // empty strings.
            if (deviceInfoManager.roleInfo != null) {
                params.put("server_id", deviceInfoManager.roleInfo?.serverId) //server_id
                params.put("server_name", deviceInfoManager.roleInfo?.serverName) //server_name
                params.put("role_id", deviceInfoManager.roleInfo?.roleId) //role_id
                params.put("role_name", deviceInfoManager.roleInfo?.roleName) //role_name
                params.put("role_level", deviceInfoManager.roleInfo?.roleLevel) //role_level
                params.put("vip_level", deviceInfoManager.roleInfo?.vipLevel) //vip_level
                params.put("balance", deviceInfoManager.roleInfo?.balance) //balance
            } else {
                params.put("server_id", "") //server_id
                params.put("server_name", "") //server_name
                params.put("role_id", "0") //role_id
                params.put("role_name", "") //role_name
                params.put("role_level", "0") //role_level
                params.put("vip_level", "0") //vip_level
                params.put("balance", "") //balance
            }

            // The device defaults mix types: root, simulator and net become numeric 0, every other
            // field an empty string.
            if (deviceInfoManager.deviceDetails != null) {
                params.put("device_uuid", deviceInfoManager.deviceDetails?.deviceId) // device_uuid
                params.put("operators", deviceInfoManager.deviceDetails?.simOperator) //operators
                params.put("imei", deviceInfoManager.deviceDetails?.imei) //imei
                params.put("screen", deviceInfoManager.deviceDetails?.resolution) //screen
                params.put("system_language", deviceInfoManager.deviceDetails?.language) //system_language
                params.put("root", deviceInfoManager.deviceDetails?.rooted) //root
                params.put("simulator", deviceInfoManager.deviceDetails?.emulator) //simulator
                params.put("net", deviceInfoManager.deviceDetails?.networkType) //net
                params.put("country", deviceInfoManager.deviceDetails?.country) //country
                params.put("game_version", deviceInfoManager.deviceDetails?.gameVersion) //game_version
                params.put("cpu_model", deviceInfoManager.deviceDetails?.cpuAbi) //cpu_model
                params.put("cpu_core", deviceInfoManager.deviceDetails?.cpuCount) //cpu_core
                params.put("cpu_rate", deviceInfoManager.deviceDetails?.cpuFreq) //cpu_rate
                params.put("ram", deviceInfoManager.deviceDetails?.extraInfo) //ram
                params.put("android_id", deviceInfoManager.deviceDetails?.androidId) //android_id
                params.put("serial_number", deviceInfoManager.deviceDetails?.serialNumber) //serial_number
                params.put("imsi", deviceInfoManager.deviceDetails?.imsi) //imsi
            } else {
                params.put("device_uuid", "") // device_uuid
                params.put("operators", "") //operators
                params.put("imei", "") //imei
                params.put("screen", "") //screen
                params.put("system_language", "") //system_language
                params.put("root", 0) //root
                params.put("simulator", 0) //simulator
                params.put("net", 0) //net
                params.put("country", "") //country
                params.put("game_version", "") //game_version
                params.put("cpu_model", "") //cpu_model
                params.put("cpu_core", "") //cpu_core
                params.put("cpu_rate", "") //cpu_rate
                params.put("ram", "") //ram
                params.put("android_id", "") //android_id
                params.put("serial_number", "") //serial_number
                params.put("imsi", "") //imsi
            }

            params.put("kdid", "")
            // Example: 1700000000123 ms becomes "1700000000", since integer division drops the
            // milliseconds.
            params.put("addtime", "" + System.currentTimeMillis() / 1000)//addtime   这里传递的是秒
            params.put("os", "1")//os
            // os_version and system_version below both carry Build.VERSION.RELEASE; isroot is
            // fixed at "0" while root above carries the device value.
            params.put("os_version", Build.VERSION.RELEASE)
            params.put("isroot", "0")//isroot
            params.put("server_version", "1.0")//server_version
            params.put("is_jsdk", "0") //is_jsdk
            params.put("cookie_uuid", "") //cookie_uuid
            params.put("button_id", "")
            params.put("button_ext", "")
            params.put("background", "0")
            params.put("alive_time", "")
            params.put("albeza_ver", K3DataClient.version)
            params.put("idfa", "")//idfa
            params.put("device", "")
            // system is the number 2 while os is the string "1"; both are fixed for every event.
            params.put("system", 2)
            params.put("system_version", Build.VERSION.RELEASE)
            params.put("model", Build.MODEL)
            params.put("prison_break", 0)
            params.put("mac", "")
            params.put("operator", "")
            params.put("location", "")
            // The daylight-saving short name only while daylight time is in effect now.
            params.put("timezone", TimeZone.getDefault().let { it.getDisplayName(it.inDaylightTime(Date()), TimeZone.SHORT) })
            params.put("mfrs", Build.BRAND)
            params.put("extra", "")
        } catch (e: Exception) {
            e.printStackTrace()
            params = null
        }

        return params
    }

}
