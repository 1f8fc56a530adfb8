package cn.draritro.component.tools.log;

import java.util.UUID;

/**
 * 日志追踪 id：进程内的会话 id，以及每次操作重置的 action id
 */
public class K3LogIDUtils {
    private static final String SESSION_ID = UUID.randomUUID().toString();
    private static String actionId = UUID.randomUUID().toString();

    public static String getSessionID() {
        return SESSION_ID;
    }

    public static void resetActionId() {
        actionId = UUID.randomUUID().toString();
    }
}
