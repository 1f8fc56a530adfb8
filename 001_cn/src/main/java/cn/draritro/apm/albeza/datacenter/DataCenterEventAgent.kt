package cn.draritro.apm.albeza.datacenter

import app.datacenter.DataCenterReporter
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Hands data-center events to DataCenterReporter on one worker thread, so events are built,
 * queued and sent in the order they were raised. onDestroy stops the worker; the next event
 * starts a new one.
 */
object DataCenterEventAgent {
    private var worker: ExecutorService? = null

    @Synchronized
    private fun execute(task: Runnable) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor()
        }
        worker!!.execute(task)
    }

    /**
     * optType -1 sends an empty opt_type.
     */
    @JvmStatic
    fun onEvent(eventKey: DataCenterEventKey, optType: Int, privacyVersion: String?) {
        execute { DataCenterReporter.reportEvent(eventKey, optType, privacyVersion) }
    }

    /**
     * An event of the caller's own fields, sent to url encrypted with publicKey.
     */
    @JvmStatic
    fun onExpandEvent(url: String, pn: String, params: JSONObject, publicKey: String) {
        execute { DataCenterReporter.postEvent(url, pn, params, publicKey) }
    }

    @JvmStatic
    @Synchronized
    fun onDestroy() {
        worker?.shutdown()
        worker = null
    }
}
