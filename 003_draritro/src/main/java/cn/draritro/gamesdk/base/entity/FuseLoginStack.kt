/*
 * Remembers login results by userId and which userId logged in last; putLoginInfo records both and
 * logs each stored entry's toJson.
 */
package cn.draritro.gamesdk.base.entity

import cn.draritro.gamesdk.base.util.Logger
import kotlin.jvm.JvmStatic

object FuseLoginStack {
    //记录上次登录的userId
    @JvmField
    var lastLoginUserId: String? = null

    //存储userId和loginInfo影射的map
    private var loginInfoMap: MutableMap<String?, CommonBackLoginInfo> =
        HashMap()

    /**
     * A later login with the same userId replaces the earlier entry; a null userId is accepted as
     * a key too.
     */
    @JvmStatic
    fun putLoginInfo(loginInfo: CommonBackLoginInfo) {
        lastLoginUserId = loginInfo.userId
        loginInfoMap[loginInfo.userId] = loginInfo
        logLoginStack()
    }

    @JvmStatic
    fun getLoginInfo(userId: String?): CommonBackLoginInfo? {
        return loginInfoMap[userId]
    }

    private fun logLoginStack() {
        for (id in loginInfoMap.keys) {
            Logger.d("当前栈存入的fuseLoginInfoMap信息：userId（$id）\t" + loginInfoMap[id]?.toJson())
        }
    }
}
