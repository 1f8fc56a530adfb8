package cn.prilezo.charge.widget;

/**
 * Dimension ids use type byte 0x07 with entries 0 to 9. Each value must match the packaged
 * resource table, or a lookup returns a different dimension or fails.
 */
public final class R$dimen {
    public R$dimen() {}

    public static final int kkk_username_tv_size=0x7f070000;		//用户名字号 	和密码
    public static final int kkk_userpassword_tv_size=0x7f070001;
    public static final int kkk_register_succeed_time=0x7f070002;	//注册成功的 大字号
    public static final int kkk_username_et_size=0x7f070003;		//大框的输入框号  和验证码
    public static final int kkk_userpassword_et_size=0x7f070004;
    public static final int kkk_accept_protocol=0x7f070005;
    public static final int kkk_pickup_password=0x7f070006;
    public static final int kkk_contact_service=0x7f070007;
    public static final int kkk_find_pwd_security_code_size=0x7f070008;
    public static final int kkk_account_change_password=0x7f070009;
}
