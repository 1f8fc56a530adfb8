/*
 * Keeps one shared manager that feeds two in-memory queues, each drained by a background thread
 * that starts when the manager is built: one thread takes realtime send models, the other takes
 * log entries and log commands. addLog adds WRITE entries, while flushLog, flushAndUploadLog and
 * uploadLog add FLUSH, FLUSH_UPLOAD or UPLOAD entries; each call then wakes the matching thread.
 * init checks the config, fills DeviceInfoManager, replaces the queue caps, passes the config to
 * both threads and may start a timer that calls uploadLog. onDestroy stops that timer and releases
 * both threads.
 */
package albeza.core

import android.app.Activity
import android.text.TextUtils
import cn.draritro.apm.albeza.K3DataConfig
import cn.draritro.apm.albeza.RealTimeSendModel
import cn.draritro.apm.albeza.entity.LogModelType
import cn.draritro.apm.albeza.entity.RoleInfo
import cn.draritro.apm.albeza.entity.UserInfo
import cn.draritro.component.tools.file.K3FileHelper
import device.info.DeviceInfoManager
import device.info.LogModel
import logging.Logger
import sender.CacheLogThread
import sender.RealTimeSendThread
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class AlbeZaManager private constructor() {
    /**
     * The same queue object is handed to the thread below, so items added here are the items that
     * thread reads.
     */
    private var realTimeSendQueue = ConcurrentLinkedQueue<RealTimeSendModel>()
    private var logQueue = ConcurrentLinkedQueue<LogModel>()
    /**
     * The caps are checked only in send and addLog; FLUSH, FLUSH_UPLOAD and UPLOAD entries are
     * always added, even when the log queue is full.
     */
    private var realTimeSendMaxSize = 500
    private var logQueueMaxSize = 200
    private var realTimeSendThread = RealTimeSendThread(realTimeSendQueue)
    /**
     * Always set by the init block; the null checks elsewhere only satisfy the nullable type.
     */
    private var logThread: CacheLogThread? = null
    // 定时器
    private var scheduledUploadFuture: ScheduledFuture<*>? = null
    private var scheduledExecutor: ScheduledThreadPoolExecutor? = null
    /**
     * Stops a second init call from starting a second timer; cancelSchedule clears it so that an
     * init after onDestroy schedules again.
     */
    private var isScheduled = false

    /**
     * Both threads run from the moment getInstance first builds the manager, which is before init
     * hands them a config.
     */
    init {
        realTimeSendThread.name = "realtime-send-thread"
        realTimeSendThread.start()
        logThread = CacheLogThread(logQueue)
        logThread!!.name = "log-thread"
        logThread!!.start()
    }

    /**
     * 每隔一段事件上传日志
     */
    private fun initSchedule(config: K3DataConfig?) {
        if (config == null) {
            return
        }
        val packetTimeout = config.packetTimeout
        // The Builder default of 0 takes this path, so no timed upload runs unless packetTimeout
        // is set to at least 1.
        if (packetTimeout < 1) {
            return
        }
        if (isScheduled) {
            return
        }
        isScheduled = true
        Logger.logVerbose("initSchedule 启动定时上传日志，定时间隔：" + packetTimeout + "s", true)
        scheduledExecutor = ScheduledThreadPoolExecutor(1)
        // The first run comes one full interval after init; for example, packetTimeout 30 gives a
        // delay of 30000 ms and a period of 30000 ms. Each run only adds an UPLOAD entry.
        scheduledUploadFuture = scheduledExecutor!!.scheduleAtFixedRate({
            Logger.logDebug("定时上传日志")
            uploadLog()
        }, (packetTimeout * 1000).toLong(), (packetTimeout * 1000).toLong(), TimeUnit.MILLISECONDS)
    }


    /**************************************************

     * 提供对外使用的api

     */

    fun flushAndUploadLog() {
        Logger.logVerbose("albeZa flushAndUploadLog", true)
        logQueue.add(LogModel(LogModelType.FLUSH_UPLOAD))
        if (logThread != null) {
            logThread!!.wakeUp()
        }
    }

    fun flushLog() {
        Logger.logVerbose("albeZa flushLog", true)
        logQueue.add(LogModel(LogModelType.FLUSH))
        if (logThread != null) {
            logThread!!.wakeUp()
        }
    }

    /**
     * The queues are not cleared and the singleton stays in place, so a later getInstance returns
     * this same manager.
     */
    fun onDestroy() {
        Logger.logVerbose("albeZa onDestroy", true)
        cancelSchedule()
        realTimeSendThread.release()
        if (logThread != null) {
            logThread!!.release()
        }
    }

    fun uploadLog() {
        Logger.logVerbose("albeZa uploadLog", true)
        logQueue.add(LogModel(LogModelType.UPLOAD))
        if (logThread != null) {
            logThread!!.wakeUp()
        }
    }

    fun init(config: K3DataConfig?) {
        Logger.logVerbose("albeZa init", true)
        // Each failed check returns before any state changes, and it logs under whatever Logger
        // settings were set earlier, because Logger.configure runs only after all the checks pass.
        if (config == null) {
            Logger.logError("albeZa init fail, cause K3DataConfig is null")
            return
        }
        if (config.context == null) {
            Logger.logError("albeZa init fail, cause K3DataConfig.context is null")
            return
        }
        val packageInfo = config.packageInfo
        if (packageInfo == null) {
            Logger.logError("albeZa init fail, cause K3DataConfig.packageInfo is null")
            return
        }
        if (TextUtils.isEmpty(packageInfo.gameId) || TextUtils.isEmpty(packageInfo.channelName) || TextUtils.isEmpty(packageInfo.packageId)) {
            Logger.logError("albeZa init fail, cause gameId|channelName|packageId is empty")
            return
        }
        // 初始化日志
        Logger.configure(config.isDebug(), config.debugTag)
        // 查询是否已同意用户协议
        val isUserAgreedAgreement = K3FileHelper.getBoolFromSp(config.context, "dialog_yinsi_is_agree", "is_agree")
        // The saved agreement flag is passed in here; onUserAgreed later calls startInit again
        // with true.
        DeviceInfoManager.startInit(config.context, isUserAgreedAgreement)
        DeviceInfoManager.packageInfo = config.packageInfo
        // New caps affect only later adds; items already queued past a smaller cap stay in the
        // queue.
        realTimeSendMaxSize = config.realTimeSendQueueMaxSize
        logQueueMaxSize = config.logQueueMaxSize
        // 初始化loop thread
        realTimeSendThread.init(config)
        logThread?.init(config)
        // 打开定时上传日志
        initSchedule(config)
    }

    fun onUserAgreed(activity: Activity?) {
        Logger.logVerbose("albeZa onUserAgreed", true)
        DeviceInfoManager.startInit(activity, isUserAgree = true)
    }

    fun send(model: RealTimeSendModel?) {
        Logger.logDebug("albeZa send")
        if (model == null) {
            Logger.logError("send传入参数不能为空")
            return
        }
        // When the queue is full the model is dropped, but the thread is still woken so it can
        // drain what is queued. A cap of 0 drops every model.
        if (realTimeSendQueue.size < realTimeSendMaxSize) {
            realTimeSendQueue.add(model)
        } else {
            Logger.logError("超出实时发送缓存队列最大容量" + realTimeSendMaxSize + "，丢弃该发送数据")
        }
        realTimeSendThread.wakeUp()
    }

    fun addLog(content: String?) {
        Logger.logDebug("albeZa addLog")
        if (content == null) {
            Logger.logError("addLog传入参数不能为空")
            return
        }
        // Same rule as send: past the cap the content is dropped with an error log, and the thread
        // is still woken.
        if (logQueue.size < logQueueMaxSize) {
            logQueue.add(LogModel(LogModelType.WRITE, content))
        } else {
            Logger.logError("超出日志缓存队列最大容量" + logQueueMaxSize + "，丢弃该日志")
        }
        if (logThread != null) {
            logThread!!.wakeUp()
        }
    }

    fun updateUserInfo(userInfo: UserInfo?) {
        DeviceInfoManager.userInfo = userInfo
    }

    fun updateRoleInfo(roleInfo: RoleInfo?) {
        DeviceInfoManager.roleInfo = roleInfo
    }

    private fun cancelSchedule() {
        if (scheduledUploadFuture != null && !scheduledUploadFuture!!
                .isCancelled) {
            // Passing false lets an upload that is already running finish instead of being
            // interrupted.
            scheduledUploadFuture!!.cancel(false)
        }
        // The timer's thread ends once a running upload finishes; a later init makes a new one.
        scheduledExecutor?.shutdown()
        isScheduled = false
    }
    companion object {
        private var instance: AlbeZaManager? = null

        private fun ensureInstance(): AlbeZaManager? {
            if (instance == null) {
                instance = AlbeZaManager()
            }
            return instance
        }

        /**
         * The lock on the companion object makes the lazy creation in ensureInstance run for only
         * one caller at a time.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): AlbeZaManager {
            return ensureInstance()!!
        }
    }
}
