/*
 * Keeps one process-wide map of common request parameters: app, channel and SDK identifiers plus
 * device, network and locale details. init fills it once from manifest metadata and device
 * utilities, and later calls to it do nothing; put can add or overwrite keys at any time. get
 * reads values back and turns a missing key into an empty string, so callers never receive null.
 */
package cn.draritro.gamesdk.base.entity

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import cn.draritro.gamesdk.base.Version
import cn.draritro.gamesdk.base.util.Logger
import cn.draritro.gamesdk.base.util.MetaDataUtil
import cn.draritro.gamesdk.base.util.PhoneInfoUtil
import cn.draritro.gamesdk.base.util.log.LogMode
import cn.draritro.tools.AppUtils
import cn.draritro.tools.DensityUtils
import cn.draritro.tools.TKIDUtils
import cn.draritro.tools.UUIDUtils
import cn.draritro.tools.UtmaUtils
import cn.draritro.tools.device.DeviceInfoUtils
import cn.draritro.tools.location.LocationUtils
import java.net.URLEncoder
import kotlin.jvm.JvmStatic

/**
 * 参数字典
 */
object CommonParamMap {
    private var params: MutableMap<String, Any> =
        HashMap()

    /**
     * Set to true before any value is collected, so if init throws partway the map stays partly
     * filled and later init calls return at once.
     */
    private var initialized = false

    /**
     * Reads "pkg_mark", which init does not set, so the value is "" until some caller puts that
     * key.
     */
    @JvmStatic
    val packageFileMd5: String
        get() = get("pkg_mark").toString()

    /**
     * A missing key yields "" instead of null, which lets the return type stay non-null.
     */
    @JvmStatic
    operator fun get(key: String): Any {
        val value = params[key]
        var result : Any = ""
        if (value != null){
            result = value
        }
        return result
    }

    @JvmStatic
    fun put(key: String, value: Any) {
        params[key] = value
    }

    @JvmStatic
    fun containsKey(key: String): Boolean {
        return params.containsKey(key)
    }

    /**
     * URL-encodes s as UTF-8 and turns null or empty into "none"; for example "Pixel 7" becomes
     * "Pixel+7", since URLEncoder writes a space as +.
     */
    internal fun encode(s: String?): String {
        var result = "none"
        if (!TextUtils.isEmpty(s)) {
            result = URLEncoder.encode(s, "UTF-8")
        }
        return result
    }

    @JvmStatic
    fun init(activity: Activity) {
        if (initialized) {
            //防止连续初始化两次
            return
        }
        initialized = true
        Logger.d(LogMode.INIT, "CommonParamMap.init start...")
        val context: Context = activity
        val package_id = MetaDataUtil.get3kPackageId(context)
        val game_id = MetaDataUtil.getGameId(context)
        // String templates store these ids as String, whatever type the metadata helpers return.
        params["package_id"] = "$package_id"
        params["game_id"] = "$game_id"
        val channel_id = MetaDataUtil.getPlatformChannelId(context)
        // A deploy id in the metadata takes precedence over the platform channel id for
        // "channel_id".
        val hasDeployId = MetaDataUtil.checkDeployId(context)
        if (hasDeployId){
            val deploy_id = MetaDataUtil.getDeployId(context)
            params["channel_id"] = "$deploy_id"
        }else {
            params["channel_id"] = "" + channel_id
        }
        // is_h5_sdk and sdk_type come from the same H5 flag: true gives 1 and "hybrid", false
        // gives 0 and "native". is_h5_sdk and is_majia are stored as Int, not String.
        val is_h5_sdk = if (MetaDataUtil.getH5GameFlag(context)) 1 else 0
        params["is_h5_sdk"] = is_h5_sdk
        val sdk_type = if (MetaDataUtil.getH5GameFlag(context)) "hybrid" else "native"
        params["sdk_type"] = sdk_type
        val is_majia = if (MetaDataUtil.getMaJiaFlag(context)) 1 else 0
        params["is_majia"] = is_majia
        params["server_version"] = Version.SERVER_VERSION
        params["version"] = Version.FUSE_VERSION_NAME//当前SDK的版本号
        val game_version = PhoneInfoUtil.getGameVersion(context)
        params["game_version"] = game_version
        val game_name = AppUtils.getAppName(context)
        params["game_name"] = game_name
        val operators = DeviceInfoUtils.getSimOperator(context)
        params["operators"] = operators
        val screen = DensityUtils.getResolutionByFullScreen(activity)
        params["screen"] = screen
        if (DeviceInfoUtils.isEmulator(context)) {
            params["simulator"] = "1"
        } else {
            params["simulator"] = "0"
        }
        if (MetaDataUtil.getCopyRightFlag(context)) {
            params["simulator"] = "0"
        }
        val location = LocationUtils.getLocations(context)
        params["location"] = location
        val imei = DeviceInfoUtils.getImei(context)
        params["imei"] = imei
        val imsi = DeviceInfoUtils.getImsi(context)
        params["imsi"] = imsi
        val androidID = DeviceInfoUtils.getAndroidDeviceId(context)
        params["android_id"] = androidID

        // utma 信息获取
        if (PhoneInfoUtil.getOWNDebug(context)) {
            UtmaUtils.setPrint(true, "commonsdk")
            UUIDUtils.setPrint(true, "commonsdk")
            TKIDUtils.setPrint(true, "commonsdk")
        }
        val utma = UtmaUtils.getUtmaInfo(context)
        params["utma"] = utma
        val tkid = TKIDUtils.getTKIDInfo(context)
        params["tkid"] = tkid
        val device_uuid = UUIDUtils.getUUID(context)
        params["device_uuid"] = device_uuid
        val serialNumber = DeviceInfoUtils.getSerialNumber()
        params["serial_number"] = serialNumber
        // mac and model pass through encode, so an empty value is stored as "none" instead of "",
        // unlike the other device fields.
        params["mac"] = encode(DeviceInfoUtils.getMacAddress(context))
        val net = DeviceInfoUtils.getNet(context)
        params["net"] = net
        params["os"] = "1" //os: 操作系统 1安卓
        val osVersionName = Build.VERSION.RELEASE
        params["os_version"] = osVersionName
        params["model"] = encode(DeviceInfoUtils.getModel())
        val packageName = activity.packageName
        params["package_name"] = packageName
        val mfrs = DeviceInfoUtils.getManufacturer()
        params["mfrs"] = mfrs
        val mobileBrand = DeviceInfoUtils.getDeviceBrand()
        params["mobile_brand"] = mobileBrand
        params["ssid"] = PhoneInfoUtil.getWifiName(context)
        params["bssid"] = PhoneInfoUtil.getWifiIp(context)
        val country = PhoneInfoUtil.getCountryZipCode(context)
        params["country"] = country
        val language = PhoneInfoUtil.getLanguage(context)
        params["lang"] = language
        val networkOperator = PhoneInfoUtil.getNetworkOperator(context)
        params["carrier_code"] = networkOperator
        val phone_name = Build.MODEL
        params["phone_name"] = phone_name
        val pkgFinger = PhoneInfoUtil.getSignature(context)
        params["pkg_finger"] = pkgFinger
        Logger.d(LogMode.INIT, "CommonParamMap.init end")
    }
}
