/*
 * Holds one game role's server, name, level, VIP level and balance, all as nullable strings.
 */
package cn.draritro.apm.albeza.entity

class RoleInfo(
    var serverId: String?,
    var serverName: String?,
    var roleId: String?,
    var roleName: String?,
    var roleLevel: String?,
    var vipLevel: String?,
    var balance: String?
)
