package cn.prilezo.charge.widget;

public final class R$style {
    public R$style() {}

    /**
     * Style ids use type byte 0x06, with entries 0 to 5. A theme or dialog style set from these
     * must match the packaged table, or the wrong style applies.
     */
    public static final int kkkwan_translucent_noTitleBar_fullscreen=0x7f060000;
    public static final int kkkwan_black_noTitleBar_fullscreen=0x7f060001;

    public static final int Theme_UPPay=0x7f060002;//UP  支付的主题
    public static final int kkk_style_progressBar=0x7f060003;	//加载进度条
    public static final int kkk_MyDialog=0x7f060004;
    public static final int kkk_account_gift_text=0x7f060005;

}
