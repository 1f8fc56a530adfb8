/*
 * Error-handling service contract, taking a context and JSON configuration text.
 */
package cn.draritro.gamesdk.framework.module

import android.content.Context

interface IErrorHandlerService {
    fun init(context: Context)

    fun config(context: Context, jsonConfig: String)
}
