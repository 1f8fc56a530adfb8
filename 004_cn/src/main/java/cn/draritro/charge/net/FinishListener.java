/*
 * Callback interface whose one method receives a string result when something finishes.
 */
package cn.draritro.charge.net;

public interface FinishListener {
    void onFinish(String result);
}
