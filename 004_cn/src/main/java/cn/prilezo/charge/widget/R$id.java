package cn.prilezo.charge.widget;

/**
 * View ids use type byte 0x08, with entries 0x00 to 0x33 used once each. Several names here also
 * exist in R$string with different values.
 */
public final class R$id {
    public R$id() {}

    public static final int kkk_tag_img=0x7f080000;
    public static final int kkk_tag_img_2=0x7f080001;
    public static final int kkk_back=0x7f080002;
    public static final int kkk_back_game=0x7f080003;

    public static final int kkk_connection_remark=0x7f080004;
    public static final int kkk_connection_detail=0x7f080005;
    public static final int kkk_connection_ll=0x7f080006;
    public static final int kkk_connection_back=0x7f080007;
    public static final int kkk_username=0x7f080008;
    /**
     * kkk_userid is entry 0x0a, while 0x09 belongs to kkk_account_ids further down. Only the value
     * identifies the view, not the order of lines.
     */
    public static final int kkk_userid=0x7f08000a;
    public static final int kkk_fee=0x7f08000b;
    public static final int kkk_pay_categary=0x7f08000c;
    public static final int kkk_tip_ll=0x7f08000d;
    public static final int kkk_account_ids=0x7f080009;

    public static final int kkk_card_type_name=0x7f08000e;

    public static final int kkk_kkk_card_ll=0x7f08000f;
    public static final int kkk_card_fee=0x7f080010;
    public static final int kkk_card_name_ll=0x7f080011;
    public static final int kkk_card_name=0x7f080012;
    public static final int kkk_card_pwd_ll=0x7f080013;
    public static final int kkk_card_pwd=0x7f080014;
    public static final int kkk_agree=0x7f080015;
    public static final int kkk_cancle=0x7f080016;
    public static final int kkk_connect=0x7f080017;
    public static final int kkk_zfb_ll=0x7f080018;
    public static final int kkk_zfb=0x7f080019;
    public static final int kkk_wx_ll=0x7f08001a;
    public static final int kkk_wx=0x7f08001b;
    public static final int kkk_cft_ll=0x7f08001c;
    public static final int kkk_cft=0x7f08001d;
    public static final int kkk_cxk_ll=0x7f08001e;
    public static final int kkk_cxk=0x7f08001f;
    public static final int kkk_xyk_ll=0x7f080020;
    public static final int kkk_xyk=0x7f080021;
    public static final int kkk_ydczk_ll=0x7f080022;
    public static final int kkk_ydczk=0x7f080023;
    public static final int kkk_ltczk_ll=0x7f080024;
    public static final int kkk_ltczk=0x7f080025;
    public static final int kkk_dxczk_ll=0x7f080026;
    public static final int kkk_dxczk=0x7f080027;

    public static final int kkk_tip=0x7f080028;
    /**
     * The ten money ids take the consecutive entries 0x29 to 0x32. The same names in R$string use
     * 0x24 to 0x2d, so the two sets are not interchangeable.
     */
    public static final int kkk_money_01=0x7f080029;
    public static final int kkk_money_02=0x7f08002a;
    public static final int kkk_money_03=0x7f08002b;
    public static final int kkk_money_04=0x7f08002c;
    public static final int kkk_money_05=0x7f08002d;
    public static final int kkk_money_06=0x7f08002e;
    public static final int kkk_money_07=0x7f08002f;
    public static final int kkk_money_08=0x7f080030;
    public static final int kkk_money_09=0x7f080031;
    public static final int kkk_money_10=0x7f080032;

    public static final int kkk_fee_ll=0x7f080033;
}
