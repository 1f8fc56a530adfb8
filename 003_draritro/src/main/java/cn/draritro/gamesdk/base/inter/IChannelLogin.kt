/*
 * Single-method fun interface, so Kotlin callers can pass a lambda for channel login.
 */
package cn.draritro.gamesdk.base.inter

fun interface IChannelLogin {

  /**
   * 渠道登录
   */
  fun channelLogin(loginData: String)

}
