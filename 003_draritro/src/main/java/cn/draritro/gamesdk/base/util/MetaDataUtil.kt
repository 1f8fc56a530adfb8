/*
 * Reads the SDK's per-build settings for a game app from two sources: the application's manifest
 * meta-data Bundle, fetched through PackageManager.getApplicationInfo with GET_META_DATA, and the
 * properties file named by CONFIG_NAME, read through PropertiesUtil. Two methods also parse a
 * config.json asset. The object holds no state, so the getters can be called in any order, and
 * each call repeats the package lookup. Most manifest getters catch only
 * PackageManager.NameNotFoundException, print it and return a fallback such as "", 0, false, null
 * or "1"; other exceptions in those getters propagate. getRealAppid folds many single-key reads
 * into one precedence chain and consults getPlatformChannelId on the properties side, while array
 * getters use fixed slot positions that callers index directly.
 */
package cn.draritro.gamesdk.base.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import cn.draritro.tools.PropertiesUtil
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object MetaDataUtil {
    /**
     * Properties file name passed to every PropertiesUtil lookup in this object, so all
     * properties-backed getters read the same file.
     */
    const val CONFIG_NAME = "fuse_cfg.properties"

    /**
     * Returns the text meta-data value, or "" in three cases: the key is absent, the key holds a
     * non-text value (Bundle.getString then returns null, which the elvis turns into ""), or the
     * package lookup fails.
     */
    @JvmStatic
    fun getBuglyAppId(ctx: Context): String {
        var appid = ""
        val packageManager = ctx.packageManager
        try {
            // GET_META_DATA is what makes the returned ApplicationInfo carry the manifest
            // meta-data Bundle; without the flag metaData is not filled in. Every manifest getter
            // below repeats this same lookup.
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle.containsKey("BUGLY_APPID")) {
                appid = bundle.getString("BUGLY_APPID") ?: ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appid
    }

    /**
     * The containsKey guard makes an absent key fall through to false. A present key that is not a
     * boolean also reads as false, because Bundle.getBoolean returns its default on a type
     * mismatch.
     */
    @JvmStatic
    fun getBuglyEnableDebug(context: Context): Boolean {
        val packageManager = context.packageManager
        try {
            val applicationInfo =
                packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle.containsKey("BUGLY_ENABLE_DEBUG")) {
                return bundle.getBoolean("BUGLY_ENABLE_DEBUG")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    fun getOwnHost(ctx: Context): Int {
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            return bundle.getInt("OWN_HOST")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Base URL of the SDK's server (3KWAN_SERVER_URL); where set it replaces the hosts the code picks.
     */
    @JvmStatic
    fun getServerUrl(ctx: Context): String? {
        return PropertiesUtil.getValue4Properties(ctx, CONFIG_NAME, "3KWAN_SERVER_URL")
    }

    @JvmStatic
    fun getGroupID(ctx: Context): String? {
        return PropertiesUtil.getValue4Properties(ctx,CONFIG_NAME,"3KWAN_GROUP_ID")
    }

    @JvmStatic
    fun get3kPackageId(ctx: Context): String? {
        return PropertiesUtil.getValue4Properties(ctx,CONFIG_NAME,"3KWAN_PackageID")
    }

    /**
     * A null value gives false. Otherwise Kotlin's String.toBoolean is true only for "true" in any
     * letter case, so "yes" or "1" read as false.
     */
    @JvmStatic
    fun getHasLogo(context: Context): Boolean {
        val value = PropertiesUtil.getValue4Properties(context, CONFIG_NAME, "3KWAN_HasLogo")
        return if (value == null) {
            false
        } else value.toBoolean()
    }

    /**
     * Reads the app id as an integer. A manifest value written only in digits is stored as an
     * Integer and comes back unchanged, while an absent or non-integer value gives 0.
     * getAppIdSting reads the same key as text.
     */
    @JvmStatic
    fun getAppId(ctx: Context): Int {
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            return bundle.getInt("3KWAN_AppID")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return 0
        }
    }

    @JvmStatic
    fun getAnFengAppId(ctx: Context): Int {
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            return bundle.getInt("AF_APPID")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Integer read with the usual Bundle default, so an absent key and a failed lookup both return
     * 0.
     */
    @JvmStatic
    fun getAppIdBaiducps(ctx: Context): Int {
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            return bundle.getInt("Baiducps_AppID")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return 0
    }

    @JvmStatic
    fun getAppIdSpString(ctx: Context): String {
        var appid = ""
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            appid = bundle.getString("3KWAN_AppID_sp") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appid
    }

    /**
     * Text counterpart of getAppId for the same key. A digits-only manifest value is stored as an
     * Integer, for which getString returns null, so this method then yields "".
     */
    @JvmStatic
    fun getAppIdSting(ctx: Context): String {
        var appid = ""
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            appid = bundle.getString("3KWAN_AppID") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appid
    }

    @JvmStatic
    fun getChanleId(ctx: Context): String? {
        return PropertiesUtil.getValue4Properties(ctx,CONFIG_NAME,"3KWAN_ChanleId")
    }

    /**
     * Parses the properties value with String.toInt. Text that is not a decimal integer throws
     * NumberFormatException, which nothing here catches, so it also escapes getRealAppid, which
     * calls this method twice.
     */
    @JvmStatic
    fun getPlatformChannelId(ctx: Context): Int {
        val str = PropertiesUtil.getValue4Properties(ctx,CONFIG_NAME,"3KWAN_Platform_ChanleId")
        return str.toInt()
    }

    /**
     * Returns "" both when the key is absent and when the package lookup fails; the early return
     * in the catch block gives the same result as the elvis fallback.
     */
    @JvmStatic
    fun getAppkey(context: Context): String {
        var appkey: String
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            appkey = bundle.getString("3KWAN_Appkey") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
        return appkey
    }

    @JvmStatic
    fun getChannelVersion(context: Context): String {
        var channelVersion: String
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            channelVersion = bundle.getString("3KWAN_ChannelVersion") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
        return channelVersion
    }

    @JvmStatic
    fun getAppkeyBaiducps(context: Context): String {
        var appkey = ""
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            appkey = bundle.getString("Baiducps_Appkey") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appkey
    }

    /**
     * Reads the key named gid as text, so a digits-only manifest value reads as null and the
     * method returns "".
     */
    @JvmStatic
    fun getAppidPPTV(context: Context): String {
        var appid = ""
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            appid = bundle.getString("gid") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appid
    }

    @JvmStatic
    fun getGameId(ctx: Context): String {
        return PropertiesUtil.getValue4Properties(ctx,CONFIG_NAME,"3KWAN_GAMEID")
    }

    /**
     * Returns two slots: [0] is the integer game id as decimal text, "0" when absent, and [1] is
     * the API key text or null. The whole result is null only when the package lookup fails.
     */
    @JvmStatic
    fun getMZYWParam(ctx: Context): Array<String?>? {
        val packageManager = ctx.packageManager
        val res = arrayOfNulls<String>(2)
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            res[0] = bundle.getInt("ZTY_GAME_ID").toString()
            res[1] = bundle.getString("ZTY_API_KEY")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
        return res
    }

    @JvmStatic
    fun getAppidLenovo(context: Context): String {
        var appid = ""
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            appid = bundle.getString("lenovo.open.appid") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appid
    }

    /**
     * Slot [0] holds the integer app id and slot [1] the integer server sequence number, both as
     * decimal text. The appended "" leaves the value unchanged, so a manifest 1234 becomes "1234"
     * and an absent key becomes "0".
     */
    @JvmStatic
    fun getKeyIdUC(ctx: Context): Array<String?>? {
        val res = arrayOfNulls<String>(2)
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            res[0] = bundle.getInt("3KWAN_AppID").toString() + ""
            res[1] = bundle.getInt("3KWAN_serverSeqNum").toString() + ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
        return res
    }

    /**
     * Removes every occurrence of the fixed word in the replace call from the text app id, so that
     * word followed by 1106 yields "1106". The !! throws NullPointerException when the key is
     * absent or stored as a number, and that exception is not caught here.
     */
    @JvmStatic
    fun getAppIdTX(ctx: Context): String {
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            return bundle.getString("3KWAN_AppID")!!.replace("tencent", "")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * The "1" fallback applies only when the package lookup fails. An absent key instead reads as
     * 0 through getInt and returns "0".
     */
    @JvmStatic
    fun getServerSeqNum(ctx: Context): String {
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            return bundle.getInt("3KWAN_serverSeqNum").toString() + ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return "1"
    }

    /**
     * Integer game id as decimal text: "0" when the key is absent, "" only on a failed lookup.
     */
    @JvmStatic
    fun getLBGameId(ctx: Context): String {
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            return bundle.getInt("CY_GAMEID").toString() + ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Kotlin string concatenation turns a null from getString into the text "null". An absent key
     * therefore returns "null" rather than "", while the catch path returns "".
     */
    @JvmStatic
    fun getSinaGameAppkey(ctx: Context): String {
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            return bundle?.getString("sina_game_appkey") + ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Integer PID as decimal text, giving "0" when absent and "" only on a failed lookup.
     */
    @JvmStatic
    fun getYouLongPId(ctx: Context): String {
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            return bundle.getInt("PID").toString() + ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    // Resolves the app id from whichever known channel meta-data key is present
    @JvmStatic
    fun getRealAppid(context: Context): String {
        // appid stays "" until a key supplies a value. Checks guarded by TextUtils.isEmpty(appid)
        // only fill an empty value, so the first match among them wins, while the unguarded checks
        // overwrite whatever was chosen earlier.
        var appid = ""
        val packageManager = context.packageManager
        var bundle: Bundle
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            bundle = applicationInfo.metaData
            // These three keys return at once and skip the whole chain below, so they outrank
            // every other key, including the platform-channel overrides further down.
            if (bundle.containsKey("zy_app_id")) {
                return bundle.getInt("zy_app_id").toString() + ""
            } else if (bundle.containsKey("SAMSUNG_APP_ID")) {
                return bundle.getString("SAMSUNG_APP_ID") + ""
            } else if (bundle.containsKey("DOUYU_APP_ID")) {
                return bundle.getString("DOUYU_APP_ID") + ""
            }
            // These three checks have no emptiness guard, so when several of their keys exist the
            // last one wins: AF_APPID 100 together with CM_GAME_ID 200 leaves "200". The first
            // check tests one key but reads the value of 3KWAN_GAMEID.
            if (bundle.containsKey("FY_CHANNEL_ID")) {
                appid = bundle.getInt("3KWAN_GAMEID").toString() + ""
            }
            if (bundle.containsKey("AF_APPID")) {
                appid = bundle.getInt("AF_APPID").toString() + ""
            }
            if (bundle.containsKey("CM_GAME_ID")) {
                appid = bundle.getInt("CM_GAME_ID").toString() + ""
            }
            // Bundle.getInt answers 0 for a value stored as text, so a result of "0" also triggers
            // the text read. A manifest value "a17" gives "0" from getInt and then "a17" from
            // getString, and a null text read leaves "0".
            if (TextUtils.isEmpty(appid) && bundle.containsKey("FISH_AppID")) {
                try {
                    appid = bundle.getInt("FISH_AppID").toString() + ""
                } catch (e: Exception) {
                }
                if (TextUtils.isEmpty(appid) || appid == "0") {
                    appid = bundle.getString("FISH_AppID") ?: "0"
                }
            }
            // Same integer-then-text read as the block above, except that a null text read leaves
            // "", so the later first-wins checks can still fill the value.
            if (TextUtils.isEmpty(appid) && bundle.containsKey("FenriRio_AppID")) {
                try {
                    appid = bundle.getInt("FenriRio_AppID").toString() + ""
                } catch (e: Exception) {
                }
                if (TextUtils.isEmpty(appid) || appid == "0") {
                    appid = bundle.getString("FenriRio_AppID") ?: ""
                }
            }
            if (TextUtils.isEmpty(appid) && bundle.containsKey("QHOPENSDK_APPID")) {
                appid = bundle.getInt("QHOPENSDK_APPID").toString() + ""
            }
            if (TextUtils.isEmpty(appid) && bundle.containsKey("lenovo.open.appid")) {
                appid = bundle.getString("lenovo.open.appid") ?: ""
            }

            if (TextUtils.isEmpty(appid) && bundle.containsKey("yayawan_game_id")) {
                appid = bundle.getString("yayawan_game_id") ?: ""
            }
            if (TextUtils.isEmpty(appid) && bundle.containsKey("ANFAN_VID")) {
                appid = bundle.getInt("ANFAN_VID").toString() + ""
            }
            if (TextUtils.isEmpty(appid) && bundle.containsKey("HDAppId")) {
                appid = bundle.getInt("HDAppId").toString() + ""
            }
            // When the properties channel id equals 113, GAME_ID overwrites any value chosen so
            // far, regardless of emptiness. This call throws if the property is not a decimal
            // integer.
            if (getPlatformChannelId(context) == 113) {
                if (bundle.containsKey("GAME_ID")) {
                    appid = bundle.getInt("GAME_ID").toString() + ""
                }
            }
            // Strips the two fixed words from the value chosen so far, so one of those words
            // followed by 5 becomes "5". Values picked by checks after this point are not
            // stripped.
            if (appid.contains("tencent")) {
                appid = appid.replace("tencent", "")
            }
            if (appid.contains("yaya")) {
                appid = appid.replace("yaya", "")
            }
            // A second first-wins section checked after stripping: its keys only fill an empty
            // appid, so any value found above keeps precedence over them.
            if (TextUtils.isEmpty(appid) && bundle.containsKey("GAME_ID")) {
                appid = bundle.getInt("GAME_ID").toString() + ""
            }
            if (TextUtils.isEmpty(appid) && bundle.containsKey("APPCHINA_ACCOUNT_APPID")) {
                appid = bundle.getInt("APPCHINA_ACCOUNT_APPID").toString() + ""
            }
            if (TextUtils.isEmpty(appid) && bundle.containsKey("APPID")) {
                appid = bundle.getInt("APPID").toString() + ""
            }
            if (TextUtils.isEmpty(appid) && bundle.containsKey("PID")) {
                appid = bundle.getInt("PID").toString() + ""
            }
            // The fixed prefix in the replace call is removed from the key's text, so that prefix
            // followed by 42 yields "42".
            if (TextUtils.isEmpty(appid) && bundle.containsKey("sina_game_appkey")) {
                appid = bundle.getString("sina_game_appkey") ?: ""
                appid = appid.replace("sina_", "")
            }
            if (TextUtils.isEmpty(appid) && bundle.containsKey("app_id")) {
                appid = bundle.getInt("app_id").toString() + ""
            }
            if (TextUtils.isEmpty(appid) && bundle.containsKey("ANQUSDK_APPID")) {
                // Concatenation turns a null text read into "null", which is non-empty and so
                // blocks the remaining first-wins checks.
                appid = bundle.getString("ANQUSDK_APPID") + ""
            }
            if (TextUtils.isEmpty(appid) && bundle.containsKey("CY_GAMEID")) {
                appid = bundle.getInt("CY_GAMEID").toString() + ""
            }
            // From here on the checks are unguarded overrides. Each present key replaces whatever
            // earlier steps chose, so among these the last present key in source order decides the
            // result; for example APPID 200 chosen above is replaced by U8_APPID 300 when that key
            // exists.
            if (bundle.containsKey("dw_appid")) {
                appid = bundle.getInt("dw_appid").toString() + ""
            }
            if (bundle.containsKey("SHUNWANG_GAMEID")) {
                appid = bundle.getInt("SHUNWANG_GAMEID").toString() + ""
            }
            if (bundle.containsKey("PRIVATE_IGKEY_ID")) {
                appid = bundle.getInt("PRIVATE_IGKEY_ID").toString() + ""
            }
            if (bundle.containsKey("FULIBAO_APPID")) {
                appid = bundle.getString("FULIBAO_APPID") ?: ""
            }
            if (bundle.containsKey("lepay_appid")) {
                appid = bundle.getInt("lepay_appid").toString() + ""
            }
            if (bundle.containsKey("NB_GAME_ID")) {
                appid = bundle.getInt("NB_GAME_ID").toString() + ""
            }
            if (bundle.containsKey("YXF_APPID")) {
                appid = bundle.getInt("YXF_APPID").toString() + ""
            }
            if (bundle.containsKey("MOLI_APPID")) {
                appid = bundle.getInt("MOLI_APPID").toString() + ""
            }
            if (bundle.containsKey("ZTY_GAME_ID")) {
                appid = bundle.getInt("ZTY_GAME_ID").toString() + ""
            }
            if (bundle.containsKey("CH_AppID")) {
                appid = bundle.getInt("CH_AppID").toString() + ""
            }
            if (bundle.containsKey("LHH_APPID")) {
                appid = bundle.getInt("LHH_APPID").toString() + ""
            }
            if (bundle.containsKey("KUYOU_PACKAGEID")) {
                // substring(2) drops the first two characters, so "ab1234" becomes "1234". A value
                // shorter than two characters throws StringIndexOutOfBoundsException, which is not
                // caught.
                appid = bundle.getString("KUYOU_PACKAGEID").toString().substring(2)
            }
            if (bundle.containsKey("ZSDK_APPID")) {
                appid = bundle.getInt("ZSDK_APPID").toString() + ""
            }
            if (bundle.containsKey("APP_ID")) {
                appid = bundle.getInt("APP_ID").toString() + ""
            }

            if (bundle.containsKey("U8_APPID")) {
                appid = bundle.getInt("U8_APPID").toString() + ""
            }
            if (bundle.containsKey("JF_APPID")) {
                appid = bundle.getInt("JF_APPID").toString() + ""
            }
            if (bundle.containsKey("VFPK_APPID")) {
                appid = bundle.getInt("VFPK_APPID").toString() + ""
            }
            if (bundle.containsKey("HS_APPID")) {
                appid = bundle.getInt("HS_APPID").toString() + ""
            }
            if (bundle.containsKey("GOWAN_AppID")) {
                appid = bundle.getInt("GOWAN_AppID").toString() + ""
            }
            if (bundle.containsKey("EL_ProductCode")) {
                // Drops the first five characters of the product code, so "abcde789" becomes
                // "789"; getELParams applies the same transform.
                appid = bundle.getString("EL_ProductCode")!!.substring(5) + ""
            }
            // When the properties channel id equals 8, the client-appid key overrides the value
            // with its text minus "appid=", so "appid=10086" becomes "10086". An absent key yields
            // "null" through concatenation. This reads the properties file a second time.
            if (getPlatformChannelId(context) == 8) {
                appid = bundle.getString("com.huawei.hms.client.appid") + ""
                appid = appid.replace("appid=", "")
            }
            // This key is the last unconditional override, so it outranks the channel-8 branch
            // above it.
            if (bundle.containsKey("JS_APPGAME_APPID")) {
                appid = bundle.getInt("JS_APPGAME_APPID").toString() + ""
            }
            // Fallback used only when nothing above produced a value: it tries the integer form
            // first, then the text form when the result is "0". A null text read becomes "null"
            // through concatenation.
            if (TextUtils.isEmpty(appid) && bundle.containsKey("3KWAN_AppID")) {
                try {
                    appid = bundle.getInt("3KWAN_AppID").toString() + ""
                } catch (e: Exception) {
                }
                if (TextUtils.isEmpty(appid) || appid == "0") {
                    appid = bundle.getString("3KWAN_AppID") + ""
                }
            }

            // Last resort: when every other source left appid empty, the app key text stands in as
            // the id.
            if (TextUtils.isEmpty(appid) && bundle.containsKey("3KWAN_Appkey")) {
                appid = bundle.getString("3KWAN_Appkey").toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A failed package lookup happens before any key is read, so the method then returns
            // "".
            e.printStackTrace()
        }

        return appid
    }

    /**
     * The integer read is guarded by containsKey. An absent key, a non-integer value and a failed
     * lookup all give 0.
     */
    @JvmStatic
    fun getCPID(context: Context): Int {
        val packageManager = context.packageManager
        try {
            val applicationInfo =
                packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle.containsKey("3KWAN_CPID")) {
                return bundle.getInt("3KWAN_CPID")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Text read of the same key as getCPID. A value stored as an Integer makes getString return
     * null, which concatenation turns into "null", while an absent key gives "".
     */
    @JvmStatic
    fun getCPIDByString(context: Context): String {
        var cpid = ""
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle.containsKey("3KWAN_CPID")) {
                cpid = bundle?.getString("3KWAN_CPID") + ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return cpid
    }

    /**
     * Always returns a four-slot array, even after a failed lookup: [0] integer app id as text,
     * [1] app key, [2] charge id, [3] charge key. Each slot stays null when its key is absent, and
     * a present key with a null text read becomes "null".
     */
    @JvmStatic
    fun getQQGameData(context: Context): Array<String?> {
        val datas = arrayOfNulls<String>(4)
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle.containsKey("3KWAN_AppID")) {
                datas[0] = bundle.getInt("3KWAN_AppID").toString() + ""
            }
            if (bundle.containsKey("3KWAN_Appkey")) {
                datas[1] = bundle?.getString("3KWAN_Appkey") + ""
            }
            if (bundle.containsKey("3KWAN_AppChargeID")) {
                datas[2] = bundle?.getString("3KWAN_AppChargeID") + ""
            }
            if (bundle.containsKey("3KWAN_AppChargekey")) {
                datas[3] = bundle?.getString("3KWAN_AppChargekey") + ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return datas
    }

    /**
     * The containsKey guard and the elvis both yield "" for an absent or non-text value. The
     * private key, scheme and secret getters below follow the same pattern.
     */
    @JvmStatic
    fun getGamePublicKey(context: Context): String {
        var appkey = ""
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle.containsKey("3KWAN_GamePublicKey")) {
                appkey = bundle.getString("3KWAN_GamePublicKey") ?: ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
        return appkey
    }

    @JvmStatic
    fun getGamePrivateKey(context: Context): String {
        var appkey = ""
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle.containsKey("3KWAN_GamePrivateKey")) {
                appkey = bundle.getString("3KWAN_GamePrivateKey") ?: ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
        return appkey
    }

    @JvmStatic
    fun getMOMOSCHEME(context: Context): String {
        var appkey = ""
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle.containsKey("3KWAN_MOMO_SCHEME")) {
                appkey = bundle.getString("3KWAN_MOMO_SCHEME") ?: ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
        return appkey
    }

    @JvmStatic
    fun getAppSecret(context: Context): String {
        var appSecret = ""
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle.containsKey("3KWAN_AppSecret")) {
                appSecret = bundle.getString("3KWAN_AppSecret") ?: ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
        return appSecret
    }

    /**
     * Concatenation gives the text "null" when the key is absent or not text; "" comes back only
     * from a failed lookup.
     */
    @JvmStatic
    fun getXMWAppId(context: Context): String {
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            return bundle?.getString("XMWAPPID") + ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Returns null unless at least one of the two keys exists. When only one exists, the other
     * slot holds "0" for the integer id or "null" for the text key.
     */
    @JvmStatic
    fun getBaiDuOldData(context: Context): Array<String?>? {
        var data: Array<String?>? = null
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle.containsKey("BAIDU_OLD_AppID") || bundle.containsKey("BAIDU_OLD_Appkey")) {
                data = arrayOfNulls<String>(2)
                data[0] = bundle.getInt("BAIDU_OLD_AppID").toString() + ""
                data[1] = bundle?.getString("BAIDU_OLD_Appkey") + ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
        return data
    }

    @JvmStatic
    fun getMzwAppKey(context: Context): String {
        var appkey = ""
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            appkey = bundle.getString("MZWAPPKEY") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appkey
    }

    /**
     * Five slots: [0] and [1] go through concatenation and so read "null" when absent, whereas [2]
     * to [4] are plain text reads that stay null.
     */
    @JvmStatic
    fun getSamsungData(ctx: Context): Array<String?>? {
        val res = arrayOfNulls<String>(5)
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            res[0] = bundle?.getString("SAMSUNG_APP_ID") + ""
            res[1] = bundle?.getString("SAMSUNG_APPV_KEY") + ""

            res[2] = bundle?.getString("SAMSUNG_PLATP_KEY")
            res[3] = bundle?.getString("SAMSUNG_clientID")
            res[4] = bundle?.getString("SAMSUNG_clientSecret")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
        return res
    }

    /**
     * Both slots are text reads, so an app id stored as an Integer comes back null here; getKeyId
     * reads the same id through getInt instead.
     */
    @JvmStatic
    fun getKeyIdMi(ctx: Context): Array<String?>? {
        val res = arrayOfNulls<String>(2)
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            res[0] = bundle.getString("3KWAN_AppID")
            res[1] = bundle.getString("3KWAN_Appkey")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
        return res
    }

    /**
     * Slots in order: integer app id, app key text, integer merchant id, integer server sequence
     * number and server name text. Absent integers appear as "0" and absent text as null.
     */
    @JvmStatic
    fun getBiliBiliParameter(ctx: Context): Array<String?>? {
        val res = arrayOfNulls<String>(5)
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            res[0] = bundle.getInt("3KWAN_AppID").toString() + ""
            res[1] = bundle.getString("3KWAN_Appkey")
            res[2] = bundle.getInt("3KWAN_MERCHANTID").toString() + ""
            res[3] = bundle.getInt("3KWAN_serverSeqNum").toString() + ""
            res[4] = bundle.getString("3KWAN_serverName")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
        return res
    }

    @JvmStatic
    fun getDangLeAppId(ctx: Context): String {
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            return bundle.getInt("3KWAN_AppID").toString() + ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * [0] is the integer app id as decimal text and [1] the app key text; the array is null only
     * on a failed lookup.
     */
    @JvmStatic
    fun getKeyId(ctx: Context): Array<String?>? {
        val res = arrayOfNulls<String>(2)
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            res[0] = bundle.getInt("3KWAN_AppID").toString() + ""
            res[1] = bundle.getString("3KWAN_Appkey")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
        return res
    }

    /**
     * Needs both client keys. Their text values lose the "appid=" and "cpid=" prefixes, so
     * "appid=10086" becomes "10086". Returns null when either key is missing or the lookup fails.
     */
    @JvmStatic
    fun getHuaWeiHMS(context: Context): Array<String?>? {
        var data: Array<String?>? = null
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle.containsKey("com.huawei.hms.client.appid") && bundle.containsKey("com.huawei.hms.client.cpid")) {
                data = arrayOfNulls<String>(2)
                data[0] = bundle.getString("com.huawei.hms.client.appid") + ""
                data[1] = bundle.getString("com.huawei.hms.client.cpid") + ""
                data[0] = data[0]?.replace("appid=","")
                data[1] = data[1]?.replace("cpid=","")

                return data
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Slots: CHANNEL_ID, SUN_CHANNEL_ID and GAME_ID as integer text, each "0" when absent, then
     * the app secret text.
     */
    @JvmStatic
    fun getLeiDianParameter(ctx: Context): Array<String?>? {
        val res = arrayOfNulls<String>(4)
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            res[0] = bundle.getInt("CHANNEL_ID").toString() + ""
            res[1] = bundle.getInt("SUN_CHANNEL_ID").toString() + ""
            res[2] = bundle.getInt("GAME_ID").toString() + ""
            res[3] = bundle.getString("3KWAN_AppSecret")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
        return res
    }

    /**
     * The flag key's presence decides the result: without it the method returns null. With it the
     * slots are the app name, the integer aid as text, the channel, and the flag as "true" or
     * "false".
     */
    @JvmStatic
    fun getTouTiaoEventTrackingParams(ctx: Context): Array<String?>? {
        var data: Array<String?>? = arrayOfNulls<String>(4)
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle.containsKey("TOU_TIAO_FLAG")) {
                data!![0] = bundle.getString("TOU_TIAO_APP_NAME")
                data[1] = bundle.getInt("TOU_TIAO_AID").toString()
                data[2] = bundle.getString("TOU_TIAO_CHANNEL")
                data[3] = bundle.getBoolean("TOU_TIAO_FLAG").toString()
            } else {
                data = null
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
        return data
    }

    @JvmStatic
    fun getGDTEventTrackingParams(ctx: Context): Array<String?>? {
        var data: Array<String?>? = arrayOfNulls<String>(3)
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle.containsKey("GDT_FLAG")) {
                data!![0] = bundle.getBoolean("GDT_FLAG").toString()
                // The action set id may be stored either way. A digits-only manifest value is an
                // Integer, so getString returns null and the integer read is used, turning 1109
                // into "1109"; a text value is kept as is.
                if (TextUtils.isEmpty(bundle.getString("GDT_ACTION_SET_ID"))) {
                    data[1] = bundle.getInt("GDT_ACTION_SET_ID").toString()
                } else {
                    data[1] = bundle.getString("GDT_ACTION_SET_ID")
                }
                data[2] = bundle.getString("GDT_APP_SECRET_KEY")
            } else {
                data = null
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
        return data
    }

    /**
     * [0] is the integer app id as text, "0" when absent, and [1] the key text or null.
     */
    @JvmStatic
    fun getLeHiHiParams(ctx: Context): Array<String?>? {
        val data = arrayOfNulls<String>(2)
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            data[0] = bundle.getInt("LHH_APPID").toString()
            data[1] = bundle.getString("LHH_APPKEY")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
        return data
    }

    /**
     * Integer ZSDK_APPID as decimal text, the same key that getRealAppid uses as an override.
     */
    @JvmStatic
    fun getZhiLeAppId(ctx: Context): String {
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            return bundle.getInt("ZSDK_APPID").toString() + ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * A missing property gives false; any other value is true only for "true" in any letter case.
     */
    @JvmStatic
    fun getMaJiaFlag(ctx: Context): Boolean {
        val value = PropertiesUtil.getValue4Properties(ctx,CONFIG_NAME,"3KWAN_MAJIA_FLAG")
        return value?.toBoolean() ?: false
    }

    @JvmStatic
    fun getH5GameFlag(ctx: Context): Boolean {
        val value = PropertiesUtil.getValue4Properties(ctx,CONFIG_NAME,"3KWAN_H5GAME_FLAG")
        return value?.toBoolean() ?: false
    }

    @JvmStatic
    fun getCopyRightFlag(ctx: Context): Boolean {
        val value = PropertiesUtil.getValue4Properties(ctx,CONFIG_NAME,"3KWAN_COPYRIGHT_FLAG")
        return value?.toBoolean() ?: false
    }

    @JvmStatic
    fun getDeployId(ctx: Context): String? {
        return PropertiesUtil.getValue4Properties(ctx,CONFIG_NAME,"3KWAN_DeployID")
    }

    /**
     * True whenever the lookup returns non-null, so an empty value still counts as set;
     * getDeployId returns the value itself.
     */
    @JvmStatic
    fun checkDeployId(ctx: Context): Boolean {
        return PropertiesUtil.getValue4Properties(ctx,CONFIG_NAME,"3KWAN_DeployID") != null
    }

    /**
     * getInt yields 0 both for an absent key and for a non-integer value, and 0 is mapped to "",
     * so 500 becomes "500" while a missing id becomes "".
     */
    @JvmStatic
    fun getTapTapAppId(context: Context): String {
        var appid = ""
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            val id = bundle.getInt("TapTap_AppID")
            appid = if (id != 0) "$id" else ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
        return appid
    }

    /**
     * Same zero-to-empty mapping as getTapTapAppId, applied to a different key.
     */
    @JvmStatic
    fun getOppoGameId(context: Context): String {
        var gameID = ""
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            val oppoGameID = bundle.getInt("Oppo_GAMEID")
            gameID = if (oppoGameID != 0) "$oppoGameID" else ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
        return gameID
    }

    @JvmStatic
    fun getVivoAccount(context: Context): String {
        var vivoAccount: String
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            vivoAccount = bundle.getString("Vivo_Account") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
        return vivoAccount
    }

    /**
     * The array has five slots, but only [0] and [1] are filled: the product code minus its first
     * five characters and the product key minus its first four, so "abcd9876" yields "9876". The
     * !! and substring calls throw, uncaught, when a key is absent or too short.
     */
    @JvmStatic
    fun getELParams(ctx: Context): Array<String?>? {
        val res = arrayOfNulls<String>(5)
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            res[0] = bundle.getString("EL_ProductCode")!!.substring(5) + ""
            res[1] = bundle.getString("EL_ProductKey")!!.substring(4) + ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
        return res
    }

    @JvmStatic
    fun getK3WXAppID(context: Context): String {
        var appid = ""
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            appid = bundle.getString("K3_WX_APP_ID") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
        return appid
    }

    @JvmStatic
    fun getVestId(context: Context): String? {
        return PropertiesUtil.getValue4Properties(context,CONFIG_NAME,"3KWAN_VestID")
    }

    @JvmStatic
    fun getPermissionList(context: Context): String? {
        return PropertiesUtil.getValue4Properties(context,CONFIG_NAME,"3KWAN_PERMISSION_LIST")
    }

    @JvmStatic
    fun getSDKList(context: Context): String? {
        return PropertiesUtil.getValue4Properties(context,CONFIG_NAME,"3KWAN_SDK_LIST")
    }

    /**
     * Falls back to "3k" when the property is null or empty text.
     */
    @JvmStatic
    fun getChannelName(context: Context): String {
        var channelName = PropertiesUtil.getValue4Properties(context,CONFIG_NAME,"3KWAN_ChannelName")
        if(TextUtils.isEmpty(channelName))
        {
            channelName = "3k"
        }
        return channelName
    }

    /**
     * Integer read; both an absent key and a failed lookup return 0.
     */
    @JvmStatic
    fun getJhAppID(ctx: Context): Int {
        val packageManager = ctx.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            return bundle.getInt("JUNHAI_APP_ID")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return 0
        }

    }

    @JvmStatic
    fun getMumuAppID(context: Context): String {
        var appID = ""
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            appID = bundle.getString("YOFUN_APP_ID") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appID
    }


    //寻路的参数
    @JvmStatic
    fun getXunLuParam(ctx: Context): Array<String?>? {
        // The array is built inside the try, so the only null result is a failed lookup. An absent
        // game id reads "0" and an absent game key stays null.
        try {
            val packageManager = ctx.packageManager
            val res = arrayOfNulls<String>(2)
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            res[0] = bundle.getInt("xunlu_gameId").toString()
            res[1] = bundle.getString("xunlu_gameKey")
            return res
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * False unless the key exists and holds true.
     */
    @JvmStatic
    fun getMiPayEnable(context: Context): Boolean {
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle.containsKey("FUSE_MI_PAY_ENABLE")) {
                return bundle.getBoolean("FUSE_MI_PAY_ENABLE")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * The first key takes precedence: if it exists, its value is returned even when false, and the
     * second key is consulted only when the first is absent. getTencentYunClientEnable reads the
     * second key alone.
     */
    @JvmStatic
    fun getYunClientEnable(context: Context): Boolean {
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle.containsKey("FUSE_LB_YUN_CLIENT_ENABLE")) {
                return bundle.getBoolean("FUSE_LB_YUN_CLIENT_ENABLE")
            } else if (bundle.containsKey("FUSE_TENCENT_YUN_CLIENT_ENABLE")) {
                return bundle.getBoolean("FUSE_TENCENT_YUN_CLIENT_ENABLE")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false
    }


    @JvmStatic
    fun getLBHotfixEnable(context: Context): Boolean {
        val pm = context.packageManager
        try {
            val ai = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = ai.metaData
            if (bundle.containsKey("FUSE_LB_HOTFIX_ENABLE")) {
                return bundle.getBoolean("FUSE_LB_HOTFIX_ENABLE")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return false
    }

    @JvmStatic
    fun getLBWeiClientEnable(context: Context): Boolean {
        val pm = context.packageManager
        try {
            val ai = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = ai.metaData
            if (bundle.containsKey("FUSE_LB_WEI_CLIENT_ENABLE")) {
                return bundle.getBoolean("FUSE_LB_WEI_CLIENT_ENABLE")
            }
        } catch (ex: PackageManager.NameNotFoundException) {
            ex.printStackTrace()
        }

        return false
    }

    @JvmStatic
    fun getTencentYunClientEnable(context: Context): Boolean {
        val pm = context.packageManager
        try {
            val ai = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = ai.metaData
            if (bundle.containsKey("FUSE_TENCENT_YUN_CLIENT_ENABLE")) {
                return bundle.getBoolean("FUSE_TENCENT_YUN_CLIENT_ENABLE")
            }
        } catch (ex: PackageManager.NameNotFoundException) {
            ex.printStackTrace()
        }

        return false
    }

    /**
     * Takes a nullable Context and hands it straight to PropertiesUtil; a missing property gives
     * false.
     */
    @JvmStatic
    fun isCloudTesting(context: Context?): Boolean {
        val value = PropertiesUtil.getValue4Properties(context,CONFIG_NAME,"3KWAN_CLOUD_TESTING")
        return value?.toBoolean() ?: false
    }

    @JvmStatic
    fun isStrictHegui(context: Context?): Boolean {
        val value = PropertiesUtil.getValue4Properties(context,CONFIG_NAME,"3KWAN_STRICT_HEGUI_FLAG")
        return value?.toBoolean() ?: false
    }

    /**
     * Uses the untyped Bundle.get so the id can be stored as text or as an Integer, turning 12345
     * into "12345". Any other stored type, or an absent key, leaves the result null.
     */
    @JvmStatic
    fun getKuaiShouParam(ctx: Context): String? {
        var appId: String? = null
        try {
            val packageManager = ctx.packageManager
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            val id = bundle.get("KS_APP_ID")
            if (id != null) {
                if (id is String) {
                    appId = id
                } else if (id is Int) {
                    appId = "" + id
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }

        return appId
    }

    /**
     * Removes every "APPKEY" occurrence, so "APPKEYab12" becomes "ab12". An absent key returns
     * null, as does a failed lookup.
     */
    @JvmStatic
    fun get233LeyuanParam(ctx: Context): String? {
        try {
            val packageManager = ctx.packageManager
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            val appKey = bundle.getString("LEYUAN_APPKEY")
            return appKey?.replace("APPKEY", "")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns [server id, app id, game key]. The two manifest ids accept text or Integer values,
     * as in getKuaiShouParam, and the game key comes from the "app" object of the config.json
     * asset. The broad catch turns any failure, such as a missing asset or malformed JSON, into
     * null.
     */
    @JvmStatic
    fun getZjzbParam(ctx: Context): Array<String?>? {
        try {
            val packageManager = ctx.packageManager
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            var serverID: String? = null
            val sid = bundle.get("SERVER_ID")
            if (sid != null) {
                if (sid is String) {
                    serverID = sid
                }
                if (sid is Int) {
                    serverID = "" + sid
                }
            }

            var appID: String? = null
            val id = bundle.get("APP_ID")
            if (id != null) {
                if (id is String) {
                    appID = id
                }
                if (id is Int) {
                    appID = "" + id
                }
            }

            // Lines are joined without separators, which JSON parsing tolerates because its
            // structure does not depend on newlines. use closes the reader, and with it the asset
            // stream, once reading ends.
            val input = ctx.assets.open("config.json")
            val isr = InputStreamReader(input, "UTF-8")
            val br = BufferedReader(isr)
            val sb = StringBuilder()
            br.use {
                var line = br.readLine()
                while (line != null) {
                    sb.append(line)
                    line = br.readLine()
                }
            }
            val json = JSONObject(sb.toString())
            // optJSONObject gives null when "app" is absent, leaving the slot null, while
            // optString gives "" when "app" exists but lacks game_key.
            val value = json.optJSONObject("app")?.optString("game_key")

            return arrayOf(serverID, appID, value)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Reads the same config.json asset as getZjzbParam and returns the app_id text of its "app"
     * object. The result is null on any exception or when "app" is absent, and "" when only app_id
     * is missing.
     */
    @JvmStatic
    fun getZjqmParam(ctx: Context): String? {
        try {
            val input = ctx.assets.open("config.json")
            val isr = InputStreamReader(input, "UTF-8")
            val br = BufferedReader(isr)
            val sb = StringBuilder()
            br.use {
                var line = br.readLine()
                while (line != null) {
                    sb.append(line)
                    line = br.readLine()
                }
            }
            val json = JSONObject(sb.toString())
            return json.optJSONObject("app")?.optString("app_id")
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Returns -1 when the key is absent or on any exception, including a null metaData Bundle,
     * because this catch covers Exception rather than only NameNotFoundException.
     */
    private fun getMediaPluginId(context: Context): Int {
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            return if (bundle.containsKey("FUSE_MEDIA_PLUGIN_ID")) {
                bundle.getInt("FUSE_MEDIA_PLUGIN_ID")
            } else -1
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * True only when the plugin id equals 6, so both -1 fallbacks give false.
     */
    @JvmStatic
    fun hasBaiduPlugin(context: Context): Boolean {
        return getMediaPluginId(context) == 6
    }

    /**
     * Returns [client id text or null, "1" or "0"]. An absent test flag reads false and so gives
     * "0".
     */
    @JvmStatic
    fun getTaptapParam(ctx: Context): Array<String?>? {
        try {
            val packageManager = ctx.packageManager
            val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            val id = bundle.getString("CLIENT_ID")
            val testing = bundle.getBoolean("GH_TEST")
            return arrayOf(id, if (testing) "1" else "0")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }

    }
}
