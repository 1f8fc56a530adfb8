/*
 * Wraps android.util.Log under a configurable tag. Errors always print, debug messages only after
 * configure enables debug, and verbose calls print when debug is on or printLog is true. Null or
 * empty messages are ignored.
 */
package logging

import android.text.TextUtils
import android.util.Log

object Logger {

    private var tag = "AlbeZa"
    private var debug = false

    fun configure(debugEnable: Boolean, tag: String?) {
        this.debug = debugEnable
        if (tag != null) {
            this.tag = tag
        }
    }

    @JvmStatic
    fun logDebug(msg: String?) {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        logVerbose(msg, false)
    }

    @JvmStatic
    fun logError(error: String?) {
        if (TextUtils.isEmpty(error)) {
            return
        }
        Log.e(tag, error!!)
    }

    @JvmStatic
    fun logVerbose(msg: String?, printLog: Boolean) {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        if (debug || printLog) {
            Log.v(tag, msg!!)
        }
    }

}
