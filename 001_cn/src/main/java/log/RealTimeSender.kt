/*
 * Runs real-time send tasks on a fixed thread pool created on the first send; a model without its
 * own runnable gets an UploadTask built from its url, data bytes and response. updateThreadCount
 * sets the pool size only if called before that first send.
 */
package log

import android.text.TextUtils
import cn.draritro.apm.albeza.K3DataConfig
import cn.draritro.apm.albeza.RealTimeSendModel
import logging.Logger
import upload.UploadTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 负责埋点发送
 */
class RealTimeSender {

    private var threadCount: Int = 1
    private var executor: ExecutorService? = null


    /**
     * 更新线程池大小
     *
     * @param config
     * K3DataConfig config
     */
    fun updateThreadCount(config: K3DataConfig?) {
        // A null config falls back to one thread.
        threadCount = config?.realTimeSendThreadCount ?: 1
    }

    fun send(model: RealTimeSendModel?) {
        if (model  == null) {
            return
        }
        if (model.realTimeSendRunnable == null) { //使用默认实现
            Logger.logDebug("use DefaultRealTimeSendRunnable")
            if (TextUtils.isEmpty(model.url)) {
                Logger.logDebug("send fail, cause RealTimeSendModel.url is empty")
                return
            }
            // The built task is stored on the model, so sending the same model again reuses it.
            model.realTimeSendRunnable = UploadTask(
                model.url,
                model.dataBytes,
                null,
                model.response
            )
        } else { //使用自定义实现
            Logger.logDebug("use custom RealTimeSendRunnable")
        }
        if (executor == null) {
            // Created once; later changes to threadCount do not resize it.
            executor = Executors.newFixedThreadPool(threadCount)
        }
        if (executor != null) {
            executor!!.execute(model.realTimeSendRunnable)
        }
    }

}
