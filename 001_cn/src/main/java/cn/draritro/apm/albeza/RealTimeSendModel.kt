package cn.draritro.apm.albeza

/**
 * Open so callers can subclass it. AlbeZaManager.send queues instances for the realtime send
 * thread.
 */
open class RealTimeSendModel {
    var url: String? = null
    var dataBytes: ByteArray? = null
    // 发送的任务
    var realTimeSendRunnable: Runnable? = null
    var response: IResponse? = null
}
