/*
 * Forwards finished events to AlbeZaPluginSdk. sendTrackData first records the event in
 * RunLogManager on the calling thread. It then queues sendToAlbeZa on ThreadManager, which reads
 * pn and opt_type and calls expandV2 with the application context, the domain, pn, the JSON and
 * the RSA public key. There is one shared instance, created through the synchronized getInstance
 * just as in EventTrackManager.
 */
package cn.draritro.gamesdk.base.track

import android.content.Context

import cn.draritro.apm.albeza.AlbeZaPluginSdk
import cn.draritro.gamesdk.base.cipher.RsaTools
import cn.draritro.gamesdk.base.util.log.LogMode
import cn.draritro.gamesdk.base.util.log.RunLogManager
import cn.draritro.tools.thread.ThreadManager

import org.json.JSONObject

/**
 * 事件发送者，主要采用DataSdk发送。
 */
class EventTrackSender {

    /**
     * 发送数据
     *
     * @param context  context
     * @param domain   domain
     * @param jsonObject jsonObject
     */
    fun sendTrackData(context: Context, domain: String, jsonObject: JSONObject) {
        // The run log is written before the queued send, so the event is recorded even if the
        // later send fails.
        RunLogManager.putLogSdk("打点", LogMode.EVENT, jsonObject.toString(), "")
        // The AlbeZa call is handed to ThreadManager rather than run inline.
        ThreadManager.getInstance()
            .execute { sendToAlbeZa(jsonObject, context, domain) }
    }

    companion object {
        private var sharedInstance: EventTrackSender? = null


        /**
         * getString throws if "pn" or "opt_type" is missing. That exception is caught and printed,
         * so such an event is never sent. Events built by EventTrackManager always carry both
         * keys. expandV2 receives applicationContext rather than the context passed in.
         */
        private fun sendToAlbeZa(jsonObject: JSONObject, context: Context, domain: String) {
            try {
                val pn = jsonObject.getString("pn")// 类型：key=pn
                val opt = jsonObject.getString("opt_type")// 值
                EventTrackLog.d("数据发送到DataSdk，pn：$pn\topt: $opt\tjson：$jsonObject")
                AlbeZaPluginSdk.getInstance()
                    .expandV2(
                        context.applicationContext,
                        domain,
                        pn,
                        jsonObject,
                        RsaTools.RSA_PUBLIC_1024_X509_PEM,
                        null
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Only getInstance calls this, and it is synchronized, so only one sender is ever created.
         */
        private fun getOrCreateInstance(): EventTrackSender {
            if (sharedInstance == null) {
                sharedInstance = EventTrackSender()
            }

            return sharedInstance as EventTrackSender
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): EventTrackSender {
            return getOrCreateInstance()
        }

    }

}
