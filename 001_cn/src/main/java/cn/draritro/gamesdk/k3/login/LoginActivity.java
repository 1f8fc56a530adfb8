/*
 * Runs the SDK login flow as one full-screen activity that swaps several login fragments in a
 * single container: chooser, account, phone, verification code, register and switch-account. It
 * keeps a stack of fragment tags for back navigation. Fragments call back into it: startLogin and
 * startRegister build request JSON, send it through ApiRequests, and on success store the user and
 * session in KKKCoreSession, report through KKKCoreManager.notifyResult and finish. Phone code
 * sending is checked against the stored number and the shared TimeDownHelper countdown. The
 * activity also receives wx auth results and can start a one-click phone login whose token feeds
 * startLogin mode 2, all only after onCreate's init checks pass.
 */
package cn.draritro.gamesdk.k3.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.draritro.component.tools.log.K3LogIDUtils;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.component.tools.view.dialog.K3CircleProgressLoadingDialog;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.KKKCoreSession;
import cn.draritro.gamesdk.k3.entity.Session;
import cn.draritro.gamesdk.k3.entity.UserEntity;
import cn.draritro.gamesdk.k3.http.ApiRequests;
import cn.draritro.gamesdk.k3.login.Fragment.LoginAccountFragment;
import cn.draritro.gamesdk.k3.login.Fragment.LoginChooseFragment;
import cn.draritro.gamesdk.k3.login.Fragment.LoginPhoneFragment;
import cn.draritro.gamesdk.k3.login.Fragment.LoginPhoneVerificationCodeFragment;
import cn.draritro.gamesdk.k3.login.Fragment.LoginSwitchAccountFragment;
import cn.draritro.gamesdk.k3.login.Fragment.RegisterFragment;
import cn.draritro.gamesdk.k3.ui.DialogHelper;
import cn.draritro.gamesdk.k3.ui.RightEventEditText;
import cn.draritro.gamesdk.k3.ui.TimeDownHelper;
import cn.draritro.gamesdk.k3.ui.TipsDialog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginActivity 登录引导页
 *
 */
public class LoginActivity extends FragmentActivity implements IWXApi {
    /**登录初始Fragment**/
    private Fragment chooseFragment;
    /**
     * Each fragment is created once in switchFragment and then reused. startLogin casts these
     * fields to their concrete types, so each field must only ever hold the fragment class its tag
     * names.
     */
    private Fragment accountFragment;
    private Fragment phoneFragment;
    private Fragment phoneCodeFragment;
    private Fragment registerFragment;
    private Fragment switchAccountFragment;
    private FragmentManager fragmentManager;
    /**
     * Tag of the fragment last passed to transactFragment, set only there. It is used to hide that
     * fragment on the next switch and to decide follow-up work in startLogin,
     * sendPhoneVerificationCode and postPhoneCode.
     */
    private String currentFragmentTag;
    /**
     * Holds tag strings, not fragments, with the top page last; for example Choose then Account
     * then Register gives [LoginChoose, LoginAccount, Register], and onBackPressed pops from the
     * end.
     */
    private LinkedList fragmentStack = new LinkedList();
    /**
     * Compared with the fromPage extra: a match makes back at the root reopen the person view, and
     * makes a successful login or register set isSwitchAccountLogin to true.
     */
    public static final String PAGE_ACCOUNT_CENTER = "AccountCenter";
    private RelativeLayout parentLayout;
    /**
     * Tag read from the showFragment extra naming the first page to show; null means the chooser.
     */
    public String showFragment;
    private String fromPage, toPage;
    public boolean isGetAliLoginCallback;
    public boolean isGetAliLoginTimeout;
    //oneclick login
    private OneKeyLoginManager oneClickHelper;
    //wechat id
    private String wxAppId;
    //是否在倒计时期间重新请求验证码
    private boolean sendVerCodeCountDown = true;
    /**
     * Built lazily by getLoadingDialog and dropped in onDestroy.
     */
    private K3CircleProgressLoadingDialog loadingDialog;
    // 用户输入的手机号
    private String phoneNumber;

    /**
     * Copies every map entry into the intent as a string extra; a null map starts the activity
     * with no extras. onCreate reads back only showFragment, fromPage, toPage and
     * isCancelAutoLogin.
     */
    public static void start(Activity context, Map<String, String> map) {
        Intent starter = new Intent(context, LoginActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (map != null) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                starter.putExtra(key, map.get(key));
            }
        }
        context.startActivity(starter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //fullscreen
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature was requested above, before setContentView, which Android requires.
        // These flags hide the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.d("kkk_sdk", "Login FLAG_FULLSCREEN");
        // Lets the content lay out under the system bars and keeps that layout stable when the
        // bars show or hide.
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // #持凸屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P on, the window is allowed to draw into a display cutout on the short
            // screen edges.
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }
        //check init kkk
        if (KKKCoreManager.getInstance().getInitKKK() == null) {
            // Later code in onCreate dereferences getInitKKK() repeatedly, so both checks finish
            // and return before any fragment or wx setup runs.
            K3ToastUtils.showCenter(getApplicationContext(),"初始化失败，无法唤起登录，请重启重试");
            finish();
            return;
        } else if (KKKCoreManager.getInstance().getInitKKK().loginConfig == null) {
            K3ToastUtils.showCenter(getApplicationContext(),"登录未配置登录项，请重启重试");
            finish();
            return;
        }
        //adjust landscape
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O_MR1) {
            // On API 26 exactly, with a target SDK of 27 or higher, the orientation follows the
            // activity below instead of being fixed. Otherwise KKKCoreManager.isLandScape chooses
            // sensor landscape or portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }else if (KKKCoreManager.getInstance().isLandScape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //reset
        KKKCoreSession.isAutoLoginCancelled = false;
        //parse Intent
        setContentView(K3ResUtils.getViewId(this,"kkk_login","layout"));
        // isAutoLoginCancelled is reset to false just above, before the extras are read, so a
        // cancellation from an earlier launch does not carry over into this one.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("showFragment")) {
                this.showFragment = bundle.getString("showFragment");
            }
            if(bundle.containsKey("fromPage")) {
                fromPage = bundle.getString("fromPage");
            }
            if(bundle.containsKey("toPage")) {
                toPage = bundle.getString("toPage");
            }
            if(bundle.containsKey("isCancelAutoLogin")) {
                // Only the exact string "true" sets the flag; any other value leaves it false.
                if(bundle.getString("isCancelAutoLogin").equals("true")) {
                    KKKCoreSession.isAutoLoginCancelled = true;
                }
            }
        }
        // Must run after setContentView, since it looks up the parent view in the inflated layout.
        initParentLayout();
        //initFragment
        fragmentManager = getSupportFragmentManager();
        showInitialFragment();

        // The app id comes from the server wx config, but a non-empty manifest meta-data value
        // replaces it. wechatAppKey stays null when there is no wx config, and it is the value
        // later handed to OneKeyLoginManager.init.
        String wechatAppKey = null;
        if (KKKCoreManager.getInstance().getInitKKK().wxConfig != null) {
            wxAppId = KKKCoreManager.getInstance().getInitKKK().wxConfig.appId;
            String manifestAppId = MetaDataUtil.getK3WXAppID(this);//local debug
            if(!TextUtils.isEmpty(manifestAppId)) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER,"Manifest 配置了微信APPID，加载此APPID用于本地调试");
                wxAppId = manifestAppId;
            }
            wechatAppKey = KKKCoreManager.getInstance().getInitKKK().wxConfig.appKey;
        }
        // Registers this activity as the IWXApi, so that onWxResp receives the result of a wx auth
        // request.
        KKKCoreSession.setWxApi(this);
        //init oneclick
        if (LoginTypeChecker.isLoginTypeEnabled("phone_oneclick")) {
            oneClickHelper = new OneKeyLoginManager();
            oneClickHelper.init(this, wechatAppKey, new OneKeyLoginManager.OneKeyLoginListener() {
                @Override
                public void onTokenReceived(String token) {
                    // The token is wrapped as oneclick_token and sent as login mode 2, first
                    // login. A JSON failure is only printed and no request is sent.
                    K3Logger.d(K3LogMode.LOGIN_REGISTER,"手机号一键登：获取token成功，请求服务端登录");
                    try {
                        JSONObject jsonLoginData = new JSONObject();
                        jsonLoginData.put("oneclick_token", token);
                        startLogin(2, 0, jsonLoginData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailed() {
                    // If no token can be obtained, the flow falls back to manual phone-number
                    // entry.
                    K3Logger.d(K3LogMode.LOGIN_REGISTER,"手机号一键登：获取token失败，跳转到输入手机号登录界面");
                    //埋点 20407上报
                    EventTrackManager.getInstance().invokeTrackEvent(getApplicationContext(),
                            2, 20407);
                    switchFragment("LoginPhone");
                }
                // A cancellation leaves the current fragment in place.
                @Override
                public void onCancelled() {
                }
                @Override
                public void onChangeNumber() {
                    K3Logger.d(K3LogMode.LOGIN_REGISTER,"手机号一键登：用户更换手机号码登录");
                    //埋点 20403上报
                    EventTrackManager.getInstance().invokeTrackEvent(getApplicationContext(),
                            2, 20403, "-1");
                    // Both a change of number and a failed one-click login end up on the manual
                    // phone page; choosing another method returns to the chooser.
                    switchFragment("LoginPhone");
                }
                @Override
                public void onOtherLogin() {
                    K3Logger.d(K3LogMode.LOGIN_REGISTER,"手机号一键登：用户更换其他登录方式");
                    switchFragment("LoginChoose");
                }
            });
        }

    }

    /**
     * The same meta-data flag that swaps this background also makes back at the root page do
     * nothing in onBackPressed.
     */
    private void initParentLayout() {
        parentLayout = (RelativeLayout) findViewById(K3ResUtils.getViewId(this,"kkk_rl_parent","id"));
        if (MetaDataUtil.getLBWeiClientEnable(this)) {
            parentLayout.setBackgroundResource(
                    K3ResUtils.getViewId(this,"yun_main_background_normal", "drawable"));
        }
    }

    /**
     * The chooser is created here directly instead of through switchFragment. switchFragment sends
     * the chooser tracking event only when chooseFragment already exists, so the first display is
     * not reported. An unknown showFragment tag matches no case in switchFragment, leaving the
     * container empty.
     */
    private void showInitialFragment() {
        if (showFragment == null) {
            chooseFragment = new LoginChooseFragment();
            transactFragment(chooseFragment, "LoginChoose");
        } else {
            switchFragment(showFragment);
        }
    }

    /**
     * Does nothing unless one-click login was enabled in onCreate.
     */
    public void switchPhoneOneClickLogin() {
        if (oneClickHelper != null) {
            oneClickHelper.oneKeyLogin(this);
        }
    }

    /**
     * 切换Fragment
     *
     * @param showFragment
     */
    public void switchFragment(String showFragment) {
        // Tags are case-sensitive and an unknown tag does nothing. Every known tag goes through
        // transactFragment, which also updates fragmentStack.
        switch (showFragment) {
            case "LoginChoose":
                // The chooser event is sent only when it is shown again, not when it is first
                // created.
                if (chooseFragment == null) {
                    chooseFragment = new LoginChooseFragment();
                } else {
                    //埋点 20101上报
                    EventTrackManager.getInstance().invokeTrackEvent(this,
                            2, 20101);
                }
                transactFragment(chooseFragment, "LoginChoose");
                break;
            case "LoginAccount":
                if (accountFragment == null) {
                    accountFragment = new LoginAccountFragment();
                }
                //埋点 20201上报
                EventTrackManager.getInstance().invokeTrackEvent(this,
                        2, 20201);
                transactFragment(accountFragment, "LoginAccount");
                break;
            case "LoginPhone":
                if (phoneFragment == null) {
                    phoneFragment = new LoginPhoneFragment();
                }
                //埋点 20501上报
                EventTrackManager.getInstance().invokeTrackEvent(this,
                        2, 20501);
                transactFragment(phoneFragment, "LoginPhone");
                break;
            case "LoginPhoneVerificationCode":
                if(phoneCodeFragment == null) {
                    phoneCodeFragment = new LoginPhoneVerificationCodeFragment();
                }
                //埋点 20506上报
                EventTrackManager.getInstance().invokeTrackEvent(getApplicationContext(),
                        2, 20506);
                transactFragment(phoneCodeFragment, "LoginPhoneVerificationCode");
                break;
            case "Register":
                if (registerFragment == null) {
                    registerFragment = new RegisterFragment();
                }
                //埋点 20301上报
                EventTrackManager.getInstance().invokeTrackEvent(this,
                        2, 20301);
                transactFragment(registerFragment, "Register");
                break;
            case "LoginSwitchAccount":
                if(switchAccountFragment == null) {
                    switchAccountFragment = new LoginSwitchAccountFragment();
                }
                //埋点 50901上报
                EventTrackManager.getInstance().invokeTrackEvent(this,
                        5, 50901);
                transactFragment(switchAccountFragment, "LoginSwitchAccount");
                break;
        }
    }

    /**
     * 切换Fragment工具方法
     *
     * @param targetFragment
     * @param targetTag
     */
    private void transactFragment(Fragment targetFragment, String targetTag) {
        // Stack rule: a new tag is appended. A tag already present only removes the current top
        // when the stack has more than one entry and the tag is not already on top. For example,
        // switching to LoginChoose from [LoginChoose, LoginPhone, LoginPhoneVerificationCode]
        // leaves [LoginChoose, LoginPhone] and shows the chooser.
        if (fragmentStack == null)
            return;
        if (fragmentStack.contains(targetTag)) {
            if (fragmentStack.size() > 1) {
                if(!fragmentStack.getLast().toString().equals(targetTag)) {
                    fragmentStack.removeLast();
                }
            }
        } else {
            fragmentStack.add(targetTag);
        }
        // The animations are set before hide, show and add so they apply to them. The push and
        // popup pair is reused for both the normal and the back-stack slots.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //anim
        transaction.setCustomAnimations(
                    K3ResUtils.getViewId(this,"kkk_fragment_push_anim", "anim"),
                    K3ResUtils.getViewId(this,"kkk_fragment_popup_anim", "anim"),
                K3ResUtils.getViewId(this,"kkk_fragment_push_anim", "anim"),
                K3ResUtils.getViewId(this,"kkk_fragment_popup_anim", "anim"));

        // Fragments are hidden, not removed, so their views and typed input survive. The fragment
        // manager does not pause a hidden fragment, so onPause here and onResume below are called
        // directly as plain hooks.
        Fragment currentFragment = fragmentManager.findFragmentByTag(currentFragmentTag);
        // When the target is already current it is not hidden, so re-showing the same tag keeps it
        // visible.
        if (currentFragment != null && !targetTag.equals(currentFragmentTag)) {
            currentFragment.onPause();
            transaction.hide(currentFragment);
        }
        Fragment targetFragmentReal = fragmentManager.findFragmentByTag(targetTag);
        // A fragment is added only when neither the instance is added nor any fragment is
        // registered under the tag. Otherwise the fragment found by tag is shown, which is not
        // necessarily the targetFragment instance.
        if (!targetFragment.isAdded() && targetFragmentReal == null) {
            transaction.add(K3ResUtils.getViewId(this,"kkk_rl_parent","id"), targetFragment, targetTag);
        } else {
            targetFragmentReal.onResume();
            transaction.show(targetFragmentReal);
        }
        // commitAllowingStateLoss lets this run after onSaveInstanceState, for example from a
        // network callback; the change is then not kept in the saved state.
        currentFragmentTag = targetTag;
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // With more than one tag, back pops the top and re-shows the new top. For example,
        // [LoginChoose, LoginAccount] becomes [LoginChoose], and switchFragment("LoginChoose")
        // then finds the tag already on top and leaves the stack alone. The switch-account
        // fragment first gets to consume the back press through handleBack.
        if (fragmentStack != null && !fragmentStack.isEmpty() && fragmentStack.size() > 1) {
            //switchAccount
            if (fragmentStack.getLast().toString().equals("LoginSwitchAccount")) {
                if(((LoginSwitchAccountFragment)switchAccountFragment).handleBack()) {
                    return;
                }
            }
            fragmentStack.removeLast();
            switchFragment(fragmentStack.getLast().toString());
        } else {
            // At the root, a fromPage other than AccountCenter leaves the back press unhandled, so
            // the activity stays open.
            if (!TextUtils.isEmpty(fromPage)) {
                if (fromPage.equals(PAGE_ACCOUNT_CENTER)) {
                    // Reopens the person view on KKKCoreManager's stored activity before this
                    // activity finishes.
                    KKKCoreManager.getInstance().showPersonView(KKKCoreManager.getInstance().mActivity);
                    super.onBackPressed();
                }
            } else {
                // When the meta-data flag is set and there is no fromPage, back at the root is
                // ignored.
                if (MetaDataUtil.getLBWeiClientEnable(this)) {
                    return;
                }
                super.onBackPressed();
            }
        }
    }



    /**
     * Last number accepted by sendPhoneVerificationCode; null until a code has been requested.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }


    /**
     * Builds at most one dialog per activity instance; showLoading and hideLoading share it.
     */
    private K3CircleProgressLoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new K3CircleProgressLoadingDialog.Builder(this).build();
        }
        return loadingDialog;
    }

    /**
     * Skipped while finishing or when already showing, so repeated calls do not stack dialogs.
     */
    public void showLoading() {
        loadingDialog = getLoadingDialog();
        if (!isFinishing() && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Never builds a dialog; if showLoading was never called there is nothing to dismiss.
     */
    public void hideLoading() {
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 重新显示时按屏幕方向设置背景
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Any non-portrait orientation uses the landscape drawable. This replaces whatever
        // background initParentLayout set.
        if (parentLayout != null) {
            String restartRes = "kkk_restart_bg";
            Configuration configuration = getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                restartRes = "kkk_restart_bg";
            } else {
                restartRes = "kkk_restart_bg_land";
            }
            parentLayout.setBackgroundResource(
                    K3ResUtils.getViewId(this,restartRes,"drawable"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 登录
     */
    public void startLogin(final int loginMode, final int relogin, final JSONObject jsonLoginData) {
        // Same as the four-argument form, with no real-name info.
        startLogin(loginMode, relogin, jsonLoginData, null);
    }

    /**
     * 登录
     */
    public void startLogin(final int loginMode, final int relogin,
                           final JSONObject jsonLoginData, final JSONObject jsonPhoneCodeRealName) {
        /**校验数据**/
        if (jsonLoginData == null) {
            // Returns before showLoading, so no loading dialog is left open.
            K3Logger.e(K3LogMode.LOGIN_REGISTER,"登录失败：jsonLoginData is null");
            return;
        }
        // The dialog stays up until hideLoading, the first step of the response callback.
        showLoading();
        // 拼接JSON
        JSONObject params = new JSONObject();
        try {
            // The login data is nested under a key chosen by mode: 0 token, 1 account, 2
            // phone_oneclick, 3 phone_code plus optional realname_info, 4 wechat. Any other mode
            // sends only mode and is_relogin. A JSONException is only printed, and the request
            // still goes out with whatever was put.
            params.put("mode", loginMode);
            params.put("is_relogin", relogin);
            switch (loginMode) {
                case 0:
                    params.put("token", jsonLoginData);
                    break;
                case 1:
                    params.put("account", jsonLoginData);
                    break;
                case 2:
                    params.put("phone_oneclick", jsonLoginData);
                    break;
                case 3:
                    params.put("phone_code", jsonLoginData);
                    if (jsonPhoneCodeRealName != null) {
                        params.put("realname_info", jsonPhoneCodeRealName);
                    }
                    break;
                case 4:
                    params.put("wechat", jsonLoginData);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /**发送网络请求**/
        ApiRequests.login(getApplicationContext(), params, new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo k3ResultInfo) {
                hideLoading();
                // A non-zero code means failure. A tracking event matching the mode is sent, and
                // for mode 0 on a first login the action id is reset too.
                if (k3ResultInfo.code != 0) {
                    K3Logger.d(K3LogMode.LOGIN_REGISTER,"login mode : " + loginMode);
                    //埋点
                    if (loginMode == 0) {
                        if (relogin == 0) {
                            // 20306上报
                            EventTrackManager.getInstance().invokeTrackEvent(
                                    getApplicationContext(),
                                    2, 20306);
                            //重置actionId
                            K3LogIDUtils.resetActionId();
                        } else {
                            // 20307上报
                            EventTrackManager.getInstance().invokeTrackEvent(
                                    getApplicationContext(),
                                    2, 20307);
                        }
                    } else if (loginMode == 1) {
                        // 20208上报
                        EventTrackManager.getInstance().invokeTrackEvent(
                                getApplicationContext(),
                                2, 20208);
                    } else if (loginMode == 2) {
                        // 20406上报
                        EventTrackManager.getInstance().invokeTrackEvent(
                                getApplicationContext(),
                                2, 20406);
                    } else if (loginMode == 3) {
                        //20505上报
                        EventTrackManager.getInstance().invokeTrackEvent(
                                getApplicationContext(),
                                2, 20505);
                    } else if (loginMode == 4) {
                        //20003上报
                        EventTrackManager.getInstance().invokeTrackEvent(
                                getApplicationContext(),
                                2, 20003);
                    }
                    //实名认证的错误
                    if (k3ResultInfo.code == 4003) {
                        // Code 4003 shows the real-name dialog, whose button only closes it; any
                        // other error shows the server message as a toast.
                        final TipsDialog dialog =  DialogHelper.newRealNameStatusDialog(LoginActivity.this, k3ResultInfo.msg);
                        dialog.setLeftListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        K3ToastUtils.showCenter(LoginActivity.this,""+ k3ResultInfo.msg);
                    }
                    // A failed first token login lets the chooser try auto-login or switching;
                    // when that returns true, the buttons are shown and nothing else runs. A
                    // failed one-click login goes to manual phone entry.
                    if ((loginMode == 0) && (relogin == 0)) {
                        if (((LoginChooseFragment) chooseFragment).tryAutoLoginOrSwitch()) {
                            ((LoginChooseFragment) chooseFragment).showLoginButtons();
                            return;
                        }
                    } else if (loginMode == 2) {
                        switchFragment("LoginPhone");
                        return;
                    }
                    // Otherwise the current page is reset so the user can retry; for example, the
                    // code page clears the entered code. LoginPhone and Register have no case and
                    // are left as they are.
                    switch (currentFragmentTag) {
                        case "LoginChoose":
                            EventTrackManager.getInstance().invokeTrackEvent(LoginActivity.this,
                                    2, 20101);
                            ((LoginChooseFragment) chooseFragment).showLoginButtons();
                            break;
                        case "LoginAccount":
                            ((LoginAccountFragment) accountFragment).refreshAccounts();
                            break;
                        case "LoginPhoneVerificationCode":
                            ((LoginPhoneVerificationCodeFragment) phoneCodeFragment).resetCode();
                            break;
                        case "LoginSwitchAccount":
                            ((LoginSwitchAccountFragment) switchAccountFragment).reload();
                            break;
                    }
                    return;
                }
                // The loading dialog is already hidden, so a parse failure only shows a toast and
                // the activity stays open.
                UserEntity user = UserEntity.parse(k3ResultInfo.data);
                if(user == null) {
                    K3ToastUtils.showCenter(LoginActivity.this,"登录失败：解析用户数据异常");
                    return;
                }
                // The password is kept with the user only when the caller put one in the login
                // data; otherwise null is stored.
                String password = null;
                if (jsonLoginData.has("password")) {
                    try {
                        password = jsonLoginData.getString("password");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                KKKCoreSession.currentUser = user.withPassword(password);
                KKKCoreSession.currentUser.loginMode = loginMode;
                KKKCoreSession.currentUser.isOnline = true;
                //初始化登录的登录是新用户的判断
                boolean isNewUser = false;
                // One-click and phone-code logins always count as new users and stop the SMS
                // countdown. A true isPhoneReg also marks a new user, but false never clears an
                // earlier true.
                if (loginMode == 2 || loginMode == 3) {
                    isNewUser = true;
                    //停止倒计时
                    TimeDownHelper.cancel();
                }
                //增加对是否是手机号注册的判断
                if (jsonLoginData.has("isPhoneReg")) {
                    try {
                        if(jsonLoginData.getBoolean("isPhoneReg")) {
                            isNewUser = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Order matters: currentUser is set first, then the session built from it, then
                // onLoginSuccess is called with the same user.
                KKKCoreSession.setSession(Session.create(KKKCoreSession.currentUser));
                KKKCoreSession.onLoginSuccess(LoginActivity.this, isNewUser, KKKCoreSession.currentUser);
                // isSwitchAccountLogin is true for AccountCenter and false with no fromPage; any
                // other fromPage leaves it unchanged.
                if (!TextUtils.isEmpty(fromPage)) {
                    if (fromPage.equals(PAGE_ACCOUNT_CENTER)) {
                        KKKCoreManager.getInstance().isSwitchAccountLogin = true;
                    }
                } else {
                    KKKCoreManager.getInstance().isSwitchAccountLogin = false;
                }

                /**跳转**/
                if (params.has("realname_info") && KKKCoreSession.currentUser.realNameStatus == 2) {
                    final TipsDialog dialog =  DialogHelper.newRealNameStatusDialog(LoginActivity.this, KKKCoreSession.currentUser.realNameMsg);
                    dialog.setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            LoginActivity.this.finish();
                            KKKCoreManager.getInstance().notifyResult(KKKCoreManager.CODE_LOGIN, null);
                        }
                    });
                    dialog.show();
                } else {
                    LoginActivity.this.finish();
                    KKKCoreManager.getInstance().notifyResult(KKKCoreManager.CODE_LOGIN, null);
                }
            }
        });
    }

    /**
     * 注册静默登录
     * @param jsonData
     */
    public void startRegister(JSONObject jsonData, View view,final RightEventEditText rightEdit) {
        // On every failure path the register page is reset. For code 4003 the reset waits until
        // the dialog button is pressed.
        showLoading();
        // 请求服务端进行注册
        ApiRequests.register(getApplicationContext(), jsonData, new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo k3ResultInfo) {
                hideLoading();
                if (k3ResultInfo.code != 0) {
                    //register error
                    //实名认证的错误
                    if (k3ResultInfo.code == 4003) {
                        final TipsDialog dialog = DialogHelper.newRealNameStatusDialog(LoginActivity.this, k3ResultInfo.msg);
                        dialog.setLeftListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                //重置注册界面
                                resetRegisterFragment();
                            }
                        });
                        dialog.show();
                        return;
                    }
                    K3ToastUtils.showCenter(LoginActivity.this,"" + k3ResultInfo.msg);
                    //重置注册界面
                    resetRegisterFragment();
                    return;
                }
                UserEntity registeredUser = UserEntity.parse(k3ResultInfo.data);
                if (registeredUser == null) {
                    K3ToastUtils.showCenter(LoginActivity.this,"注册失败，数据解析异常");
                    //重置注册界面
                    resetRegisterFragment();
                    return;
                }
                // A registered user is stored as an account login, with regType 1 and loginMode 1,
                // and is reported as not new.
                registeredUser.regType = 1;
                K3Logger.d(K3LogMode.LOGIN_REGISTER,"register user = " + registeredUser);
                String password = null;
                if (jsonData.has("password")) {
                    try {
                        password = jsonData.getString("password");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                KKKCoreSession.currentUser = registeredUser.withPassword(password);
                KKKCoreSession.currentUser.loginMode = 1;
                KKKCoreSession.currentUser.isOnline = true;
                KKKCoreSession.setSession(Session.create(KKKCoreSession.currentUser));
                KKKCoreSession.onLoginSuccess(LoginActivity.this, false, KKKCoreSession.currentUser);
                //保持用户的密码面文
                if (!rightEdit.isShowText()) {
                    // If the password field is in hidden mode, its right-hand image is clicked to
                    // switch it to plain text.
                    rightEdit.getRightReetImg().callOnClick();
                }

                finishAfterRegister();
            }
        });

    }

    /**
     * Applies the same isSwitchAccountLogin rule as startLogin. The real-name dialog appears only
     * when realNameMode is 1 and the user's status is 2; in every other case the activity finishes
     * and notifies CODE_REGISTER at once.
     */
    private void finishAfterRegister() {
        if (!TextUtils.isEmpty(fromPage)) {
            if (fromPage.equals(PAGE_ACCOUNT_CENTER)) {
                KKKCoreManager.getInstance().isSwitchAccountLogin = true;
            }
        } else {
            KKKCoreManager.getInstance().isSwitchAccountLogin = false;
        }
        if (KKKCoreManager.getInstance().getInitKKK().realNameConfig.settings.realNameMode == 1) {
            if (KKKCoreSession.currentUser.realNameStatus == 2) {
                final TipsDialog dialog = DialogHelper.newRealNameStatusDialog(LoginActivity.this, KKKCoreSession.currentUser.realNameMsg);
                dialog.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        LoginActivity.this.finish();
                        KKKCoreManager.getInstance().notifyResult(KKKCoreManager.CODE_REGISTER, null);
                    }
                });
                dialog.show();
            }
            else {
                LoginActivity.this.finish();
                KKKCoreManager.getInstance().notifyResult(KKKCoreManager.CODE_REGISTER, null);
            }
        }
        else {
            LoginActivity.this.finish();
            KKKCoreManager.getInstance().notifyResult(KKKCoreManager.CODE_REGISTER, null);
        }
    }

    //重置注册界面
    private void resetRegisterFragment() {
        // 埋点20305上报
        EventTrackManager.getInstance().invokeTrackEvent(
                getApplicationContext(),
                2, 20305);
        // The tracking event is sent even when the register fragment was never created. The
        // agreement is reset only if it was checked, and the inputs are always cleared.
        if(registerFragment !=null){
            if(((RegisterFragment)registerFragment).agreementChecked) {
               ((RegisterFragment)registerFragment).resetAgreement();
            }
            ((RegisterFragment) registerFragment).clearInputs();
        }
    }

    /**
     * 发送验证码
     * @param phoneNumber
     */
    public void sendPhoneVerificationCode(final String phoneNumber) {
        // An empty number is rejected with a toast before any state changes.
        if(TextUtils.isEmpty(phoneNumber)) {
            K3ToastUtils.showCenter(this,"手机号不能为空");
            return;
        }
        boolean isNumberChanged = true;
        if(this.phoneNumber != null) {
            if(this.phoneNumber.equals(phoneNumber)) {
                isNumberChanged = false;
            }
        }
        //手机号没有变化，且倒计时仍在进行，不重新发送
        if(!isNumberChanged && TimeDownHelper.isRunning()) {
            if(!sendVerCodeCountDown) {
                if(!currentFragmentTag.equals("LoginPhoneVerificationCode")) {
                    switchFragment("LoginPhoneVerificationCode");
                }
                return;
            }
            return;
        }
        // The number is stored before the request, so it changes even if sending then fails. Any
        // running countdown is cancelled so the new request starts fresh.
        this.phoneNumber = phoneNumber;
        //在倒计时中，需要停止再重新发
        if(TimeDownHelper.isRunning()) {
            TimeDownHelper.cancel();
        }
        postPhoneCode(phoneNumber);
    }

    /**
     * 请求发送手机验证码
     * @param phoneNumber
     */
    public void postPhoneCode(final String phoneNumber) {
        // The countdown and resend are started only when the code page was not already current.
        // switchFragment creates phoneCodeFragment before these casts use it.
        showLoading();
        ApiRequests.sendSmsCode(getApplicationContext(), 4, phoneNumber, new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo k3ResultInfo) {
                hideLoading();
                if(k3ResultInfo.code != 0) {
                    K3ToastUtils.showCenter(LoginActivity.this,"发送验证码失败：" + k3ResultInfo.msg);
                } else {
                    if(!currentFragmentTag.equals("LoginPhoneVerificationCode")) {
                        switchFragment("LoginPhoneVerificationCode");
                        ((LoginPhoneVerificationCodeFragment)phoneCodeFragment).startCountDown();
                        ((LoginPhoneVerificationCodeFragment)phoneCodeFragment).showResend();
                    }
                }
            }
        });
    }

    /**
     * 发送验证码倒计时标志位
     * @param countDown 控制是否需要倒计时
     */
    public void setSendVerCodeCountDown(boolean countDown) {
        // Read by sendPhoneVerificationCode when the same number is requested again while the
        // countdown is still running.
        sendVerCodeCountDown = countDown;
    }

    /**
     * Null when the init config has no wx section.
     */
    public String getWxAppId() {
        return wxAppId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the reference is dropped; the dialog is not dismissed here.
        loadingDialog = null;
    }

    @Override
    public void onWxResp(int errorCode, String code, String state) {
        // Only errorCode 1 is handled. A null code asks the user to pick a login method; otherwise
        // the code and app id go to login mode 4. With a null wxAppId, put removes wx_app_id, so
        // the key is left out.
        switch (errorCode) {
            case 1:
                if (code == null) {
                    K3ToastUtils.showLong(this,"请选择一个登录方式，继续登录");
                    return;
                }
                //wechat登录
                JSONObject jsonLoginData = new JSONObject();
                try {
                    jsonLoginData.put("wx_code", code);
                    jsonLoginData.put("wx_app_id", wxAppId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //请求登录
                startLogin(4, 0, jsonLoginData);
                break;
        }
    }
}
