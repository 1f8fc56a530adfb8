/*
 * Declares a by-name entry point for extra channel functions, plus a share callback setter.
 */
package cn.draritro.gamesdk.base.inter

import android.app.Activity

interface IChannelExtendFunction {
    fun extendChannelFunctionExecute(activity: Activity, functionName:String, params:String?):Any?
    fun setShareCallback(iwxapi: IWXApi)
}
