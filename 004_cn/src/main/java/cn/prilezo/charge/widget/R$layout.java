package cn.prilezo.charge.widget;

/**
 * Layout ids use type byte 0x03, with entries 0 to 3.
 */
public final class R$layout {
    public R$layout() {}

    public static final int kkk_contacts=0x7f030000;
    public static final int kkk_pay_card=0x7f030001;		//充值卡
    public static final int kkk_pay_category=0x7f030002;	//充值 游戏币类型
    public static final int kkk_pay_center=0x7f030003;		//充值中心

}
