/*
 * Callback that gets a data string on success, or a message and code on failure.
 */
package cn.draritro.commonsdk.api;

public interface KKKCallback {

	void onSuccess(String data);

	void onFailure(String msg, int code);
}
