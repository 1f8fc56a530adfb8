package cn.prilezo.charge.widget;

/**
 * Color ids use type byte 0x05. For example, 0x7f050003 splits into package 0x7f, type 0x05 and
 * entry 3, and entries here run from 0 to 0x15.
 */
public final class R$color {
    public R$color() {}

    /**
     * These are compile-time int constants, so callers copy the value in when they are built.
     * Changing a value here without rebuilding those callers leaves them using the old id.
     */
    public static final int kkkwan_transparent_background=0x7f050000;
    public static final int kkkwan_back_background=0x7f050001;
    public static final int kkkwan_white=0x7f050002;			//白色
    public static final int kkkwan_black=0x7f050003;			//黑色
    public static final int kkkwan_ashen=0x7f050004;			//灰色
    public static final int kkkwan_blue=0x7f050005;				//蓝色
    public static final int kkkwan_red=0x7f050006;				//红色

    public static final int kkk_black=0x7f050007;
    public static final int kkk_hint=0x7f050008;
    public static final int kkk_edit=0x7f050009;
    public static final int kkk_yan=0x7f05000a;
    public static final int kkk_white=0x7f05000b;
    public static final int kkk_white_2=0x7f05000c;
    public static final int kkk_yellow=0x7f05000d;
    public static final int kkk_accout_text=0x7f05000e;			//礼包游戏的  礼包游戏字的颜色
    public static final int kkk_accout_gift_color=0x7f05000f;		//礼包游戏的  礼包名字下的字体内容的颜色

    public static final int kkk_accout_gift_btn=0x7f050010;		//礼包游戏的  领取礼包按钮的字体颜色
    public static final int kkk_accout_gift_btn_on=0x7f050011;	//礼包游戏的  领取礼包按钮的先点击和放开的字体颜色
    public static final int kkk_accout_gift_name=0x7f050012;	//礼包游戏的  领取礼包按钮的名字的颜色
    public static final int kkk_account_gift_btn_normal=0x7f050013;
    public static final int kkk_account_gift_btn_on=0x7f050014;
    public static final int kkk_account_gift_recive=0x7f050015;

}
