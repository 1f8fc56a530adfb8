/*
 * Drives phone-number one-tap login through PhoneNumberAuthHelper and reports the outcome to a
 * single OneKeyLoginListener. init must run first: it stores the callback, builds the shared
 * TokenResultListener and sets the SDK key. oneKeyLogin then re-fetches the helper with that
 * listener, restyles the authorization page, registers two custom text buttons and requests a
 * token with a 5000 timeout. The token listener and both buttons share authHelper and callback,
 * and each path that ends the flow quits the login page and detaches the auth listener.
 */
package cn.draritro.gamesdk.k3.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.base.track.EventTrackManager;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class OneKeyLoginManager {
    /**
     * Assigned in both init and oneKeyLogin; the listener callbacks and button clicks use
     * whichever instance was stored last.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Built in init and passed to the helper again on each oneKeyLogin call.
     */
    private TokenResultListener tokenListener;
    private OneKeyLoginListener callback;

    /**
     * Outcomes the flow reports: a token on success, failure or cancel from the token callbacks,
     * and a click on either of the two custom buttons.
     */
    public interface OneKeyLoginListener {
        void onTokenReceived(String token);
        void onFailed();
        void onCancelled();
        void onChangeNumber();
        void onOtherLogin();
    }
    
    /**
     * 初始化
     */
    public void init(final Context context, String authSdkKey, OneKeyLoginListener listener) {
        // A null context returns before the callback, the listener or the helper is set.
        if (context == null) {
            return;
        }

        this.callback = listener;

        K3Logger.d(K3LogMode.LOGIN_REGISTER, "手机号一键登录：initAliAuthSdk");
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "ali auth sdk version: " + PhoneNumberAuthHelper.getVersion());

        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String data) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "手机号一键登录：onTokenSuccess回调，" + data);
                try {
                    TokenRet tokenRet = TokenRet.fromJson(data);
                    // 600001 only records a tracking event and leaves the page open; 600000
                    // carries the token; any other success code is ignored.
                    if ("600001".equals(tokenRet.getCode())) {
                        K3Logger.d(K3LogMode.LOGIN_REGISTER, "手机号一键登录：唤起授权页成功");
                        EventTrackManager.getInstance().invokeTrackEvent(context, 2, 20401);
                    } else if ("600000".equals(tokenRet.getCode())) {
                        K3Logger.d(K3LogMode.LOGIN_REGISTER, "手机号一键登：获取token成功，去请求融合登录");
                        // The listener is detached and the page closed before the token is handed
                        // to the callback.
                        authHelper.setAuthListener(null);
                        authHelper.quitLoginPage();
                        if (callback != null) {
                            callback.onTokenReceived(tokenRet.getToken());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    K3Logger.d(K3LogMode.LOGIN_REGISTER, "手机号一键登录：onTokenSuccess回调处理异常，" + e.getMessage());
                    // 解析异常，走兜底
                    authHelper.setAuthListener(null);
                    authHelper.quitLoginPage();
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onTokenFailed(String data) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "手机号一键登：onTokenFailed回调，" + data);
                // The loading indicator is hidden before parsing, so it goes away even if parsing
                // throws.
                authHelper.hideLoginLoading();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(data);
                    // 700000 is reported as a cancel; every other failure code, and any parse
                    // error, becomes onFailed.
                    if ("700000".equals(tokenRet.getCode())) {
                        K3Logger.d(K3LogMode.LOGIN_REGISTER, "手机号一键登：取消");
                        if (callback != null) {
                            callback.onCancelled();
                        }
                    } else {
                        K3Logger.d(K3LogMode.LOGIN_REGISTER, "手机号一键登：一键登录失败，code=" + tokenRet.getCode());
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    K3Logger.d(K3LogMode.LOGIN_REGISTER, "手机号一键登：onTokenFailed回调处理异常，" + e.getMessage());
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
                // Runs after whichever callback fired, so every failure path closes the page and
                // detaches the listener.
                authHelper.quitLoginPage();
                authHelper.setAuthListener(null);
            }
        };
        authHelper = PhoneNumberAuthHelper.getInstance(context, tokenListener);

        authHelper.getReporter().setLoggerEnable(true);

        // An empty key skips setAuthSDKInfo.
        if (!TextUtils.isEmpty(authSdkKey)) {
            K3Logger.d("设置密钥");
            authHelper.setAuthSDKInfo(authSdkKey);
        }
    }
    
    /**
     * 一键登录
     */
    public void oneKeyLogin(final Activity context) {
        if (context == null) {
            return;
        }

        K3Logger.d(K3LogMode.LOGIN_REGISTER, "手机号一键登录：oneKeyLogin");
        
        // Re-fetching with the stored listener binds the helper to this Activity; tokenListener
        // must already have been built by init.
        authHelper = PhoneNumberAuthHelper.getInstance(context, tokenListener);
        // 环境检查
        authHelper.checkEnvAvailable(2);
        
        setupAuthUi(context);

        // 添加更换号码按钮
        addChangeNumberView(context);
        
        // 添加其他登录方式按钮
        addOtherLoginView(context);

        // Starts the token request with a timeout value of 5000; results arrive through
        // tokenListener, not as a return value.
        authHelper.getLoginToken(context, 5000);
    }
    
    // ==================== 样式配置 ====================
    
    private void setupAuthUi(final Activity context) {
        // Dropping previously registered views here means the two buttons added later in each
        // oneKeyLogin call replace those from an earlier call.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        authHelper.removePrivacyAuthRegisterViewConfig();
        authHelper.removePrivacyRegisterXmlConfig();

        // 资源
        Drawable bg = getDrawable(context, K3ResUtils.getViewId(context, "authsdk_kkk_login_bg", "drawable"));
        Drawable logo = getDrawable(context, K3ResUtils.getViewId(context, "authsdk_kkk_login_logo", "drawable"));
        Drawable returnBg = getDrawable(context, K3ResUtils.getViewId(context, "authsdk_return_bg", "drawable"));
        Drawable checkBg = getDrawable(context, K3ResUtils.getViewId(context, "authsdk_checkbox_checked_bg", "drawable"));
        Drawable uncheckBg = getDrawable(context, K3ResUtils.getViewId(context, "authsdk_checkbox_uncheck_bg", "drawable"));

        // 有按钮背景图时文字用白色，否则用橙色
        boolean hasButtonBackground = bg != null;
        int btnTextColor = hasButtonBackground ? Color.WHITE : Color.parseColor("#ff912a");

        // Fixed portrait layout with black navigation and status bars, a hidden account-switch
        // entry, and a visible privacy checkbox drawn with the checked and unchecked images,
        // starting in the checked state.
        AuthUIConfig config = new AuthUIConfig.Builder()
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setNavColor(0xff000000)
                .setStatusBarColor(0xff000000)
                .setWebViewStatusBarColor(0xff000000)
                .setWebHiddeProgress(true)
                .setBottomNavColor(Color.TRANSPARENT)
                .setWebNavTextSizeDp(20)
                .setSwitchAccHidden(true)
                .setNavReturnImgDrawable(returnBg)
                .setLogoImgDrawable(logo)
                .setLogoHeight(80)
                .setLogoWidth(80)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(btnTextColor) // 一键登录按钮文字颜色
                .setLogBtnBackgroundDrawable(bg)
                .setPrivacyState(true)
                .setCheckedImgDrawable(checkBg)
                .setUncheckedImgDrawable(uncheckBg)
                .setCheckboxHidden(false)
                .setLightColor(true)
                .create();
        authHelper.setAuthUIConfig(config);
        authHelper.expandAuthPageCheckedScope(true);

        /*
         * 授权页面点击事件监听
         */
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "手机号一键登录：点击《本机号码一键登录》按钮，code=" + code + " jsonString=" + jsonString);
                // Every click code is logged, but only 700002 is recorded as a tracking event.
                if ("700002".equals(code)) {
                    EventTrackManager.getInstance().invokeTrackEvent(context, 2, 20402);
                }
            }
        });
    }

    // ==================== 按钮布局 ====================
    
    /**
     * 添加“更换号码登录”按钮
     */
    private void addChangeNumberView(final Activity context) {
        // Placed at the top-left of the root layout, 30dp in from the left and at the height from
        // getTopMarginPx, so it sits level with the other-login button on the right.
        TextView changeNumber = new TextView(context);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        int leftMarginPx = dpToPx(context, 30);
        int topMarginPx = getTopMarginPx(context);
        params.setMargins(leftMarginPx, topMarginPx, 0, 0);
        
        changeNumber.setText("更换手机号码登录");
        changeNumber.setTextColor(Color.parseColor("#ff912a"));
        changeNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        changeNumber.setLayoutParams(params);
        
        AuthRegisterViewConfig viewConfig = new AuthRegisterViewConfig.Builder()
                .setView(changeNumber)
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // Notifies the callback first, then closes the page and detaches the
                        // listener, the same order as the cancel path.
                        if (callback != null) {
                            callback.onChangeNumber();
                        }
                        authHelper.quitLoginPage();
                        authHelper.setAuthListener(null);
                    }
                })
                .build();
        authHelper.addAuthRegistViewConfig("kkk_my_tv_1", viewConfig);
    }
    
    /**
     * 添加“其他登录方式”按钮
     */
    private void addOtherLoginView(final Activity context) {
        TextView otherLogin = new TextView(context);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 右对齐 + 顶部对齐
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        int rightMarginPx = dpToPx(context, 30);
        int topMarginPx = getTopMarginPx(context);
        params.setMargins(0, topMarginPx, rightMarginPx, 0);
        
        otherLogin.setText("其他登录方式");
        otherLogin.setTextColor(Color.parseColor("#66c7ff"));
        otherLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        otherLogin.setLayoutParams(params);
        
        AuthRegisterViewConfig viewConfig = new AuthRegisterViewConfig.Builder()
                .setView(otherLogin)
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // Same exit order as the change-number button, but reports onOtherLogin.
                        if (callback != null) {
                            callback.onOtherLogin();
                        }
                        authHelper.quitLoginPage();
                        authHelper.setAuthListener(null);
                    }
                })
                .build();
        authHelper.addAuthRegistViewConfig("kkk_my_tv_2", viewConfig);
    }
    
    private int getTopMarginPx(Activity context) {
        // getSize reports the display height in pixels. Heights above 2000 px use 359dp, otherwise
        // 329dp. Example: a 2400 px screen at density 3 gives 359 × 3 + 0.5 = 1077.5, truncated to
        // 1077 px.
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // 屏幕高度大于2000时使用更大的上边距
        float dpTop = size.y > 2000 ? 359 : 329;
        return dpToPx(context, dpTop);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 30dp at density 2.75 is
     * 82.5 + 0.5 = 83 px. If reading the density throws, the dp value is returned unscaled.
     */
    private int dpToPx(Context context, float dp) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception ignore) {
            return (int) dp;
        }
        return (int) (dp * scale + 0.5f);
    }

    public Drawable getDrawable(Context context, int resId) {
        // An id of 0 is treated as no resource and yields null; API 21 and later use
        // Context.getDrawable, older releases use the Resources variant.
        if (resId == 0) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(resId);
        } else {
            return context.getResources().getDrawable(resId);
        }
    }
}
