package cn.draritro.gamesdk.base.track;

import java.util.UUID;

/**
 * Id of the user action in progress (login, charge, ...); the run logs and role reports carry it.
 */
public class ActionIDUtils {
    private static String actionId = UUID.randomUUID().toString();

    public static synchronized void resetActionId() {
        actionId = UUID.randomUUID().toString();
    }

    public static synchronized String getActionID() {
        return actionId;
    }
}
