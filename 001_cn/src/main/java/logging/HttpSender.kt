/*
 * Sends a byte body with optional headers as a POST over HttpURLConnection and passes the status
 * code and response text to an IResponse. post drops blank URLs. sendRequest configures the
 * connection, writes any body, reads the reply on 200, then closes the streams and disconnects
 * before calling back. HTTPS hostnames are checked by the platform default verifier.
 */
package logging

import android.text.TextUtils
import cn.draritro.apm.albeza.IResponse
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

object HttpSender {

    @JvmStatic
    fun post(url: String?, dataBytes: ByteArray?, headers: HashMap<String, String>?, response: IResponse?) {
        // A null or empty URL returns before any callback, so onCompleted is never called for it.
        if (TextUtils.isEmpty(url)) {
            return
        }
        sendRequest(url!!, dataBytes, headers, response)
    }

    /**
     * 连接错误返回码：-1
     */
    private fun sendRequest(url: String, dataBytes: ByteArray?, headerMap: HashMap<String, String>?, response: IResponse?) {
        //返回码
        var returnCode = -1
        //返回内容
        var returnMsg = ""

        var connection: HttpURLConnection? = null
        //输出流
        var outputStream: DataOutputStream? = null
        //输入流
        var reader: BufferedReader? = null
        try {
            Logger.logDebug("请求URL：$url")
            connection = URL(url).openConnection() as HttpURLConnection
            if (connection is HttpsURLConnection) {
                connection.hostnameVerifier = HostnameVerifier { hostname, session -> verifyHostname(hostname, session) }
            }
            // Caller headers go in first. accept and connection are then set, replacing caller
            // values under those keys, while Content-Type and Accept-Charset are added alongside
            // any caller values.
            for ((key, value) in headerMap.orEmpty()) {
                connection.addRequestProperty(key, value)
            }

            connection.setRequestProperty("accept", "*/*")
            connection.setRequestProperty("connection", "Keep-Alive")
            connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.addRequestProperty("Accept-Charset", "UTF-8")
            connection.readTimeout = 15 * 1000
            connection.connectTimeout = 15 * 1000

            connection.doInput = true
            connection.requestMethod = "POST"
            // A null or empty body skips output entirely. Fixed-length mode is set before
            // outputStream is opened, as the connection requires.
            if (dataBytes != null && dataBytes.isNotEmpty()) {
                connection.setRequestProperty("Content-Length", dataBytes.size.toString())
                connection.setFixedLengthStreamingMode(dataBytes.size)
                connection.doOutput = true
                outputStream = DataOutputStream(connection.outputStream)
                outputStream.write(dataBytes)
                outputStream.flush()
            }

            returnCode = connection.responseCode
            // Only status 200 reads the body; any other code reaches the callback with an empty
            // message. Lines are joined without separators, so "a\nb" arrives as "ab".
            if (returnCode == 200) {
                reader = BufferedReader(InputStreamReader(connection.inputStream))
                val builder = StringBuilder()
                var line = reader.readLine()
                while (line != null) {
                    builder.append(line)
                    line = reader.readLine()
                }
                returnMsg = builder.toString()
            }
        } catch (e: Exception) {
            // A failure before responseCode is read leaves returnCode at -1. A failure while
            // reading the body keeps the received status but replaces the message.
            returnMsg = "请求异常：${e.message}"
            e.printStackTrace()
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            connection?.disconnect()
        }
        Logger.logDebug("请求[$url]返回结果：code=$returnCode msg=$returnMsg")
        response?.onCompleted(returnCode, returnMsg)
    }

    private fun verifyHostname(hostname: String?, session: SSLSession?): Boolean {
        //校验证书，校验hostname是否正确，防止中间人攻击
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }
}
