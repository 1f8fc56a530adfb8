/*
 * Receives the config request's outcome; fetchConfig passes non-null parameters only with success.
 */
package app.datacenter

import device.info.SdkParams

interface ConfigCallback {
    fun onConfigResult(isSucceed: Boolean, aliConfig: SdkParams?)
}
