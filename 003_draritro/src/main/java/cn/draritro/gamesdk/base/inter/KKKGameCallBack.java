/*
 * Each SDK step ends in one call with a code and message; extend functions report the function
 * name instead of a code.
 */
package cn.draritro.gamesdk.base.inter;

/**
 * The game's callback for the SDK results.
 */
public interface KKKGameCallBack {
    void initOnFinish(int code, String msg);

    void loginOnFinish(int code, String msg);

    void logoutOnFinish(int code, String msg);

    void reloginOnFinish(int code, String msg);

    void chargeOnFinish(int code, String msg);

    void exitViewOnFinish(int code, String msg);

    void extendFunctionOnFinish(String function, String msg);
}
