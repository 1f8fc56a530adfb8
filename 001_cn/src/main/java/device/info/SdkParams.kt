package device.info

/**
 * Every field starts null until assigned.
 */
class SdkParams {
    var gameId: String? = null
    var serverId: String? = null
    var roleName: String? = null
    var openId: String? = null
    var token: String? = null
    var extra: String? = null
}
