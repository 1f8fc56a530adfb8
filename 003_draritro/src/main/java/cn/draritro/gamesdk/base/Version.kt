/*
 * Holds the SDK version name and the server interface version as compile-time constants.
 */
package cn.draritro.gamesdk.base

object Version {
    const val FUSE_VERSION_NAME = "10.3.8"
    // 服务端接口版本号
    const val SERVER_VERSION = "2.0.0"
}
