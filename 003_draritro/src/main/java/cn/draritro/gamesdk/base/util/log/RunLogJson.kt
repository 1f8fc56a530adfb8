/*
 * Holds one run-log entry and turns it into a JSONObject with one snake_case key for each
 * constructor property.
 */
package cn.draritro.gamesdk.base.util.log

import org.json.JSONObject

/**
 * One run-log entry.
 */
class RunLogJson(
    val sessionID: String,
    val uid: String?,
    val utma: String,
    val mode: String,
    val paramsTag: String,
    val msg: String,
    val timestamp: Long,
    val fuseVersion: String,
    val platformVersion: String,
    val gameVersion: String,
    val actionId: String
) {
    companion object {
        /**
         * A null uid goes to put, which in org.json removes the key instead of storing null, so
         * the entry then has no "uid".
         */
        fun toJsonObject(log: RunLogJson): JSONObject = JSONObject()
            .put("session_id", log.sessionID)
            .put("uid", log.uid)
            .put("utma", log.utma)
            .put("mode", log.mode)
            .put("params_tag", log.paramsTag)
            .put("msg", log.msg)
            .put("timestamp", log.timestamp)
            .put("fuse_version", log.fuseVersion)
            .put("platform_version", log.platformVersion)
            .put("game_version", log.gameVersion)
            .put("action_id", log.actionId)
    }
}
