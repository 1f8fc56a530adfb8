package cn.draritro.gamesdk.base.util.log

import org.json.JSONObject

/**
 * A batch of run-log entries with the device and game it comes from; list is the JSON array text.
 */
class RunLog(
    val pn: String,
    val utma: String,
    val imei: String,
    val uid: String?,
    val tkid: String,
    val gameId: String,
    val packageId: String,
    val channelId: String,
    val list: String,
    val isDebug: Int
) {
    companion object {
        fun toJsonObject(log: RunLog): JSONObject = JSONObject()
            .put("pn", log.pn)
            .put("utma", log.utma)
            .put("imei", log.imei)
            .put("uid", log.uid)
            .put("tkid", log.tkid)
            .put("game_id", log.gameId)
            .put("package_id", log.packageId)
            .put("channel_id", log.channelId)
            .put("list", log.list)
            .put("is_debug", log.isDebug)
    }
}
