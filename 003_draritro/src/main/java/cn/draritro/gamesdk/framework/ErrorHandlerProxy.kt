/*
 * Holds one shared, lazily built instance that forwards error-reporting setup to the
 * IErrorHandlerService looked up once at construction; when none is found, init and applyConfig do
 * nothing.
 */
package cn.draritro.gamesdk.framework

import android.content.Context
import cn.draritro.gamesdk.framework.module.IErrorHandlerService
import cn.draritro.gamesdk.framework.module.ModuleServiceFactory

class ErrorHandlerProxy : SdkComponent() {
    companion object {
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ErrorHandlerProxy() }

        fun getInstance(): ErrorHandlerProxy = instanceLazy
    }

    private val errorHandlerService = ModuleServiceFactory.getInstance().get(IErrorHandlerService::class.java)

    fun init(context: Context) {
        errorHandlerService?.init(context)
    }

    /**
     * The JSON text is passed through as given and is not parsed or checked here.
     */
    fun applyConfig(context: Context, jsonConfig: String) {
        errorHandlerService?.config(context, jsonConfig)
    }
}
