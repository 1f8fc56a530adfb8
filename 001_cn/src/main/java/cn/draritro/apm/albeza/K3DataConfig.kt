/*
 * Holds the settings that AlbeZaManager.init reads: it copies the queue caps and the debug values,
 * passes the whole object to both worker threads, and uses packetTimeout to decide whether to
 * start the upload timer. Builder collects the values through chained setters, and each setter
 * returns the same builder. build copies the current values into a new config, so setter calls
 * made after build do not change a config already built. The Builder defaults are: debug off, tag
 * "AlbeZa", file name "runlog", a 20 MiB file limit and a timeout of 0, which turns timed upload
 * off.
 */
package cn.draritro.apm.albeza

import android.content.Context
import android.text.TextUtils
import cn.draritro.apm.albeza.entity.PackageInfo

/**
 * Usually built through Builder. AlbeZaManager.init rejects it unless context and packageInfo are
 * set and gameId, channelName and packageId are non-empty. packetDirPath is the only field that
 * can change after construction.
 */
class K3DataConfig(
    val context: Context?, val packageInfo: PackageInfo?, private val debug: Boolean, val debugTag: String,
    val realTimeSendQueueMaxSize: Int,
    val realTimeSendThreadCount: Int,
    val logQueueMaxSize: Int,
    //日志文件目录绝对路径
    var packetDirPath: String?,
    //日志文件名称
    val packetFileName: String?,
    val packetFileMaxSize: Int,
    //上传间隔时间
    val packetTimeout: Int
) {

    /**
     * debug is private; init reads it through this method to set up Logger.
     */
    fun isDebug(): Boolean {
        return debug
    }

    /**
     * None of the setters check their values, so zero or negative sizes and timeouts reach the
     * config unchanged.
     */
    class Builder {
        private var mContext: Context? = null
        private var mPackageInfo: PackageInfo? = null
        private var mDebug: Boolean = false
        private var mDebugTag = "AlbeZa"
        /**
         * The queue caps default to the same 500 and 200 that AlbeZaManager uses before init.
         */
        private var mRealTimeSendQueueMaxSize = 500
        private var mRealTimeSendThreadCount = 1
        private var mLogQueueMaxSize = 200
        //日志文件目录绝对路径
        private var mPacketDirPath: String? = null
        //日志文件名称
        private var mPacketFileName: String? = "runlog"
        /**
         * 20 * 1024 * 1024 = 20971520 bytes.
         */
        private var mPacketFileMaxSize = 20 * 1024 * 1024//20M
        //上传间隔时间
        private var mPacketTimeout: Int = 0

        fun setContext(context: Context?): Builder {
            mContext = context
            return this
        }

        fun setPackageInfo(packageInfo: PackageInfo?): Builder {
            mPackageInfo = packageInfo
            return this
        }


        fun setDebug(debug: Boolean): Builder {
            mDebug = debug
            return this
        }

        fun setDebugTag(debugTag: String): Builder {
            mDebugTag = debugTag
            return this
        }

        /**
         * The manager accepts a model only while the queue size is below this value, so 0 makes
         * send drop every model.
         */
        fun setRealTimeSendQueueMaxSize(queueMaxSize: Int): Builder {
            mRealTimeSendQueueMaxSize = queueMaxSize
            return this
        }

        fun setRealTimeSendThreadCount(threadCount: Int): Builder {
            mRealTimeSendThreadCount = threadCount
            return this
        }

        fun setLogQueueMaxSize(logQueueMaxSize: Int): Builder {
            mLogQueueMaxSize = logQueueMaxSize
            return this
        }

        /**
         * initSchedule multiplies this by 1000 to get milliseconds.
         */
        fun setPacketTimeout(packetTimeout: Int): Builder {
            mPacketTimeout = packetTimeout
            return this
        }

        fun setPacketDirPath(packetDirPath: String?): Builder {
            mPacketDirPath = packetDirPath
            return this
        }

        fun setPacketFileName(packetFileName: String?): Builder {
            // A null or empty name is ignored, which keeps "runlog" or the last name that was set.
            if (!TextUtils.isEmpty(packetFileName)) {
                mPacketFileName = packetFileName
            }
            return this
        }

        fun setPacketFileMaxSize(packetFileMaxSize: Int): Builder {
            mPacketFileMaxSize = packetFileMaxSize
            return this
        }


        /**
         * Takes a snapshot of the builder fields at call time; the builder can be reused
         * afterwards.
         */
        fun build(): K3DataConfig {
            return K3DataConfig(
                mContext,
                mPackageInfo,
                mDebug,
                mDebugTag,
                mRealTimeSendQueueMaxSize,
                mRealTimeSendThreadCount,
                mLogQueueMaxSize,
                mPacketDirPath,
                mPacketFileName,
                mPacketFileMaxSize,
                mPacketTimeout
            )
        }
    }
}
