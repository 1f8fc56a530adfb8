/*
 * Collects SDK run-log lines into RunLogJson entries stamped with session, user and version data,
 * and sends them in batches as one RunLog through AlbeZaPluginSdk. putLogSdk appends under the
 * cache lock and may flush first. A single background loop, started once under startWorker's lock,
 * checks every second and flushes whatever has built up when lastFlushTime is more than 5 s old.
 * Both flush paths copy and clear the shared cache before posting, so entries added during a post
 * go to the next batch.
 */
package cn.draritro.gamesdk.base.util.log

import android.content.Context
import android.util.Log

import cn.draritro.apm.albeza.AlbeZaPluginSdk
import cn.draritro.gamesdk.base.Version
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo
import cn.draritro.gamesdk.base.entity.CommonParamMap
import cn.draritro.gamesdk.base.track.ActionIDUtils
import cn.draritro.gamesdk.base.track.SessionIDUtils
import cn.draritro.gamesdk.base.util.Logger
import cn.draritro.tools.thread.ThreadManager

import org.json.JSONArray

/**
 * Entries are buffered in memory and posted in batches, either when the cache grows past 11
 * entries or from a background loop, started with the first entry, once 5 s pass without a flush.
 */
object RunLogManager {
    /**
     * Callers of putLogSdk and the flush loop both read and clear this list, so each add and each
     * copy-and-clear holds the list's lock.
     */
    var runLogJsonCaches: MutableList<RunLogJson> = ArrayList<RunLogJson>()
    /**
     * Starts at 0, so the loop's first check after about one second already counts as overdue and
     * flushes any cached entries.
     */
    private var lastFlushTime: Long = 0
    private var context: Context? = null

    private var workerStarted = false

    fun setContext(context: Context) {
        this.context = context
    }

    @JvmStatic
    fun putLogSdk(sdkName: String, logMode: LogMode, content: String, requestLabel: String) {
        val msg = "$sdkName-->$content"
        if (Logger.DEBUG) {
            Log.d("RunLogManager", msg)
        }
        // The size is read before the add: with 12 cached entries, the 13th call posts those 12
        // and leaves only the new entry. While getInstance returns null, this path is skipped and
        // only the timed loop empties the cache.
        if (runLogJsonCaches.size > 11 && AlbeZaPluginSdk.getInstance() != null) {
            val tmp: ArrayList<RunLogJson>
            synchronized(runLogJsonCaches) {
                tmp = ArrayList(runLogJsonCaches)
                runLogJsonCaches.clear()
            }
            flushLogs(tmp)
        }
        synchronized(runLogJsonCaches) {
            runLogJsonCaches.add(createRunLogJson(logMode, msg, requestLabel))
        }
        if (!workerStarted) {
            startWorker()
        }
    }

    private fun flushLogs(tmp: List<RunLogJson>) {
        lastFlushTime = System.currentTimeMillis()
        // putLogSdk starts the loop with the first entry, so it is already running here.
        if (!workerStarted) {
            startWorker()
        }
        Log.d("RunLogManager", "发送数据...$lastFlushTime, 数据条数：${tmp.size}")
            // When getInstance returns null here, nothing is posted, and the batch, already
            // removed from the cache, is not kept.
            AlbeZaPluginSdk.getInstance()
                ?.postFuseRunLogV2(context, "sdk_process_log_text", RunLog.toJsonObject(buildRunLog(tmp)), null)
    }

    /**
     * Synchronized on RunLogManager so that concurrent first calls start exactly one loop.
     */
    @Synchronized
    private fun startWorker() {
        if (workerStarted) {
            return
        }
        workerStarted = true
        ThreadManager.getInstance().execute { runFlushLoop() }
    }

    private fun runFlushLoop() {
        while (true) {
            try {
                // The check sits in finally so it runs after every one-second sleep, interrupted
                // or not; the loop never exits.
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } finally {
                if (System.currentTimeMillis() - lastFlushTime > 5000) {
                    Log.d(
                        "RunLogManager",
                        "大于5秒检查日志数量，剩余条数：${runLogJsonCaches.size}，线程名：${Thread.currentThread().name}"
                    )
                    if (runLogJsonCaches.size > 0) {
                        val tmp: ArrayList<RunLogJson>
                        synchronized(runLogJsonCaches) {
                            tmp = ArrayList(runLogJsonCaches)
                            runLogJsonCaches.clear()
                        }
                        flushLogs(tmp)
                    } else {
                        // With nothing to send, the timer restarts, so the next check happens
                        // about 5 s later.
                        lastFlushTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    private fun buildRunLog(tmp: List<RunLogJson>): RunLog {
        val list = JSONArray()
        val size = tmp.size
        for (i in 0 until size) {
            // Null entries are skipped, so the posted array can be shorter than the batch.
            if (tmp[i] != null) {
                list.put(RunLogJson.toJsonObject(tmp[i]))
            }
        }
        val utma = CommonParamMap.get("utma").toString()
        val imei = CommonParamMap.get("imei").toString()
        val uid = CommonBackLoginInfo.getInstance().userId
        val tkid = CommonParamMap.get("tkid").toString()
        val gameId = CommonParamMap.get("game_id").toString()
        val packageId = CommonParamMap.get("package_id").toString()
        val channelId = CommonParamMap.get("channel_id").toString()
        val runLogJsonList = list.toString()
        // Every batch is sent with isDebug set to 0.
        val isDebug = 0
        return RunLog(
            "sdk_process_log_text",
            utma,
            imei,
            uid,
            tkid,
            gameId,
            packageId,
            channelId,
            runLogJsonList,
            isDebug
        )
    }

    private fun createRunLogJson(
        mode: LogMode,
        msg: String,
        paramsTag: String
    ): RunLogJson {
        val sessionID = SessionIDUtils.getSessionID()
        val uid = CommonBackLoginInfo.getInstance().userId
        val utma = CommonParamMap.get("utma").toString()
        // The mode is stored lowercased, so a mode that prints as ERROR is sent as error.
        val modeStr = mode.toString().lowercase()
        // The timestamp is taken when the entry is queued, not when the batch is sent.
        val timestamp = System.currentTimeMillis()
        val platformVersion = CommonParamMap.get("platform_version").toString()
        val gameVersion = CommonParamMap.get("game_version").toString()
        val actionId = ActionIDUtils.getActionID()
        return RunLogJson(
            sessionID,
            uid,
            utma,
            modeStr,
            paramsTag,
            msg,
            timestamp,
            Version.FUSE_VERSION_NAME,
            platformVersion,
            gameVersion,
            actionId
        )
    }
}
