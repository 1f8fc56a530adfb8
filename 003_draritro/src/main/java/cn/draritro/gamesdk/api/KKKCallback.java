/*
 * Callback that gets a result string on success, or a message and code on failure.
 */
package cn.draritro.gamesdk.api;

public interface KKKCallback {
    void onSuccess(String result);

    void onFailure(String msg, int code);
}
