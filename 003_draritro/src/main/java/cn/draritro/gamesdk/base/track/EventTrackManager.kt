/*
 * Builds analytics events as JSON and passes them to EventTrackSender. invokeTrackEvent picks a
 * builder by eventType code. Each builder sets "pn" and "opt_type", then adds fields taken from
 * params, the user id from CommonBackLoginInfo and, for some events, role info from the listener.
 * sendEvent then attaches the common block and sends only when the listener reports a domain. So
 * setTrackListener must run on the shared getInstance object before any event is tracked, or every
 * event is built and then discarded.
 */
package cn.draritro.gamesdk.base.track

import android.content.Context

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo

import org.json.JSONException
import org.json.JSONObject

/**
 * 打点相关的管理类
 */
class EventTrackManager private constructor() {

    /**
     * Stays null until setTrackListener is called. While it is null, all three getters return null
     * and sendEvent drops every event.
     */
    private var trackListener: TrackListener? = null

    // 获取个人角色账户信息
    fun getRoleInfo(): JSONObject? {
        return if (trackListener != null) {
            trackListener!!.getRoleParam()
        } else null
    }

    // 获取公共信息
    fun getCommonInfo(): JSONObject? {
        return if (trackListener != null) {
            trackListener!!.getCommonParam()
        } else null
    }

    // 获取当前生效的域名
    private fun getFuseDomain(): String? {
        return if (trackListener != null) {
            trackListener!!.getFuseDomain()
        } else null
    }

    fun setTrackListener(trackListener: TrackListener) {
        this.trackListener = trackListener
    }

    /**
     * Supported codes are 1, 2, 3, 4, 5, 8 and 10. Any other code does nothing. optType is stored
     * as its string form in every event. Exceptions from builders are caught and printed, so
     * tracking never throws to the caller.
     */
    fun invokeTrackEvent(context: Context, eventType: Int, optType: Int, vararg params: String) {

        try {
            when (eventType) {
                1 -> // APP初始化
                    logAppAttach(context, optType, *params)
                2 -> // 登录/注册
                    logLoginReg(context, optType)
                3 -> // 支付
                    logPay(context, optType, *params)
                4 -> // 用户中心
                    logUserCenter(context, optType)
                5 -> // 扩展信息
                    logExtOpt(context, optType)
                8 -> // SDK自动更新
                    logSdkUpdate(context, optType, *params)
                10 -> // 分享
                    logShare(context, optType, *params)
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 初始化
     */
    private fun logAppAttach(context: Context, optType: Int, vararg params: String) {
        // The init error message defaults to empty, and only params[0] is used, so extra params
        // are ignored.
        var errorMsg = ""
        if (params != null && params.size > 0) {
            errorMsg = params[0]
        }

        EventTrackLog.d(
            " ----> logEventAppAttach pn : log_point_init,  opt_type : "
                    + optType + " , init_error_msg : " + errorMsg
        )

        val json = JSONObject()

        try {
            json.put("pn", "log_point_init")
            json.put("opt_type", optType.toString())
            json.put("init_error_msg", errorMsg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        sendEvent(context, json)

    }

    /**
     * 登录/注册
     */
    private fun logLoginReg(context: Context, optType: Int) {
        EventTrackLog.d(
            " ----> logEventLoginReg pn : log_point_login_reg"
                    + " , opt_type : "
                    + optType + " , user_id : " + CommonBackLoginInfo.getInstance().userId
        )

        val json = JSONObject()

        try {
            json.put("pn", "log_point_login_reg")
            json.put("opt_type", optType.toString())
            json.put("user_id", CommonBackLoginInfo.getInstance().userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        sendEvent(context, json)

    }

    /**
     * 支付
     */
    private fun logPay(context: Context, optType: Int, vararg params: String) {
        // A pay event with no params sends nothing. For example, invokeTrackEvent(ctx, 3, 1) is
        // dropped with no log line, while invokeTrackEvent(ctx, 3, 1, "6.00") sends amount "6.00".
        if (params != null && params.size > 0) {
            val json = JSONObject()
            EventTrackLog.d(
                " ----> logEventPay pn : log_point_pay"
                        + " , opt_type : " + optType + " , user_id : " + CommonBackLoginInfo.getInstance().userId
                        + " , amount : " + params[0]
            )

            try {
                json.put("pn", "log_point_pay")
                json.put("opt_type", optType.toString())
                json.put("user_id", CommonBackLoginInfo.getInstance().userId)
                json.put("amount", params[0])
                json.put("role_info", getRoleInfo())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            sendEvent(context, json)
        }
    }

    /**
     * 用户中心
     */
    private fun logUserCenter(context: Context, optType: Int) {
        val json = JSONObject()

        EventTrackLog.d(
            " ----> logEventUserCenter pn : log_point_user_center"
                    + " , opt_type : "
                    + optType + " , user_id : " + CommonBackLoginInfo.getInstance().userId
        )

        try {
            json.put("pn", "log_point_user_center")
            json.put("opt_type", optType.toString())
            json.put("user_id", CommonBackLoginInfo.getInstance().userId)
            json.put("role_info", getRoleInfo())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        sendEvent(context, json)

    }

    /**
     * 扩展信息
     */
    private fun logExtOpt(context: Context, optType: Int) {
        val json = JSONObject()

        EventTrackLog.d(
            " ----> logEventExtOpt pn : log_point_opt"
                    + " , opt_type : "
                    + optType + " , user_id : " + CommonBackLoginInfo.getInstance().userId
        )

        try {
            json.put("pn", "log_point_opt")
            json.put("opt_type", optType.toString())
            json.put("user_id", CommonBackLoginInfo.getInstance().userId)
            json.put("role_info", getRoleInfo())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        sendEvent(context, json)

    }

    /**
     * SDK自动更新
     */
    private fun logSdkUpdate(context: Context, optType: Int, vararg params: String) {
        // Requires exactly four params in the order task_id, is_auto_cfg, update_url, update_type.
        // Three or five params are logged and dropped.
        if (params == null || params.size != 4) {
            EventTrackLog.d(" ----> logEventSdkUpdate fail , params[] is null or it's length is not suitable")
            return
        }

        val json = JSONObject()

        EventTrackLog.d(
            " ----> logEventSdkUpdate pn : rh_log_sdk_update"
                    + " , opt_type : " + optType + " , task_id : " + params[0]
                    + " , is_auto_cfg : " + params[1] + " , update_url : " + params[2]
                    + " , update_type : " + params[3]
        )

        try {
            json.put("pn", "rh_log_sdk_update")
            json.put("opt_type", optType.toString())
            json.put("task_id", params[0])
            json.put("is_auto_cfg", params[1])
            json.put("update_url", params[2])
            json.put("update_type", params[3])
        } catch (e: Exception) {
            e.printStackTrace()
        }

        sendEvent(context, json)

    }


    /**
     * 分享
     */
    private fun logShare(context: Context, optType: Int, vararg params: String) {
        // Requires exactly six params. The debug line below prints only the first five, but
        // params[5] is still sent as "position".
        if (params == null || params.size != 6) {
            EventTrackLog.d(" ----> logShare fail , params[] is null or it's length is not suitable")
            return
        }

        val json = JSONObject()

        EventTrackLog.d(
            " ----> logShare pn : log_share"
                    + " , opt_type : " + optType + " , share_id : " + params[0]
                    + " , option_id : " + params[1] + " , share_type : " + params[2]
                    + " , share_target : " + params[3] + " , share_result : " + params[4]
        )

        try {
            json.put("pn", "log_share")
            json.put("opt_type", optType.toString())
            json.put("user_id", CommonBackLoginInfo.getInstance().userId)
            json.put("share_id", params[0])
            json.put("option_id", params[1])
            json.put("share_type", params[2])
            json.put("share_target", params[3])
            json.put("share_result", params[4])
            json.put("position", params[5])
        } catch (e: Exception) {
            e.printStackTrace()
        }

        sendEvent(context, json)

    }


    /**
     * 发送打点
     */
    private fun sendEvent(context: Context, json: JSONObject) {
        // The common block is added before the domain check, so it is built even for events that
        // are then dropped. Only JSONException is caught here; the sender handles its own
        // failures.
        try {
            // 添加公共的参数
            json.put("common", getCommonInfo())
            val domain = getFuseDomain()
            if (domain != null) {
                EventTrackSender.getInstance().sendTrackData(context, domain, json)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


    /**
     * Lazily created singleton. getInstance is synchronized, so concurrent first calls still
     * create only one manager; the private helper is reached only through it.
     */
    companion object {
        private var sharedInstance: EventTrackManager? = null

        private fun getOrCreateInstance(): EventTrackManager {
            if (sharedInstance == null) {
                sharedInstance = EventTrackManager()
            }
            return sharedInstance as EventTrackManager
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): EventTrackManager {
            return getOrCreateInstance()
        }
    }


}
