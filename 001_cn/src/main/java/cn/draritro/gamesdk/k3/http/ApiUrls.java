/*
 * Holds the endpoint URLs as static fields, built by adding fixed paths to the hosts read from
 * HostBase. The fields are null until init or initUrls runs, so that must happen before any
 * ApiRequests call. The hosts are read only at that moment, so a host change takes effect only
 * after initUrls runs again.
 */
package cn.draritro.gamesdk.k3.http;

import cn.draritro.gamesdk.base.http.HostBase;

public class ApiUrls {

    /**
     * Its URL ends with a "?a=a" query so buildPayUrl can append every parameter with "&".
     */
    public static String payWapUrl;// h5支付
    public static String registerUrl;// 用户注册
    public static String imgVerifyUrl;// 图形验证码
    public static String loginUrl;// 用户登录
    public static String sendCodeUrl;// 发送短信验证码
    public static String isRegUserUrl;// 检查用户名是否存在/获取该用户名是否己注册
    public static String bindPhoneUrl;// 手机绑定
    public static String passwordUrl;// 修改密码
    public static String chargeLimitUrl;// 设置充值限额
    public static String userInfoUrl;// 获取个人信息
    public static String updateInfoUrl;// 修改个人信息
    public static String loginDeviceUrl;// 登录设备信息
    public static String realnameUrl;// 实名认证
    public static String redPacketInfoUrl;// 红包活动信息
    public static String redPacketStatusUrl;// 用户任务状态
    public static String redPacketRewardUrl;// 领取红包奖励

    /**
     * Only delegates to initUrls, so either one sets up the same fields.
     */
    public static void init() {
        initUrls();
    }

    public static void initUrls() {
        payWapUrl = HostBase.KKK_KPAY_HOST + "/v5/kpay/wap?a=a";
        registerUrl = HostBase.KKK_UCENTER_HOST + "/v5/ucenter/register";
        imgVerifyUrl = HostBase.KKK_UCENTER_HOST + "/v5/ucenter/imgVerify";
        loginUrl = HostBase.KKK_UCENTER_HOST + "/v5/ucenter/login";
        sendCodeUrl = HostBase.KKK_UCENTER_HOST + "/v5/ucenter/sendCode";
        isRegUserUrl = HostBase.KKK_UCENTER_HOST + "/v5/ucenter/isRegUser";
        bindPhoneUrl = HostBase.KKK_UCENTER_HOST + "/v5/ucenter/bindPhone";
        passwordUrl = HostBase.KKK_UCENTER_HOST + "/v5/ucenter/password";
        chargeLimitUrl = HostBase.KKK_UCENTER_HOST + "/v5/ucenter/chargeLimit";
        userInfoUrl = HostBase.KKK_UCENTER_HOST + "/v5/ucenter/userInfo";
        updateInfoUrl = HostBase.KKK_UCENTER_HOST + "/v5/ucenter/updateInfo";
        loginDeviceUrl = HostBase.KKK_UCENTER_HOST + "/v5/ucenter/loginDevice";
        realnameUrl = HostBase.KKK_UCENTER_HOST + "/v5/ucenter/realname";
        // The red packet endpoints use a separate host from the user center ones.
        redPacketInfoUrl = HostBase.GNUSER_HOST + "/v5/redpacket/info";
        redPacketStatusUrl = HostBase.GNUSER_HOST + "/v5/redpacket/status";
        redPacketRewardUrl = HostBase.GNUSER_HOST + "/v5/redpacket/reward";
    }
}
