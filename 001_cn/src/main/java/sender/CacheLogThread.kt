package sender

import cn.draritro.apm.albeza.K3DataConfig
import device.info.LogModel
import log.HandleLogAction
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import logging.Logger

/**
 * Single worker that drains the shared queue into HandleLogAction; it polls nothing until init
 * sets started.
 */
class CacheLogThread(
        queue: ConcurrentLinkedQueue<LogModel>
) : Thread() {

    /**
     * False while the worker is parked in await or after an error, true while it works; wakeUp
     * signals only when false.
     */
    @Volatile
    private var waiting: Boolean = false
    @Volatile
    private var stopped: Boolean = false
    private var started: Boolean = false
    var queue: ConcurrentLinkedQueue<LogModel> = queue
        private set
    private val lock = ReentrantLock()
    private val notEmpty: Condition = lock.newCondition()

    private val sender = HandleLogAction()

    fun wakeUp() {
        // Before init no signal is sent, except by release; init wakes the worker itself if
        // entries are already queued.
        if (started.not() && stopped.not()) {
            return
        }
        try {
            // waiting is read under the lock, so the worker is either parked in await or has not
            // yet polled again.
            lock.lock()
            try {
                if (!waiting) {
                    notEmpty.signal()
                }
            } finally {
                lock.unlock()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun release() {
        stopped = true
        wakeUp()
        sender.destroy()
    }

    override fun run() {
        super.run()
        // One model per lock cycle; interrupts and sender failures are printed and the loop
        // continues until release.
        while (!stopped) {
            lock.lock()
            try {
                setWaiting(true)
                try {
                    if (started) {
                        val model = queue.poll()
                        if (model == null) {
                            setWaiting(false)
                            notEmpty.await()
                            setWaiting(true)
                        } else {
                            sender.onLogModel(model)
                        }
                    } else {
                        setWaiting(false)
                        notEmpty.await()
                        setWaiting(true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    setWaiting(false)
                }
            } finally {
                lock.unlock()
            }
        }
    }

    fun setWaiting(waiting: Boolean) {
        this.waiting = waiting
    }

    fun init(config: K3DataConfig) {
        Logger.logDebug("LogThread init")
        sender.init(config)

        // Set after sender.init, so models are handed over only once setup has run.
        started = true
        Logger.logDebug("LogThread init end")

        // Entries queued before init were never polled, so one wake is needed here.
        if (queue.size > 0) {
            Logger.logDebug("LogThread 队列有日志，开始处理")
            wakeUp()
        }
    }
}
