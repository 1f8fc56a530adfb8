package cn.draritro.apm.albeza

import android.app.Activity
import cn.draritro.apm.albeza.entity.RoleInfo
import cn.draritro.apm.albeza.entity.UserInfo
import albeza.core.AlbeZaManager
import kotlin.jvm.JvmStatic

/**
 * Static entry point for Java and Kotlin callers. Every call forwards to the AlbeZaManager
 * singleton, so first touching this object starts its worker threads.
 */
object K3DataClient {
    val version: String
        get() = "1.3.0"

    /**
     * getInstance never returns null, so none of the safe calls below are skipped.
     */
    private var singleton: AlbeZaManager? =
        AlbeZaManager.getInstance()
    // ================ start 对外提供的api ======================

    /**
     * 添加一条日志到log list中
     */
    @JvmStatic
    fun addLog(content: String?) {
        singleton?.addLog(content)
    }

    /**
     * 实时把日志list刷到本地文件中，并上传到服务器
     */
    @JvmStatic
    fun flushAndUploadLog() {
        singleton?.flushAndUploadLog()
    }

    /**
     * 把缓存list中的日志刷入本地文件
     */
    @JvmStatic
    fun flushLog() {
        singleton?.flushLog()
    }


    /**
     * 初始化数据SDK，需要传入包信息等
     */
    @JvmStatic
    fun init(config: K3DataConfig?) {
        singleton?.init(config)
    }

    /**
     * 释放资源占用
     */
    @JvmStatic
    fun onDestroy() {
        singleton?.onDestroy()
    }

    /**
     * 同意用户协议后调用
     */
    @JvmStatic
    fun onUserAgreed(activity: Activity?) {
        singleton?.onUserAgreed(activity)
    }

    /**
     * 实时发送数据
     */
    @JvmStatic
    fun send(model: RealTimeSendModel?) {
        singleton?.send(model)
    }

    /**
     * 更新角色信息
     */
    @JvmStatic
    fun updateRoleInfo(roleInfo: RoleInfo?) {
        singleton?.updateRoleInfo(roleInfo)
    }

    /**
     * 更新用户信息
     */
    @JvmStatic
    fun updateUserInfo(userInfo: UserInfo?) {
        singleton?.updateUserInfo(userInfo)
    }

    /**
     * 上传日志
     */
    @JvmStatic
    fun uploadLog() {
        singleton?.uploadLog()
    }

    // ================ end 对外提供的api ======================
}
