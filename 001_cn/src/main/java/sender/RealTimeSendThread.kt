/*
 * A worker thread drains a queue of RealTimeSendModel items into a RealTimeSender, one item per
 * lock cycle. Producers enqueue and call wakeUp. Once init has configured the sender and marked
 * the thread started, wakeUp can signal the condition the worker parks on when the queue is empty.
 * release sets stopped and wakes the worker so the loop can exit.
 */
package sender

import cn.draritro.apm.albeza.K3DataConfig
import cn.draritro.apm.albeza.RealTimeSendModel
import log.RealTimeSender
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

class RealTimeSendThread(
        queue: ConcurrentLinkedQueue<RealTimeSendModel>
) : Thread() {

    @Volatile
    private var waiting: Boolean = false
    @Volatile
    private var stopped: Boolean = false
    private var started: Boolean = false
    var queue: ConcurrentLinkedQueue<RealTimeSendModel> = queue
        private set

    private val lock = ReentrantLock()
    private val notEmpty: Condition = lock.newCondition()

    private val sender = RealTimeSender()

    fun wakeUp() {
        // Before init or release nothing is signalled; init itself calls wakeUp if items were
        // queued in the meantime.
        if (started.not() && stopped.not()) {
            return
        }
        try {
            // Signals only if the worker flagged itself idle; otherwise it polls again on its own.
            // waiting is read under the lock, so it cannot change between the check and the signal.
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
    }

    override fun run() {
        super.run()
        while (!stopped) {
            lock.lock()
            try {
                setWaiting(true)
                try {
                    // An empty queue parks the worker until wakeUp or release.
                    val model = queue.poll()
                    if (model == null) {
                        setWaiting(false)
                        notEmpty.await()
                        setWaiting(true)
                    } else {
                        sender.send(model)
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
        sender.updateThreadCount(config)
        started = true
        // Items queued before init get one signal here; later items rely on their producers
        // calling wakeUp.
        if (queue.size > 0) {
            wakeUp()
        }
    }

}
