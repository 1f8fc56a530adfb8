package cn.prilezo.charge.widget;

/**
 * String ids use type byte 0x04. Values run from 0x00 to 0x6f in mixed order, so read the value,
 * not the position, when checking for a free entry.
 */
public final class R$string {
    public R$string() {}

    public static final int kkk_app_name=0x7f040000;
    public static final int kkk_title=0x7f040001;				//充值中心黄色上面的字
    /**
     * The kkk_online_btn entries 0x62 to 0x66 are listed out of order. Each name still maps to
     * exactly one string.
     */
    public static final int kkk_online_btn_website=0x7f040064;
    public static final int kkk_online_btn_contacts=0x7f040063;	//密码界面的  联系客服
    public static final int kkk_online_btn_service=0x7f040062;	//在线客服
    /**
     * kkk_back is 0x7f040034 here, 0x7f080002 in R$id and 0x7f020009 in R$drawable. The class used
     * in the reference, not the field name, decides which resource is meant.
     */
    public static final int kkk_back=0x7f040034;
    public static final int kkk_online_btn_strategy=0x7f040066;	//游戏攻略
    public static final int kkk_online_btn_bbs=0x7f040065;		//论坛
    public static final int kkk_more_tv=0x7f04005d;				//玩家见证 点击更多

    public static final int kkk_intro=0x7f040058;				//启动界面
    public static final int kkk_introduct=0x7f04005b;			//玩家见证里面的内容
    public static final int kkk_top_account=0x7f040067;			//礼包游戏
    public static final int kkk_down_tv=0x7f040055;				//客户端下载更多

    public static final int kkk_images=0x7f04005c;
    public static final int kkk_content_expend=0x7f040056;		//玩家好评
    public static final int kkk_platform=0x7f040059;
    public static final int kkk_version=0x7f04005a;
    public static final int kkk_content=0x7f040057;

    public static final int kkk_binding_mobile=0x7f040061;		//绑定手机界面第一个页面
    public static final int kkk_enter_game=0x7f040002;
    public static final int kkk_login_username=0x7f040003;
    public static final int kkk_tip=0x7f040031;
    public static final int kkk_tip_yibao=0x7f040032;
    public static final int kkk_tip2=0x7f040033;				//每次充值都需要签约

    public static final int kkk_login_keep_password=0x7f040009;

    public static final int kkk_login_find_password=0x7f04000a;		//找回密码
    public static final int kkk_reset_pwd=0x7f040004;
    public static final int kkk_reset_pwd_succeed_content=0x7f040018;

    public static final int kkk_register_tip=0x7f04005f;

    public static final int kkk_modify_pwd=0x7f040050;
    public static final int kkk_change_password=0x7f040060;
    public static final int kkk_change_new_password=0x7f040053;
    public static final int kkk_change_success_tv=0x7f040054;
    public static final int kkk_binding_success_tv=0x7f04004f;
    public static final int kkk_tv_password=0x7f040051;
    public static final int kkk_et_password=0x7f040052;
    public static final int kkk_binding_authCode=0x7f04004e;
    public static final int kkk_tv_auth=0x7f04004c;
    public static final int kkk_dialog_message=0x7f04004d;
    public static final int kkk_phone_title=0x7f040047;
    public static final int kkk_planet_prompt=0x7f040046;
    public static final int kkk_card_pwd_hint=0x7f040045;
    public static final int kkk_card_type_name1=0x7f04003f;
    public static final int kkk_card_type_name2=0x7f040040;
    public static final int kkk_tv_phoneNum_hint=0x7f04004b;
    public static final int kkk_tv_phone=0x7f04004a;
    public static final int kkk_tv_phoneNum=0x7f040049;
    //充值卡相关字体部分
    public static final int kkk_card_type_name3=0x7f040041;
    /**
     * kkk_userid and kkk_username also exist in R$id. Passing this string id where a view id is
     * expected finds no view.
     */
    public static final int kkk_userid=0x7f040022;
    public static final int kkk_username=0x7f040021;
    public static final int kkk_money=0x7f04002e;				//付款金额
    public static final int kkk_fee=0x7f04002f;					//实付金额
    public static final int kkk_tv_account=0x7f040048;			//充值帐号
    public static final int kkk_account_recive=0x7f04006b;
    public static final int kkk_card_name_hint=0x7f040042;		//充值卡格式的编号
    public static final int kkk_card_value=0x7f04003e;
    public static final int kkk_select_fee=0x7f040023;			//充值金额
    /**
     * The money strings take the consecutive entries 0x24 to 0x2d. They are distinct from the R$id
     * constants of the same names, which start at 0x29.
     */
    public static final int kkk_money_01=0x7f040024;
    public static final int kkk_money_02=0x7f040025;
    public static final int kkk_money_03=0x7f040026;
    public static final int kkk_money_04=0x7f040027;
    public static final int kkk_money_05=0x7f040028;
    public static final int kkk_money_06=0x7f040029;
    public static final int kkk_money_07=0x7f04002a;
    public static final int kkk_money_08=0x7f04002b;
    public static final int kkk_money_09=0x7f04002c;
    public static final int kkk_money_10=0x7f04002d;
    /**
     * These three card entries run downward from 0x3c to 0x3a. The matching R$id names run upward,
     * so no shared offset links a view to its string.
     */
    public static final int kkk_dxczk=0x7f04003c;
    public static final int kkk_ltczk=0x7f04003b;
    public static final int kkk_ydczk=0x7f04003a;
    public static final int kkk_progressBar=0x7f04005e;
    public static final int kkk_register_succeed_time_content=0x7f040015;

    public static final int kkk_card_name=0x7f04003d;
    public static final int kkk_card_fee_hint=0x7f040043;
    public static final int kkk_comfir=0x7f040068;					//充值卡 提交按钮
    public static final int kkk_wenxin=0x7f040030;
    public static final int kkk_wx=0x7f040036;
    public static final int kkk_zfb=0x7f040035;
    public static final int kkk_cft=0x7f040037;
    public static final int kkk_xyk=0x7f040039;

    public static final int kkk_connection_remark=0x7f040019;
    /**
     * The seven connection strings take the consecutive entries 0x1a to 0x20, directly after
     * kkk_connection_remark at 0x19.
     */
    public static final int kkk_connection_tv_01=0x7f04001a;
    public static final int kkk_connection_tv_02=0x7f04001b;
    public static final int kkk_connection_tv_03=0x7f04001c;
    public static final int kkk_connection_tv_04=0x7f04001d;
    public static final int kkk_connection_tv_05=0x7f04001e;
    public static final int kkk_connection_tv_06=0x7f04001f;
    public static final int kkk_connection_tv_07=0x7f040020;

    public static final int kkk_card_pwd=0x7f040044;
    public static final int kkk_cxk=0x7f040038;

    public static final int kkk_account_gift_need=0x7f040069;			//礼包游戏里面要选择一个角色
    public static final int kkk_account_gift_code=0x7f04006d;			//账号礼包界面的复制码
    public static final int kkk_account_gift_name=0x7f04006c;			//账号礼包界面的角色名字
    public static final int kkk_account_gift_time=0x7f04006e;			//日期
    public static final int kkk_account_gift_notify=0x7f04006f;
    public static final int kkk_account_gift_has=0x7f04006a;			//领取礼包

    //登录
    public static final int kkk_login_username_hint=0x7f040010;
    public static final int kkk_login_pwd_hint=0x7f040011;

    public static final int kkk_register_succeed=0x7f040013;

    public static final int kkk_register_succeed_time=0x7f040014;
    public static final int kkk_notice_maintain_content=0x7f040017;
    public static final int kkk_unlockme_username=0x7f04000d;
    public static final int kkk_unlockme_email=0x7f04000e;
    public static final int kkk_unlockme_agree_protocol=0x7f04000f;
    public static final int kkk_find_pwd_ph_hint=0x7f040012;
    public static final int kkk_find_pwd_phone=0x7f040006;

    public static final int kkk_find_pwd_security_code_hint=0x7f040007;
    public static final int kkk_find_pwd_security_code=0x7f040008;
    public static final int kkk_login_pwd=0x7f040005;

    public static final int kkk_contact_service=0x7f04000b;
    public static final int kkk_contact_detail=0x7f04000c;
    public static final int kkk_agree_title=0x7f040016;
}
