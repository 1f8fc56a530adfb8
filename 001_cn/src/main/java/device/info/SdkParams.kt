/*
 * Holds nullable connection and credential settings, all null until callers assign them.
 */
package device.info

class SdkParams {
    var endpoint: String? = null
    var project: String? = null
    var logStore: String? = null
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var securityToken: String? = null
}
