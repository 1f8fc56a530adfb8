/*
 * Turns result codes from the native cache layer into a success flag plus a log line, with one
 * function each for init, open, write and flush. Each function compares its code against a fixed
 * set of values. Only the listed success codes return true: two for init and one for each of the
 * others. Every other value, including unlisted ones, returns false and logs an error naming the
 * cause or the raw code.
 */
package logcache

import logging.Logger

object CacheResultCodes {

    /**
     * 判断初始化结果
     */
    @JvmStatic
    fun isInitSuccess(code: Int): Boolean {
        // result starts false, so only the explicitly matched success branches set it; an unlisted
        // code reaches the final else and is logged with its number.
        var result = false
        // Both -1010 and -1020 count as success; they differ only in the debug message, which
        // names mmap memory or heap memory.
        if (code == -1010) {
            result = true
            Logger.logDebug("c init success, mmap内存")
        } else if (code == -1020) {
            result = true
            Logger.logDebug("c init success, 堆内存")
        } else if (code == -1030) {
            Logger.logError("初始化失败，没有缓存")
        } else if (code == -1040) {
            Logger.logError("初始化失败，没有堆内存")
        } else if (code == -1050) {
            Logger.logError("初始化失败，初始化头失败")
        } else if (code == -1061) {
            Logger.logError("初始化失败，初始化公钥失败")
        } else if (code == -1062) {
            Logger.logError("初始化失败，公钥加密失败")
        } else if (code == -1063) {
            Logger.logError("初始化失败，base64失败")
        } else if (code == -1064) {
            Logger.logError("初始化失败，malloc分配失败")
        } else {
            Logger.logError("初始化失败，code=$code")
        }
        return result
    }

    /**
     * 判断打开结果
     */
    @JvmStatic
    fun isOpenSuccess(code: Int): Boolean {
        // Only -2010 means success; each other listed code logs its specific open failure and
        // returns false.
        var result = false
        if (code == -2010) {
            result = true
            Logger.logDebug("c open success")
        } else if (code == -2020) {
            Logger.logError("打开文件，可变参数错误")
        } else if (code == -2030) {
            Logger.logError("打开文件zlib失败")
        } else if (code == -2040) {
            Logger.logError("打开文件malloc失败")
        } else if (code == -2050) {
            Logger.logError("打开文件没有初始化失败")
        } else if (code == -2060) {
            Logger.logError("打开文件头失败")
        } else {
            Logger.logError("打开文件失败，code=$code")
        }
        return result
    }

    /**
     * 判断写入结果
     */
    @JvmStatic
    fun isWriteSuccess(code: Int): Boolean {
        var result = false
        if (code == -4010) {
            result = true
            Logger.logDebug("c write success")
        } else if (code == -4020) {
            Logger.logError("写入失败，可变参数错误")
        } else if (code == -4030) {
            Logger.logError("写入失败，超过文件最大值")
        } else if (code == -4040) {
            Logger.logError("写入失败，malloc失败")
        } else if (code == -4050) {
            Logger.logError("写入头失败")
        } else {
            Logger.logError("写入失败，code=$code")
        }
        return result
    }

    /**
     * 判断刷新结果
     */
    @JvmStatic
    fun isFlushSuccess(code: Int): Boolean {
        var result = false
        if (code == -5010) {
            result = true
            Logger.logDebug("c flush success")
        } else if (code == -5020) {
            Logger.logError("初始化失败，日志flush不成功")
        } else if (code == -5030) {
            Logger.logError("初始化失败，已经关闭flush日志")
        } else {
            Logger.logError("flush日志失败，code=$code")
        }
        return result
    }

}
