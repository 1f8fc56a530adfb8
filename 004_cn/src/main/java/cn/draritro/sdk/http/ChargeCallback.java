package cn.draritro.sdk.http;

/**
 * 说明：窗体回调
 */

public  interface  ChargeCallback {
    /** 退出 */
    public void onExit();

    /** 显示公告 */
    public void onNotice(String content);

    /** 支付成功 */
    public void onPaySuccess();

    /** 支付失败 */
    public void onPayError(String msg);

    /** 支付异常 */
    public void onPayFailure();
}
