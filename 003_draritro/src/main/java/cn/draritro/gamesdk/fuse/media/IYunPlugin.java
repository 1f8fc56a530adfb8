package cn.draritro.gamesdk.fuse.media;

import android.app.Activity;
import android.content.Context;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;

/**
 * 云游插件类。
 */
public interface IYunPlugin {

    /**
     * 绑定上下文。
     * @param context 上下文
     */
    void attachBaseContext(Context context);

    /**
     * 显示退出确认弹窗。
     * @param context 上下文
     */
    void invokeWeiClientShowExitDialog(Context context);

    /**
     * 打开GM页面。
     * @param context 上下文
     */
    void invokeWeiClientOpenGmPage(Context context);

    /**
     * 获取母包ID。
     * @return 包ID
     */
    String invokeWeiClientGetPackageId();

    /**
     * 登录验证。
     * @param mActivity Activity
     * @param gameCallBack callback
     */
    void invokeWeiClientLogin(Activity mActivity, KKKGameCallBack gameCallBack);

    /**
     * 检查用户信息。
     * @param mContext Activity
     * @param userInfo 用户信息
     */
    void invokeWeiClientCheckUserInfo(Activity mContext, KKKGameUserInfo userInfo);

    /**
     * 检查绑定手机号码状态。
     * @return 状态
     */
    boolean invokeWeiClientCheckBindPhoneState();

    /**
     * 注销账号。
     * @param mActivity Activity
     */
    void invokeWeiClientReLogin(Activity mActivity);

    /**
     * 获取部署ID。
     * @return 自定义渠道号
     */
    int invokeWeiClientGetDeployId();

    /**
     * 支付接口。
     * @param mContext Activity
     * @param gameChargeInfo 订单信息
     */
    void invokeWeiClientCharge(Activity mContext, KKKGameChargeInfo gameChargeInfo);

    /**
     * 提交角色信息。
     * @param mContext Activity
     * @param gameRoleData 角色信息
     * @param eventCode eventCode
     */
    void invokeWeiClientSendRoleInfo(Activity mContext, KKKGameRoleData gameRoleData, String eventCode);

    /**
     * 设置SdkCallBack。
     * @param callBack callback
     */
    void setSdkCallBack(KKKGameCallBack callBack);

    /**
     * 显示用户协议弹窗。
     * @param mContext Activity
     */
    void invokeWeiClientOpenAgreementTip(Activity mContext);

    /**
     * 欢迎页。
     * @param activity Activity
     * @param callback callback
     */
    void initWelcomeActivity(Activity activity, ICallback callback);

    /**
     * 销毁。
     * @param mContext activity
     */
    void onDestroy(Activity mContext);

}
