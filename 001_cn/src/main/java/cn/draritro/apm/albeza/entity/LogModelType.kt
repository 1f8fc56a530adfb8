package cn.draritro.apm.albeza.entity

/**
 * What the log thread does with one LogModel: write it to the cache, flush the cache, flush and
 * upload, or upload.
 */
enum class LogModelType {
    WRITE, FLUSH, FLUSH_UPLOAD, UPLOAD
}
