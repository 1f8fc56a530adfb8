/*
 * Forwards to SessionIDUtils and ActionIDUtils and keeps no state of its own, so a reset affects
 * every user of that action id.
 */
package cn.draritro.component.tools.log;

import cn.draritro.gamesdk.base.track.ActionIDUtils;
import cn.draritro.gamesdk.base.track.SessionIDUtils;

/**
 * 日志追踪 id，与融合层共用同一会话 id 和 action id
 */
public class K3LogIDUtils {

    public static String getSessionID() {
        return SessionIDUtils.getSessionID();
    }

    public static void resetActionId() {
        ActionIDUtils.resetActionId();
    }
}
