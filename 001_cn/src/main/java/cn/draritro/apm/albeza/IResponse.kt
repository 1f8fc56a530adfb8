package cn.draritro.apm.albeza

/**
 * Result of one request: the HTTP code (-1 when the request failed) and the body or the error text.
 */
interface IResponse {
    fun onCompleted(code: Int, msg: String?)
}
