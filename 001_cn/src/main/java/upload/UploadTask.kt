/*
 * A Runnable that performs a single HttpSender POST with the captured URL, body, headers and
 * callback when run.
 */
package upload

import cn.draritro.apm.albeza.IResponse
import logging.HttpSender

class UploadTask(
        private val url: String?,
        private val data: ByteArray?,
        private var headers: HashMap<String, String>?,
        private var response: IResponse?
) : Runnable {

    override fun run() {
        HttpSender.post(url, data, headers, response)
    }

}
