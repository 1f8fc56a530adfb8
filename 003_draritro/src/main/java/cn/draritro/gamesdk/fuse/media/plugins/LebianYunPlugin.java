/*
 * Connects the game to a Lebian cloud client, exchanging messages through CustomizeSender and
 * using the lysdk login and pay tasks. attachBaseContext must run first, because it registers the
 * listener that receives both logout pushes and the packageId/deployId reply. initWelcomeActivity
 * stores the splash callback and, when no package id has arrived, asks the client for it.
 * Whichever path sees the id first releases the splash callback, and isInited keeps that to a
 * single call. Login and charge each run on a new thread and have their own busy flag against
 * overlap, while the other invoke methods send one-way string messages or return cached values.
 */
package cn.draritro.gamesdk.fuse.media.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.log.LogMode;
import cn.draritro.gamesdk.fuse.media.IYunPlugin;

import com.excean.lysdk.client.PayResp;
import com.excean.lysdk.client.request.LoginRequest;
import com.excean.lysdk.client.request.PayRequest;
import com.excean.lysdk.client.task.CustomizeSender;
import com.excean.lysdk.client.task.LoginResp;
import com.excean.lysdk.client.task.LoginTask;
import com.excean.lysdk.client.task.PayTask;
import com.excelliance.lbsdk.LebianSdk;

/**
 * 乐变云插件实现类
 */
public class LebianYunPlugin implements IYunPlugin {
    /**
     * Set only by the listener's package-info reply and null until then, which initWelcomeActivity
     * treats as not yet received.
     */
    private String weiClientPackageId;
    /**
     * Stays 0 until the package-info reply arrives.
     */
    private int weiClientDeployId;
    /**
     * Copied from the last successful login response and returned by
     * invokeWeiClientCheckBindPhoneState.
     */
    private boolean isBindPhone;
    private KKKGameCallBack mSdkCallBack;
    private ICallback mSplashCallback;

    /**
     * Busy flags are set on the calling thread before the worker starts and cleared by the worker,
     * so a call made while a request is in flight returns without doing anything.
     */
    private boolean isLogging = false;
    private boolean isCharging = false;
    /**
     * Ensures the splash callback fires at most once, whether from the listener or from
     * initWelcomeActivity.
     */
    private boolean isInited = false;

    /**
     * 注入ApplicationContext
     *
     * @param aContext app中可调用到的上下文关系
     */
    @Override
    public void attachBaseContext(Context aContext) {
        // Every message from the cloud client arrives here: a non-empty logout field is handled as
        // a logout push, and any other message as the package-info reply.
        CustomizeSender.getInstance(aContext).registerCustomizeMessageListener((message) -> {
            Logger.d("lebian wei client msg ：" + message.toString());
            String logoutCode = message.getString("logout");
            if (!TextUtils.isEmpty(logoutCode)) {
                /**
                 * 主动推送logoutCode
                 */
                if (mSdkCallBack != null && CommonBackLoginInfo.getInstance().isLogined) {
                    Logger.d("lebian yun client logout");
                    mSdkCallBack.logoutOnFinish(0, logoutCode);
                }

            } else {
                /**
                 * 云端包的packageId和deployId
                 */
                weiClientPackageId = message.getString("packageId");
                weiClientDeployId = message.getInt("deployId");
                // If the splash is already waiting, this reply releases it; if the reply comes
                // first, initWelcomeActivity releases it when it finds the stored id.
                if (mSplashCallback != null && !isInited) {
                    mSplashCallback.onSuccess(null);
                    isInited = true;
                }
            }
        });
    }

    @Override
    public void initWelcomeActivity(Activity activity, ICallback callback) {
        Logger.d(LogMode.INIT, "云端包在闪屏等待");
        mSplashCallback = callback;
        // An empty id means the reply has not come yet; the request is sent and the listener fires
        // the callback when the reply arrives.
        if (TextUtils.isEmpty(weiClientPackageId)) {
            /**
             * 云端包没有拿到初始化deployId
             */
            invokeWeiClientGetPacakgeInfo(activity);
        } else {
            if (!isInited) {
                mSplashCallback.onSuccess(null);
                isInited = true;
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void setSdkCallBack(KKKGameCallBack pSdkCallBack) {
        mSdkCallBack = pSdkCallBack;
    }

    public static void setPrivacyChecked(Application aApplication) {
        LebianSdk.setPrivacyChecked(aApplication);
    }

    /**
     * 用于初始化云端包packageId和deployId
     *
     * @param aContext aContext
     */
    public void invokeWeiClientGetPacakgeInfo(Context aContext) {
        Logger.d(LogMode.INIT, "lebian wei client getPacakgeInfo···");
        // Asynchronous: the answer returns only through the listener registered in
        // attachBaseContext.
        CustomizeSender.getInstance(aContext).sendAsyncCustomizeMessage("getPacakgeInfo");
    }

    /**
     * 调起云端包登录
     *
     * @param activity
     */
    @Override
    public void invokeWeiClientLogin(Activity activity, KKKGameCallBack callBack) {
        if (isLogging) {
            return;
        }
        isLogging = true;
        // login blocks, so it runs on a new thread, and loginOnFinish is therefore called on that
        // worker thread, not the caller's.
        new Thread(() -> {
            LoginTask task = new LoginTask(activity);
            LoginRequest.Builder builder = new LoginRequest.Builder(activity);
            Logger.d("向微端发送登录请求");
            LoginResp resp = task.login(builder.build());
            if (resp.isSuccessful()) {
                Logger.d("成功接收微端消息");
                Bundle data = resp.data();
                String authCode = data.getString("auth_code");
                isBindPhone = data.getBoolean("isBindPhone");
                // An empty auth code ends the attempt without any callback, as does an
                // unsuccessful response.
                if (TextUtils.isEmpty(authCode)) {
                    isLogging = false;
                    return;
                }
                // Shared login state is set before the callback, so from here on the logout push
                // handler treats the user as logged in.
                CommonBackLoginInfo.getInstance().isLogined = true;// 登录成功
                CommonBackLoginInfo.getInstance().statusCode = 0;
                CommonBackLoginInfo.getInstance().authCode = authCode;
                Logger.d("乐变微端回调CP -> noticeLoginSuccess -> loginOnFinish. " + CommonBackLoginInfo.getInstance().toJsonAuthCode());
                callBack.loginOnFinish(CommonBackLoginInfo.getInstance().statusCode,
                        CommonBackLoginInfo.getInstance().toJsonAuthCode());
            }
            isLogging = false;
        }).start();
    }

    @Override
    public void invokeWeiClientCheckUserInfo(Activity activity, KKKGameUserInfo info) {
        // Puts the user info text into an Intent extra and turns it into a single string with
        // toUri(0) for the message.
        CustomizeSender.getInstance(activity).sendAsyncCustomizeMessage(new Intent().putExtra("checkUserInfo", info.toString()).toUri(0));
    }

    @Override
    public void invokeWeiClientReLogin(Activity activity) {
        CustomizeSender.getInstance(activity).sendAsyncCustomizeMessage("relogin");
    }

    /**
     * 调起云端包支付
     *
     * @param activity
     * @param info
     */
    @Override
    public void invokeWeiClientCharge(Activity activity, KKKGameChargeInfo info) {
        if (isCharging) {
            return;
        }
        isCharging = true;
        new Thread(()-> {
            // pay blocks on the worker thread; its result is only logged, and nothing reports it
            // back to the game.
            PayTask task = new PayTask(activity, "");
            PayRequest.Builder builder = new PayRequest.Builder(activity);
            builder.putString("sdkChargeInfo", info.toString());
            PayResp resp = task.pay(builder.build());
            Logger.d("lebian wei client code =" + resp.code() + " message = " + resp.message());
            isCharging = false;
        }).start();
    }

    @Override
    public void invokeWeiClientSendRoleInfo(Activity activity, KKKGameRoleData data, String flag) {
        // The flag becomes the extra key, so this one method carries every kind of role event.
        CustomizeSender.getInstance(activity).sendAsyncCustomizeMessage(new Intent().putExtra(flag, data.toString()).toUri(0));
    }

    @Override
    public String invokeWeiClientGetPackageId() {
        Logger.d("lebian invokeWeiClientGetPackageId return " + weiClientPackageId);
        return weiClientPackageId;
    }

    @Override
    public int invokeWeiClientGetDeployId() {
        Logger.d("lebian invokeWeiClientGetDeployId return " + weiClientDeployId);
        return weiClientDeployId;
    }

    @Override
    public void invokeWeiClientOpenAgreementTip(Activity activity) {
        CustomizeSender.getInstance(activity).sendAsyncCustomizeMessage("openAgreementTip");
    }

    @Override
    public void invokeWeiClientOpenGmPage(Context context) {
        CustomizeSender.getInstance(context).sendAsyncCustomizeMessage("openGmPage");
    }

    @Override
    public void invokeWeiClientShowExitDialog(Context context) {

    }

    /**
     * Reflects only the most recent successful login and is false before any login.
     */
    @Override
    public boolean invokeWeiClientCheckBindPhoneState() {
        return isBindPhone;
    }
}
