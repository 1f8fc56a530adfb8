/*
 * Holds the user id, guid and reg_type that AlbeZaPluginSdk hands to K3DataClient.
 */
package cn.draritro.apm.albeza.entity

class UserInfo(var userId: String?, var guid: String?, var reg_type: Int)
