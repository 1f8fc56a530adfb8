/*
 * Logs debug and error messages under the "EventTrackLog" tag only while Logger.DEBUG is true, and
 * silently drops null messages.
 */
package cn.draritro.gamesdk.base.track

import android.util.Log

import cn.draritro.gamesdk.base.util.Logger

object EventTrackLog {
    @JvmStatic
    fun d(msg: String?) {
        if (Logger.DEBUG) {
            msg?.let {
                Log.d("EventTrackLog", msg)
            }
        }
    }

    @JvmStatic
    fun e(msg: String?) {
        if (Logger.DEBUG) {
            msg?.let {
                Log.e("EventTrackLog", msg)
            }
        }
    }
}
