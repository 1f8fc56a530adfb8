/*
 * The random UUID is made once when the class loads and stays fixed for the process.
 */
package cn.draritro.gamesdk.base.track;

import java.util.UUID;

/**
 * Id of this process run.
 */
public class SessionIDUtils {
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static String getSessionID() {
        return SESSION_ID;
    }
}
