package logcache

/**
 * Only size and logPath return values, so callers get no result from the other calls.
 */
interface CacheLogApi {
    fun open(fileName: String?)
    fun initDir(dirPath: String?, maxFile: Int)
    fun setDebug(debug: Boolean)
    fun flush()
    fun write(log: String)
    fun size(): Int
    fun close()
    val logPath: String
}
