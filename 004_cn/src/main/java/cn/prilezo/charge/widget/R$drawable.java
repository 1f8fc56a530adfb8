package cn.prilezo.charge.widget;

/**
 * Drawable ids use type byte 0x02, with entries from 0x00 to 0x58 and no value repeated. If two
 * constants shared a value, both names would load the same image.
 */
public final class R$drawable {
    public R$drawable() {}

    public static final int ic_launcher=0x7f020000;

    /**
     * Each _on, _off and _big variant is its own entry with its own id. Code picks a variant by
     * using a different constant, not by changing one.
     */
    public static final int kkk_agree_btn_big =0x7f020001;      //同意协议的按钮
    public static final int kkk_agree_btn_off=0x7f020002;
    public static final int kkk_agree_btn_off_big =0x7f020003;
    public static final int kkk_agree_btn_on =0x7f020004;
    public static final int kkk_agree_btn_on_big =0x7f020005;
    public static final int kkk_agree_btn_super_big=0x7f020006;
    public static final int kkk_agree_btn_super_big_off=0x7f020007;
    public static final int kkk_agree_btn_super_big_on=0x7f020008;
    public static final int kkk_back=0x7f020009;
    public static final int kkk_back_big=0x7f02000a;
    public static final int kkk_back_big_off=0x7f02000b;
    public static final int kkk_back_big_on=0x7f02000c;
    public static final int kkk_back_game=0x7f02000d;
    public static final int kkk_back_game_off=0x7f02000e;
    public static final int kkk_back_game_on=0x7f02000f;
    public static final int kkk_back_off=0x7f020010;
    public static final int kkk_back_on=0x7f020011;
    public static final int kkk_bank_icon=0x7f020012;
    public static final int kkk_bg_color=0x7f020013;
    public static final int kkk_btn_back=0x7f020014;
    public static final int kkk_btn_back_off=0x7f020015;
    public static final int kkk_btn_back_on=0x7f020016;
    public static final int kkk_btn_cancel_big=0x7f020017;
    public static final int kkk_btn_cancel_big_off=0x7f020018;

    public static final int kkk_btn_cancel_big_on=0x7f020019;
    public static final int kkk_btn_ok=0x7f02001a;
    public static final int kkk_button_account=0x7f02001b;		//礼包游戏 按钮的颜色
    public static final int kkk_button_account_n=0x7f02001c;
    public static final int kkk_button_account_p=0x7f02001d;

    public static final int kkk_cft_icon=0x7f02001e;
    public static final int kkk_cxk_icon=0x7f02001f;
    public static final int kkk_dialog_bg=0x7f020020;
    public static final int kkk_dialog_line=0x7f020021;
    public static final int kkk_district_off=0x7f020022;
    public static final int kkk_divider_bg=0x7f020023;
    /**
     * Entry 0x57 sits between 0x23 and 0x24 in the listing. Only the value decides which image
     * loads; the order of lines does not.
     */
    public static final int kkk_down_bg_color =0x7f020057;
    public static final int kkk_down_bg_line=0x7f020024;

    public static final int kkk_edit_bg=0x7f020025;
    /**
     * The two entries 0x52 and 0x53 are higher than the lines around them. Keep them unique when
     * adding new drawables.
     */
    public static final int kkk_enter_game_off=0x7f020052;
    public static final int kkk_enter_game_on=0x7f020053;

    public static final int kkk_find_pwd_security_code_btn_off=0x7f020026;
    public static final int kkk_find_pwd_security_code_btn_on=0x7f020027;
    public static final int kkk_float_bg=0x7f020028;
    public static final int kkk_icon=0x7f020029;
    public static final int kkk_input_big=0x7f02002a;
    public static final int kkk_input_big_off=0x7f02002b;
    public static final int kkk_input_big_on=0x7f02002c;
    public static final int kkk_input_off=0x7f02002d;
    public static final int kkk_input_on=0x7f02002e;
    public static final int kkk_line=0x7f02002f;
    public static final int kkk_line_spacing=0x7f020030;
    public static final int kkk_login_pull=0x7f020031;
    public static final int kkk_login_pullup=0x7f020032;

    /**
     * Entries 0x54 and 0x55 also fall outside the running order of this block.
     */
    public static final int kkk_menu_bg_off=0x7f020054;
    public static final int kkk_menu_bg_on=0x7f020055;

    public static final int kkk_mon_bg=0x7f020033;
    public static final int kkk_money=0x7f020034;
    public static final int kkk_money_off=0x7f020035;
    public static final int kkk_money_on=0x7f020036;
    public static final int kkk_ok_btn_off=0x7f020037;
    public static final int kkk_ok_btn_on=0x7f020038;
    public static final int kkk_pay_card_tip_bg=0x7f020039;
    public static final int kkk_person=0x7f02003a;
    public static final int kkk_progressbar_dialog_style=0x7f02003b;
    public static final int kkk_progressbar_style=0x7f02003c;
    public static final int kkk_receive_off=0x7f02003d;		//领取按钮
    public static final int kkk_receive_on=0x7f02003e;
    public static final int kkk_select=0x7f02003f;
    public static final int kkk_select_off=0x7f020040;
    public static final int kkk_select_on=0x7f020041;
    public static final int kkk_spinner_bg=0x7f020042;
    public static final int kkk_spinner_bg_off=0x7f020043;
    public static final int kkk_spinner_bg_on=0x7f020044;

    public static final int kkk_spinner_normal=0x7f020045;
    public static final int kkk_spinner_select=0x7f020046;
    public static final int kkk_spinner_selector=0x7f020047;
    public static final int kkk_tab_bg =0x7f020048;
    public static final int kkk_text_select_3=0x7f020049;
    /**
     * Entry 0x58 is the highest drawable entry, so a new drawable needs a value not already used.
     */
    public static final int kkk_tip_bg_color =0x7f020058;
    public static final int kkk_top_account=0x7f02004a;
    public static final int kkk_top_recharge=0x7f02004b;
    public static final int kkk_wx_icon=0x7f02004c;
    public static final int kkk_xyk_iocn=0x7f02004d;
    public static final int kkk_zfb_icon=0x7f02004e;

    public static final int kkk_zgdx_icon=0x7f02004f;
    public static final int kkk_zglt_icon=0x7f020050;
    public static final int kkk_zgyd_icon=0x7f020051;
    /**
     * Entry 0x56 completes the run from 0x52 to 0x58 that is spread through this class.
     */
    public static final int kkk_bg_color_2 =0x7f020056;

}
