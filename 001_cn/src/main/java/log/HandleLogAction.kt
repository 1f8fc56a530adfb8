/*
 * Buffers log text in a native-backed packet store and uploads it in batches through the SLS
 * producer client once a data-center config arrives. init sets up the packet directory, opens the
 * store and starts the config request. onLogModel writes text, flushes on demand or when the
 * estimated unflushed size passes its limit, and triggers an upload on request or when the flushed
 * file is too large. Uploads requested before the client exists are deferred until
 * onSecurityConfig builds it. The sending flag and batch counter are shared with the producer
 * callback, which closes the store once every batch is acknowledged and re-requests config after
 * an auth failure.
 */
package log

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.datacenter.ConfigCallback
import app.datacenter.DataCenterReporter
import cn.draritro.apm.albeza.K3DataConfig
import cn.draritro.apm.albeza.datacenter.DataCenterEventAgent
import cn.draritro.apm.albeza.entity.LogModelType
import cn.draritro.apm.albeza.protocol.ProtocolNativeImpl
import cn.draritro.component.tools.log.K3LogIDUtils
import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerCallback
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerResult
import device.info.DeviceInfoManager
import device.info.LogModel
import device.info.SdkParams
import logcache.CacheLogApi
import logging.Logger
import java.io.File
import java.util.Scanner

/**
 * 实际处理日志的跟界面无关的读写，上传等
 */
class HandleLogAction {

    /**
     * Threshold in characters for one uploaded entry, 2,097,152; it is checked before a line is
     * appended, so a batch can exceed it by the length of one line.
     */
    private val maxBatchChars = 2 * 1024 * 1024

    /**
     * Compared with pendingBytes, the estimated size of written but unflushed text: 102,400.
     */
    private val maxPendingBytes = 100 * 1024; // 如果队列超过100k就强制刷新日志到磁盘

    /**
     * Owns the packet file: onLogModel writes to it and flushes it, sendPendingPackets reads it by
     * path, and onSendResult closes it after every batch is acknowledged.
     */
    private val packetStore: CacheLogApi = ProtocolNativeImpl.newInstance();


    /**
     * Copied from packetFileMaxSize in init; a flushed file larger than this triggers an upload.
     */
    private var packetLimit = 0;
    var config: K3DataConfig? = null
        private set


    private var pendingBytes = 0
    private var producerClient: LogProducerClient? = null
    private var producerConfig: LogProducerConfig? = null
    /**
     * Last credentials applied to the producer; onSecurityConfig compares each new result with it
     * to decide whether to reset the token.
     */
    private var aliyunConfig: SdkParams? = null

    /**
     * Set when an upload is requested before the producer client exists; onSecurityConfig consumes
     * it once, right after building the client.
     */
    private var uploadPending = false
    @Volatile
    private var sending = false
    @Volatile
    private var pendingSendCount = 0 //已发出、尚未回调成功的批次数
    //上次请求安全token结果，从成功到失败可以动作一次，防止连续多次同步安全token
    @Volatile
    private var sendAllowed = true
    /**
     * The same callback serves the first request, every delayed retry and the re-request after an
     * auth failure.
     */
    private var configCallback: ConfigCallback? = null
    private var retryCount = 0

    /**
     * 请求数据中心接口
     */
    private fun requestConfig() {//重试计数
        // Gives each fresh request three delayed retries; the retries call fetchConfig directly,
        // so they do not reset this count.
        retryCount = 0
        DataCenterReporter.fetchConfig(config!!.packageInfo, configCallback)
    }

    init {
        //创建回调，实际业务中只是跟请求有关的回调
        configCallback = object : ConfigCallback {
            override fun onConfigResult(isSucceed: Boolean, aliConfig: SdkParams?) { //回调处理结果
                // Only a success flag together with non-null params is applied; a success with
                // null params takes the retry path.
                if (isSucceed && aliConfig != null) {
                    onSecurityConfig(aliConfig)
                } else { //失败就延时一定时间再重试
                    // Each retry runs on the main looper after 10,000 ms; after the third
                    // consecutive failure nothing more is scheduled, and the client stays unbuilt
                    // until requestConfig runs again.
                    if (retryCount < 3) { //最多重试3次
                        retryCount++
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({
                            DataCenterReporter.fetchConfig(
                                config!!.packageInfo,
                                configCallback
                            )
                        }, 10000)
                    }
                }
            }
        }
    }

    /**
     * 发送储存的包到阿里
     */
    private fun sendPendingPackets() {
        Logger.logDebug("sendPacketLog")
        // Without a client nothing is read; onLogModel sets uploadPending in that case instead of
        // calling here.
        if (producerClient == null) {
            return
        }
        // The whole current file is read on every upload, not only text added since the last one.
        val logPath = packetStore.logPath
        if (TextUtils.isEmpty(logPath)) {
            Logger.logDebug("sendPacketLog fail, logPath return empty")
            return
        }
        val logFile = File(logPath)
        if (!logFile.exists() || !logFile.isFile) {
            Logger.logDebug("sendPacketLog fail, logFile not exist or is not file")
            return
        }
        // This flag is cleared only in onSendResult, once every counted batch has returned OK.
        // Until then, both new uploads and flushes are skipped. Without package info no batch can
        // be added, so nothing is started and the file waits for a later upload.
        if (sending || DeviceInfoManager.packageInfo == null) { //有发送过程
            return
        }
        sending = true
        val logContent = StringBuilder()
        //分批次读取缓存文件
        var pendingCharCount = 0
        // Non-empty lines add their length and empty lines add 1; newline characters are not
        // counted. For example, lines of 1,500,000 and 1,000,000 chars: after the first the count
        // is 1,500,000, not above the limit, so the second joins the same batch at 2,500,000; a
        // third line would first send those two.
        val scanner = Scanner(logFile)
        while (scanner.hasNextLine()) {
            val line: String = scanner.nextLine()
            if (pendingCharCount > maxBatchChars) { //分批次发送
                Logger.logDebug("分批发送，${pendingCharCount}超出最大字符数$maxBatchChars")
                // Each batch is counted here, before the producer can answer on its own thread, and
                // decremented on each OK callback. The store is closed only when this count falls
                // back to zero.
                ++pendingSendCount //发送一组计数加一，回调减一
                sendLogContent(logContent.toString())
                logContent.clear()
                pendingCharCount = 0
            }
            if (!TextUtils.isEmpty(line)) {
                logContent.append(line)
                pendingCharCount += line.length
            } else {
                ++pendingCharCount
            }
            logContent.append('\n')
        }
        scanner.close()
        // The remainder is always counted and sent, so an empty file still yields one entry with
        // empty content.
        ++pendingSendCount
        sendLogContent(logContent.toString())
    }

    fun destroy() {
        DataCenterEventAgent.onDestroy()
    }

    /**
     * 初始化信息
     * 判定缓存目录是否存在，初始化缓存日志文件，请求数据中心配置
     *
     */
    fun init(config: K3DataConfig?) {
        // A null config leaves config unset, and onLogModel then ignores every model.
        if (config == null) {
            return
        }
        this.config = config
        // 如果log日志路径为空，则使用默认路径
        if (TextUtils.isEmpty(config.packetDirPath)) {
            val absolutePath = config.context?.filesDir?.absolutePath
            val packetDirPath = "$absolutePath/k3log"
            config.packetDirPath = packetDirPath
        }
        Logger.logDebug("HandleLogAction init. packetDirPath：${config.packetDirPath}")
        val file = File(config.packetDirPath)
        if (!file.exists()) { //创建目录
            file.mkdirs()
        }

        // 缓存日志文件
        packetLimit = config.packetFileMaxSize;//配置文件的大小限制值
        packetStore.setDebug(config.isDebug())
        // The store gets twice the configured size as its limit, while packetLimit uses the
        // configured size itself to trigger uploads.
        packetStore.initDir(config.packetDirPath, config.packetFileMaxSize * 2)
        // Opened only after initDir, so the file is created inside the configured directory.
        packetStore.open(config.packetFileName)

        //请求数据中心
        requestConfig()
    }

    /**
     * 接收囤积数据，判定100k是否超出限制，判定是否有上传
     *
     */
    fun onLogModel(logModel: LogModel?) {
        // Models arriving before a successful init are dropped, not queued.
        if (config == null || logModel == null) {
            return
        }

        //LogModel 是对写入数据的封装
        if (logModel.type == LogModelType.WRITE) { //写入日志类型
            //写到文件中
            packetStore.write(logModel.content)
            // Each char is counted as three bytes, an upper bound for UTF-8 of BMP characters:
            // 34,133 chars give 102,399, no flush; 34,134 give 102,402, above 102,400, so a flush.
            pendingBytes += logModel.content.length * 3
        }
        var fileOverLimit = false
        if (logModel.type == LogModelType.FLUSH
            || logModel.type == LogModelType.FLUSH_UPLOAD//本次调用有上传操作
            || pendingBytes > maxPendingBytes //待写入数据超出了100k限制
        ) {
            Logger.logDebug("刷新日志")
            // While a send is in progress no flush happens and pendingBytes keeps growing, so the
            // first qualifying call after the send completes flushes.
            if (!sending) {
                packetStore.flush()
                pendingBytes = 0
                // The size is checked only right after a flush, so an oversized file turns any
                // flushing call into an upload.
                if (packetStore.size() > packetLimit) {
                    fileOverLimit = true
                }
            }
        }

        if (logModel.type == LogModelType.UPLOAD//本次调用有上传操作
            || logModel.type == LogModelType.FLUSH_UPLOAD//本次调用有上传操作
            || fileOverLimit //日志文件超出限制
        ) {
            Logger.logDebug("上传日志")
            if (producerClient != null) {
                sendPendingPackets()
            } else {
                uploadPending = true//上传客户端初始化后再发送
            }
        }
    }

    /**
     * 真正向阿里云发日志数据:构建组装日志内容，写入
     *
     */
    private fun sendLogContent(content: String) {
        val deviceInfoManager: DeviceInfoManager = DeviceInfoManager
        // Returns without adding a log when package info is missing.
        if (deviceInfoManager.packageInfo == null) {
            return
        }
        val log = Log()
        log.putContent("common_version", deviceInfoManager.packageInfo?.fuseVersion)
        log.putContent("platform_version", deviceInfoManager.packageInfo?.channelVersion)
        log.putContent("package_id", deviceInfoManager.packageInfo?.packageId)
        log.putContent("game_id", deviceInfoManager.packageInfo?.gameId)
        // Nullable values passed through toString become the literal text "null" instead of being
        // left out.
        log.putContent("channel_id", deviceInfoManager.packageInfo?.channelId.toString())
        log.putContent("app_version", deviceInfoManager.deviceDetails?.gameVersion.toString())
        log.putContent("utma", deviceInfoManager.deviceDetails?.utma.toString())
        log.putContent("user_id", deviceInfoManager.userInfo?.userId.toString())
        log.putContent(
            "trace_id",
            K3LogIDUtils.getSessionID()
        )
        log.putContent("oaid", deviceInfoManager.deviceDetails?.oaid.toString())
        log.putContent("content", content)
        Logger.logError(
            "utma=" + deviceInfoManager.deviceDetails?.utma.toString()
        )
        // Does nothing when the client is null.
        producerClient?.addLog(log, 1)
    }

    /**
     * 当前处理安全sdk，阿里上传
     *
     * @param config
     * SdkParams config
     */
    private fun onSecurityConfig(config: SdkParams?) {
        Logger.logDebug("resetSecurityToken")
        if (config == null) {
            Logger.logError("resetSecurityToken config is null")
            return
        }
        // All six fields must be non-empty; otherwise the result is dropped with no retry, since
        // the callback already took the success path.
        if (TextUtils.isEmpty(config.endpoint) || TextUtils.isEmpty(config.project)
            || TextUtils.isEmpty(config.logStore) || TextUtils.isEmpty(config.accessKeyId)
            || TextUtils.isEmpty(config.accessKeySecret) || TextUtils.isEmpty(config.securityToken)
        ) {
            Logger.logError("resetSecurityToken config params has null")
            return
        }
        if (config.endpoint!!.startsWith("http:")) {
            config.endpoint = config.endpoint?.replace("http:", "https:")
        }
        //have config to init
        if (producerClient == null || producerConfig == null) { //阿里上传客户端
            Logger.logError("resetSecurityToken -> initAliyunSdk ")
            // 初始化阿里sls sdk
            initAliyunSdk(this.config, config)
            // The flag is cleared even if init failed; sendPendingPackets then returns at once
            // because the client is null.
            if (uploadPending) {
                uploadPending = false
                sendPendingPackets()
            }
        } else if (aliyunConfig == null || !TextUtils.equals(
                config.accessKeyId,
                aliyunConfig!!.accessKeyId
            ) || !TextUtils.equals(config.accessKeySecret, aliyunConfig!!.accessKeySecret)
            || !TextUtils.equals(config.securityToken, aliyunConfig!!.securityToken)
        ) { //reset resetSecurityToken when config changed
            // The token is reset only when accessKeyId, accessKeySecret or securityToken differ from
            // the last applied config. This avoids resetting on identical results.
            Logger.logError("resetSecurityToken success")
            producerConfig?.resetSecurityToken(config.accessKeyId, config.accessKeySecret, config.securityToken)
            aliyunConfig = config
        }
    }

    /**
     * Gives the producer a persistence file at cacheDir/aliLog/log, creating the directory and
     * file first.
     */
    private fun initAliyunSdk(k3DataConfig: K3DataConfig?, aliConfig: SdkParams?) {
        Logger.logDebug("initAliyunSdk")
        if (k3DataConfig == null || aliConfig == null) {
            return
        }
        if (k3DataConfig.context == null) {
            Logger.logError("initAliyunSdk fail, K3DataConfig.context is null")
            return
        }
        //create file
        val dirPath = k3DataConfig.context?.cacheDir?.absolutePath + "/aliLog"
        Logger.logDebug("initAliyunSdk->log dir path：$dirPath")
        val dirFile = File(dirPath)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        val filePath = "$dirPath/log"
        Logger.logDebug("initAliyunSdk->log file path：$filePath")
        val logFile = File(filePath)
        if (!logFile.exists()) {
            logFile.createNewFile()
        }
        try {
            producerConfig = LogProducerConfig(
                k3DataConfig.context, aliConfig.endpoint, aliConfig.project,
                aliConfig.logStore, aliConfig.accessKeyId, aliConfig.accessKeySecret, aliConfig.securityToken
            )
            // Recorded so later comparisons in onSecurityConfig start from the credentials the
            // client was built with.
            aliyunConfig = aliConfig
            producerConfig!!.setDropDelayLog(0)
            producerConfig?.setDropUnauthorizedLog(0)
            producerConfig?.setPersistentFilePath(filePath)
            // The producer invokes this callback, so sending, pendingSendCount and sendAllowed are
            // shared with it and marked volatile.
            val callback =
                LogProducerCallback { resultCode, reqId, errorMessage, logBytes, compressedBytes ->
                    onSendResult(
                        resultCode,
                        reqId,
                        errorMessage,
                        logBytes,
                        compressedBytes
                    )
                }
            producerClient = LogProducerClient(producerConfig, callback)
            Logger.logDebug("initAliyunSdk success")
        } catch (exception: Exception) {
            Logger.logDebug("initAliyunSdk fail, exception: " + exception.message)
            exception.printStackTrace()
        }
    }


    private fun onSendResult(
        resultCode: Int, reqId: String?,
        errorMessage: String?, logBytes: Int, compressedBytes: Int
    ) {
        Logger.logDebug("aliyun send result：resultCode=$resultCode reqId=$reqId errorMessage=$errorMessage")
        // Results other than OK, unauthorized and invalid parameters are ignored, leaving the
        // counter and sending flag unchanged.
        val result: LogProducerResult? = LogProducerResult.fromInt(resultCode)
        if (LogProducerResult.LOG_PRODUCER_OK == result) {
            // An OK result reopens the gate for the next auth-triggered config request.
            sendAllowed = true
            pendingSendCount--
            if (sending && pendingSendCount == 0) {
                Logger.logDebug("aliyun send packet success, delete packet")
                packetStore.close()
                sending = false
            }
        } else if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED == result
            || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID == result
        ) { //鉴权失败时重新请求配置
            // Only the first auth failure after an OK requests config again; later failures wait
            // until an OK sets sendAllowed back to true.
            if (sendAllowed) {
                sendAllowed = false
                requestConfig()
            }
        }
    }
}
