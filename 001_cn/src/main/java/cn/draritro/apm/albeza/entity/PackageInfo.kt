package cn.draritro.apm.albeza.entity

/**
 * The package the data is reported for: channelName goes out as "channel", channelVersion as
 * "platform_version", fuseVersion as "version" and channelId as "from_id".
 */
class PackageInfo(
    var gameId: String?,
    var channelName: String?,
    var packageId: String?,
    var channelVersion: String?,
    var fuseVersion: String?,
    var channelId: String?
)
