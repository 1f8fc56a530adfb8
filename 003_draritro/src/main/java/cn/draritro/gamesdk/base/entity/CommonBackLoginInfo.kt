/*
 * Carries the result of a login as mutable public fields, shared through one lazily created
 * instance from getInstance, while copyNew makes separate copies. Login code fills the fields,
 * setLoginInfo copies a fixed set of them from another instance, and the toJson variants turn
 * subsets into JSON strings. reset and release clear state between logins; release clears more
 * fields and marks the status as failed. statusCode takes the values of login_success or
 * login_platform_fail from the companion.
 */
package cn.draritro.gamesdk.base.entity

import org.json.JSONException
import org.json.JSONObject

class CommonBackLoginInfo private constructor() {
    /**
     * Compared against login_success (0) and login_platform_fail (-1); a new instance starts at 0,
     * which equals login_success until release sets -1.
     */
    @JvmField
    var statusCode = 0

    @JvmField
    var userId: String? = ""

    /**
     * Sent to the game under the "userId" key in toJson, while the userId field itself is never
     * written there.
     */
    @JvmField
    var cpUserId: String? = ""
    @JvmField
    var guid: String? = ""
    @JvmField
    var userName: String? = ""
    @JvmField
    var timestamp: String? = null
    @JvmField
    var sessionData: JSONObject? = null
    @JvmField
    var platformChanleId = 0
    @JvmField
    var hasCheck = false
    @JvmField
    var isChangeUser = false
    /**
     * Only appears in toString and in copies; toJson writes newSign under the "sign" key instead.
     */
    @JvmField
    var sign: String? = ""
    /**
     * Serialized by toJsonForJunhai and toJsonAuthCode; setLoginInfo, copyNew and release leave it
     * unchanged, so only reset clears it.
     */
    @JvmField
    var authCode: String? = ""
    @JvmField
    var channelToken: String? = ""
    @JvmField
    var cpExt: JSONObject? = null
    @JvmField
    var extChannelResp: JSONObject? = null // 扩展字段，透传给项目方
    @JvmField
    var newSign: String? = ""
    @JvmField
    var isReward = false
    @JvmField
    var isRegUser = 0
    @JvmField
    var isRealname = 0
    @JvmField
    var isBindPhone = 0
    @JvmField
    var isBindPhoneChannel = 0

    //用来打开SDK内置绑定手机页面的url
    @JvmField
    var bindPhoneUrl: String? = ""
    @JvmField
    var phone: String? = null
    @JvmField
    var agreementState = 0

    @JvmField
    var isLogined = false
    @JvmField
    var bdcpsAppId: String? = null
    @JvmField
    var bdcpsAppName: String? = null
    @JvmField
    var bdcpsTagId: String? = null
    @JvmField
    var loginRealNameCfgMode = 0
    @JvmField
    var loginRealNameCfgShowCount = 0
    @JvmField
    var guest_limit_msg: String? = ""
    @JvmField
    var ext: String? = ""
    @JvmField
    var isSkipRealname = 0

    @JvmField
    var reg_type = 0

    @JvmField
    var login_real_name_enable_manual = 0
    @JvmField
    var heartbeat_enable = 0
    @JvmField
    var heartbeat_interval = 0
    @JvmField
    var login_real_name_close_msg: String? = "" //关闭实名提示提示语

    @JvmField
    var isYuYueOK = false
    @JvmField
    var real_name_status = 0
    @JvmField
    var realname_enable = 0
    @JvmField
    var sex = 0

    /**
     * Clears the user identity, binding and agreement state, but unlike release it keeps
     * statusCode, userName, sign, timestamp, channelToken and the real-name config fields. It sets
     * phone to an empty string where release sets null. It is the only method here that clears
     * authCode and checkUserOver.
     */
    fun reset() {
        userId = ""
        cpUserId = ""
        guid = ""
        cpExt = null
        extChannelResp = null
        isBindPhone = 0
        newSign = ""
        authCode = ""
        phone = ""
        isRealname = 0
        isBindPhoneChannel = 0
        agreementState = 0
        checkUserOver = false
        isLogined = false
        reg_type = 0
    }

    /**
     * Cleared only by reset; release, setLoginInfo and copyNew do not touch it.
     */
    @JvmField
    var checkUserOver = false

    /**
     * Builds the payload for the game: cpUserId goes out as "userId", newSign as "sign" and age as
     * "user_age". JSONObject.put removes a key whose value is null, so a fresh instance yields no
     * "timestamp", "cp_ext" or "ext_channel_resp" keys. If a put throws, the keys added before it
     * are still returned.
     */
    fun toJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("statusCode", statusCode)
            jsonObject.put("userName", userName)
            jsonObject.put("userId", cpUserId)
            jsonObject.put("platformChanleId", platformChanleId)
            jsonObject.put("timestamp", timestamp)
            jsonObject.put("isChangeUser", isChangeUser)
            jsonObject.put("hasCheck", hasCheck)
            jsonObject.put("guid", guid)
            jsonObject.put("sign", newSign)
            jsonObject.put("cp_ext", cpExt)
            jsonObject.put("ext_channel_resp", extChannelResp) //扩展字段，透传给游戏方
            jsonObject.put("isReward", isReward)
            jsonObject.put("is_reg_user", isRegUser)
            jsonObject.put("user_age", age)
            jsonObject.put("agreementState", agreementState)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Emits only auth_code, platformChanleId and ext_channel_resp; a null extChannelResp leaves
     * its key out.
     */
    fun toJsonForJunhai(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("auth_code", authCode)
            jsonObject.put("platformChanleId", platformChanleId)
            jsonObject.put("ext_channel_resp", extChannelResp)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Wraps authCode alone as {"auth_code": ...}; a null authCode gives "{}".
     */
    fun toJsonAuthCode(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("auth_code", authCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Copies the same 25 fields as copyNew from bean into this instance. authCode, extChannelResp,
     * isChangeUser, sessionData, reg_type and the bdcps, heartbeat and real-name-enable fields
     * keep their current values. cpExt is assigned by reference, so editing that JSONObject
     * afterwards changes it for both instances.
     */
    fun setLoginInfo(bean: CommonBackLoginInfo) {
        statusCode = bean.statusCode
        userId = bean.userId
        cpUserId = bean.cpUserId
        guid = bean.guid
        userName = bean.userName
        timestamp = bean.timestamp
        platformChanleId = bean.platformChanleId
        hasCheck = bean.hasCheck
        sign = bean.sign
        newSign = bean.newSign
        channelToken = bean.channelToken
        cpExt = bean.cpExt
        isRegUser = bean.isRegUser
        isRealname = bean.isRealname
        isBindPhone = bean.isBindPhone
        isBindPhoneChannel = bean.isBindPhoneChannel
        bindPhoneUrl = bean.bindPhoneUrl
        phone = bean.phone
        isLogined = bean.isLogined
        loginRealNameCfgMode = bean.loginRealNameCfgMode
        loginRealNameCfgShowCount = bean.loginRealNameCfgShowCount
        guest_limit_msg = bean.guest_limit_msg
        isSkipRealname = bean.isSkipRealname
        age = bean.age
        agreementState = bean.agreementState
    }

    /**
     * Written by toJson as "user_age"; copied by setLoginInfo and copyNew and zeroed by release,
     * but not by reset.
     */
    @JvmField
    var age = 0

    @JvmField
    var guestLimitMsg: String? = "" //游客登录，限制功能提示语

    /**
     * Returns most fields to their declared defaults and sets statusCode to login_platform_fail,
     * so a released instance reads as a failed login rather than the login_success value a fresh
     * one starts with. authCode, checkUserOver, guestLimitMsg, login_real_name_enable_manual,
     * login_real_name_close_msg, isYuYueOK, real_name_status, realname_enable, the heartbeat
     * fields and sex keep their values.
     */
    fun release() {
        statusCode = login_platform_fail
        userId = ""
        cpUserId = ""
        guid = ""
        userName = ""
        timestamp = null
        sessionData = null
        platformChanleId = 0
        hasCheck = false
        isChangeUser = false
        sign = ""
        channelToken = ""
        cpExt = null
        extChannelResp = null//扩展字段，透传给项目方
        newSign = ""
        isReward = false
        isRegUser = 0
        isRealname = 0
        isBindPhone = 0
        isBindPhoneChannel = 0
        bindPhoneUrl = ""
        phone = null
        isLogined = false
        bdcpsAppId = null
        bdcpsAppName = null
        bdcpsTagId = null
        loginRealNameCfgMode = 0
        loginRealNameCfgShowCount = 0
        guest_limit_msg = ""
        ext = ""
        isSkipRealname = 0
        age = 0
        agreementState = 0
        reg_type = 0
    }

    /**
     * Lists the fields in flat text with string values quoted; null fields print as null.
     */
    override fun toString(): String {
        return "CommonBackLoginInfo{" +
                "statusCode=" + statusCode +
                ", userId='" + userId + '\'' +
                ", reg_type='" + reg_type + '\'' +
                ", cpUserId='" + cpUserId + '\'' +
                ", guid='" + guid + '\'' +
                ", userName='" + userName + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sessionData=" + sessionData +
                ", platformChanleId=" + platformChanleId +
                ", hasCheck=" + hasCheck +
                ", isChangeUser=" + isChangeUser +
                ", sign='" + sign + '\'' +
                ", auth_code='" + authCode + '\'' +
                ", channelToken='" + channelToken + '\'' +
                ", cp_ext=" + cpExt +
                ", ext_channel_resp=" + extChannelResp +
                ", new_sign='" + newSign + '\'' +
                ", isReward=" + isReward +
                ", is_reg_user=" + isRegUser +
                ", is_realname=" + isRealname +
                ", is_bind_phone=" + isBindPhone +
                ", is_bind_phone_channel=" + isBindPhoneChannel +
                ", bind_phone_url='" + bindPhoneUrl + '\'' +
                ", phone='" + phone + '\'' +
                ", isLogined=" + isLogined +
                ", bdcps_AppId='" + bdcpsAppId + '\'' +
                ", bdcps_AppName='" + bdcpsAppName + '\'' +
                ", bdcps_TagId='" + bdcpsTagId + '\'' +
                ", login_real_name_cfg_mode=" + loginRealNameCfgMode +
                ", login_real_name_cfg_show_count=" + loginRealNameCfgShowCount +
                ", guest_limit_msg='" + guest_limit_msg + '\'' +
                ", ext='" + ext + '\'' +
                ", is_skip_realname=" + isSkipRealname +
                ", age=" + age +
                ", agreementState=" + agreementState +
                '}'
    }

    companion object {
        private var instance: CommonBackLoginInfo? = null

        //登录失败的statusCode
        const val login_platform_fail = -1

        //登录成功的statusCode
        const val login_success = 0

        /**
         * Private and called only from getInstance under the companion's lock, so one shared
         * instance is created on first use and reused afterwards.
         */
        private fun ensureInstance(): CommonBackLoginInfo? {
            if (instance == null) {
                instance = CommonBackLoginInfo()
            }
            return instance
        }

        /**
         * The !! cannot fail because ensureInstance assigns before returning; every caller gets
         * the same object, so changes made through one are seen by all.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): CommonBackLoginInfo {
            return ensureInstance()!!
        }

        /**
         * Builds a separate instance with the same 25 fields setLoginInfo copies; every other
         * field keeps its declared default, so in the copy authCode is "" and extChannelResp is
         * null.
         */
        @JvmStatic
        fun copyNew(bean: CommonBackLoginInfo): CommonBackLoginInfo {
            val new_fuseLoginInfo = CommonBackLoginInfo()
            new_fuseLoginInfo.statusCode = bean.statusCode
            new_fuseLoginInfo.userId = bean.userId
            new_fuseLoginInfo.cpUserId = bean.cpUserId
            new_fuseLoginInfo.guid = bean.guid
            new_fuseLoginInfo.userName = bean.userName
            new_fuseLoginInfo.timestamp = bean.timestamp
            new_fuseLoginInfo.platformChanleId = bean.platformChanleId
            new_fuseLoginInfo.hasCheck = bean.hasCheck
            new_fuseLoginInfo.sign = bean.sign
            new_fuseLoginInfo.newSign = bean.newSign
            new_fuseLoginInfo.channelToken = bean.channelToken
            new_fuseLoginInfo.cpExt = bean.cpExt
            new_fuseLoginInfo.isRegUser = bean.isRegUser
            new_fuseLoginInfo.isRealname = bean.isRealname
            new_fuseLoginInfo.isBindPhone = bean.isBindPhone
            new_fuseLoginInfo.isBindPhoneChannel = bean.isBindPhoneChannel
            new_fuseLoginInfo.bindPhoneUrl = bean.bindPhoneUrl
            new_fuseLoginInfo.phone = bean.phone
            new_fuseLoginInfo.isLogined = bean.isLogined
            new_fuseLoginInfo.loginRealNameCfgMode = bean.loginRealNameCfgMode
            new_fuseLoginInfo.loginRealNameCfgShowCount = bean.loginRealNameCfgShowCount
            new_fuseLoginInfo.guest_limit_msg = bean.guest_limit_msg
            new_fuseLoginInfo.isSkipRealname = bean.isSkipRealname
            new_fuseLoginInfo.age = bean.age
            new_fuseLoginInfo.agreementState = bean.agreementState
            return new_fuseLoginInfo
        }
    }
}
