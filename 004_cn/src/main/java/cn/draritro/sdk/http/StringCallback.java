/*
 * Callback that receives the text result of an asynchronous request.
 */
package cn.draritro.sdk.http;

public interface StringCallback {

	public void onResult(String result);

}
