/*
 * Callback interface for payment outcomes: failure or success, with or without a message.
 */
package cn.draritro.charge.net;

public interface PayCallback {
    void payFail();
    void payFail(String msg);
    void paySuccess();
    void paySuccessCard();
    void paySuccess(String msg);
}
