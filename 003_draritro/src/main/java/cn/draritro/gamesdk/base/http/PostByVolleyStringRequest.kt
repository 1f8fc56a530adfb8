package cn.draritro.gamesdk.base.http

import android.content.Context
import cn.draritro.gamesdk.base.Version

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/**
 * Volley POST that sends paramsMap as the request params and adds fixed SDK headers.
 */
class PostByVolleyStringRequest(
    private val url: String,
    private val paramsMap: HashMap<String, String>,
    private val context: Context,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener?
) : StringRequest(
    Method.POST,
    url,
    listener,
    errorListener
) {
    override fun getParams(): Map<String, String> {
        return this.paramsMap
    }

    /**
     * Headers are built fresh on every call. os "1" is a fixed literal, version is the SDK's version,
     * and package is read from the context that was passed in.
     */
    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["os"] = "1"
        headers["version"] = Version.FUSE_VERSION_NAME
        headers["package"] = this.context.packageName
        return headers
    }
}
