package cn.draritro.gamesdk.base.util.log;

/**
 * Flow a log line belongs to; sent in lower case with the run logs.
 */
public enum LogMode {
    INIT, LOGIN_REGISTER, PAY, USER_CENTER, EVENT, ERROR, NONE
}
