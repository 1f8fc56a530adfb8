/*
 * Holds collected device attributes in mutable fields, where empty strings and -1 mark values not
 * yet filled; oaid is fetched anew on every read.
 */
package device.info

import cn.draritro.component.tools.msa.K3MsaHandler

class DeviceDetails {

    var deviceId = ""
    var language = ""
    var country = ""
    var emulator = -1
    var gameVersion = ""
    var cpuAbi = ""
    var cpuCount = ""
    var cpuFreq = ""
    var extraInfo = ""
        private set
    var resolution = ""
    var utma = ""
    var imei = ""
    var androidId = ""
    var serialNumber = ""
    var imsi = ""
    var simOperator = ""
    var rooted = -1
    var networkType = -1
    val oaid: String
        get() = K3MsaHandler.getOaid()
}
