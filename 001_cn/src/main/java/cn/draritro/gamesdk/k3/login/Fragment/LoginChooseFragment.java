/*
 * Runs the first login screen. It inflates the chooser layout once, hides the entries that
 * LoginTypeChecker disables, and then takes one of two paths. With a stored session it greets the
 * user and counts down to an automatic login; otherwise tryAutoLoginOrSwitch sends the user to
 * another login page. The countdown task, the cancel button, the switch-user entry and
 * onDestroyView share the autoLoginCancelled flag, and the task reads it when it fires. The
 * account, phone and WeChat entries need the agreement checkbox, and navigation goes through
 * LoginActivity.switchFragment or startLogin.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.component.tools.device.K3DensityUtils;
import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.component.tools.log.K3LogIDUtils;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.thread.K3MainThreadExecutor;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.KKKCoreSession;
import cn.draritro.gamesdk.k3.entity.AccountInfo;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.gamesdk.k3.login.LocalUserStore;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.login.LoginTypeChecker;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own clicks; onClick tells the source apart by comparing the view against the
 * fields bound in initViews.
 */
public class LoginChooseFragment extends Fragment implements View.OnClickListener {

    /**
     * Taken from getActivity() in each onCreateView call; the cast assumes the host is a
     * LoginActivity.
     */
    private LoginActivity loginActivity;

    /**
     * Kept across view re-creation, so the setup inside onCreateView runs only for the first
     * inflation, and the flags below keep their values after that.
     */
    private View rootView;

    private LinearLayout llAccountLogin;
    private RelativeLayout rlPhoneLogin;
    private LinearLayout llWxLogin;
    private TextView tvGameServer;
    private TextView tvGamePrivate;
    private TextView tvLoginHint;
    private LinearLayout llLoginHint;
    private Button btnCancelAutoLogin;
    private LinearLayout llLogin;
    private LinearLayout llXieyi;
    private ImageView ivCheck;
    private TextView tvGoLoginHistory;
    private TextView tvGoSwitchUser;
    private ImageView ivAgeLevel;
    /**
     * Set only by toggleAgreement; while false, the three login entries show a toast instead of
     * proceeding.
     */
    private boolean agreed;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    /**
     * Set by the cancel button, the switch-user entry and onDestroyView, and never reset. A
     * pending countdown task checks it and returns without logging in.
     */
    private boolean autoLoginCancelled;
    /**
     * Becomes true only after showWelcomeAndAutoLogin has run on this instance;
     * tryAutoLoginOrSwitch reads it to choose between the account-login page and the register
     * page.
     */
    private boolean welcomeShown;
    private static int autoLoginDelayMs = 2000;

    /**
     * Created only when LoginActivity supplies a non-empty WeChat app id, so it can stay null and
     * onClick checks it.
     */
    private IWXAPI wxApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        loginActivity = (LoginActivity) getActivity();
        // On a re-created view the cached rootView is returned as is, with no re-binding and no
        // second auto-login attempt.
        if (rootView == null) {
            rootView = inflater.inflate(K3ResUtils.getViewId(getActivity(), "kkk_login_choose", "layout"), container, false);
            initViews(rootView);

            // 根据配置显示/隐藏登录按钮
            if (!LoginTypeChecker.isLoginTypeEnabled("account")) {
                llAccountLogin.setVisibility(View.GONE);
            }
            // The phone entry stays visible if either phone mode is enabled; onClick picks between
            // them.
            if (!LoginTypeChecker.isLoginTypeEnabled("phone_oneclick")
                    && !LoginTypeChecker.isLoginTypeEnabled("phone_code")) {
                rlPhoneLogin.setVisibility(View.GONE);
            }
            // WeChat needs both the config switch and an app id, since without an id wxApi is
            // never created.
            if (!LoginTypeChecker.isLoginTypeEnabled("wechat")
                    || TextUtils.isEmpty(loginActivity.getWxAppId())) {
                llWxLogin.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(loginActivity.getWxAppId())) {
                wxApi = WXAPIFactory.createWXAPI(getActivity(), loginActivity.getWxAppId(), false);
                wxApi.registerApp(loginActivity.getWxAppId());
            }

            // Runs before mSession and sessionInvalid are read below.
            KKKCoreSession.init(getActivity().getApplicationContext());

            boolean hasSession = KKKCoreSession.mSession != null;
            if (hasSession) {
                K3Logger.d(K3LogMode.LOGIN_REGISTER, "KKKCoreSession.mSession != null " + KKKCoreSession.mSession);
            }
            // Automatic login needs all four conditions: a session object, a non-empty sessionId,
            // a non-empty access_token, and no invalid mark. Type 0 means the token-based login
            // request.
            if (hasSession
                    && !TextUtils.isEmpty(KKKCoreSession.mSession.sessionId)
                    && !TextUtils.isEmpty(KKKCoreSession.mSession.access_token)
                    && !KKKCoreSession.sessionInvalid) {
                // 有有效 session，显示欢迎 + 自动登录倒计时
                showWelcomeAndAutoLogin(0);
            } else {
                // 尝试自动登录/切换
                boolean autoSwitched = tryAutoLoginOrSwitch();
                // Event 20101 is reported only when the manual chooser stays on screen, not when
                // another page was opened.
                if (!autoSwitched) {
                    EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20101);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers returning to this fragment after a cancel or switch-user. The retained rootView
        // may still show the welcome state, so the buttons are restored.
        if (autoLoginCancelled) {
            // 用户已取消自动登录，直接显示登录界面
            showLoginButtons();
        }
    }

    /**
     * Binds and configures every view once per inflation. The final refreshHistoryEntry call needs
     * tvGoLoginHistory and tvGoSwitchUser bound first.
     */
    private void initViews(View rootView) {
        // 沉浸式透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The layout-fullscreen flag lets content draw under the transparent status bar. That
            // is why llLoginHint gets a top margin equal to the status bar height below.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        llAccountLogin = (LinearLayout) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_ll_account_login", "id"));
        rlPhoneLogin = (RelativeLayout) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_rl_phone_login", "id"));
        llWxLogin = (LinearLayout) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_ll_wx_login", "id"));
        tvGameServer = (TextView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_game_server", "id"));
        tvGamePrivate = (TextView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_game_private", "id"));
        tvLoginHint = (TextView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_login_hint", "id"));

        // 欢迎语与顶部隔开一个状态栏的高度
        llLoginHint = (LinearLayout) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "ll_tv_login_hint", "id"));
        // The cast assumes the parent of ll_tv_login_hint is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llLoginHint.getLayoutParams();
        int statusBarHeight = getStatusBarHeight(getActivity());
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        llLoginHint.setLayoutParams(layoutParams);
        tvGoSwitchUser = (TextView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "tv_go_switch_user", "id"));
        btnCancelAutoLogin = (Button) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_btn_cancel_auto_login", "id"));
        llLogin = (LinearLayout) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_ll_login", "id"));
        llXieyi = (LinearLayout) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_ll_xieyi", "id"));
        // 版权标识开启时，在游戏服务协议和游戏隐私政策条文后面添加一个“。”
        if (MetaDataUtil.getCopyRightFlag(getActivity())) {
            TextView textView = new TextView(getActivity());
            textView.setText("。");
            textView.setTextColor(Color.parseColor("#bfbfbf"));
            llXieyi.addView(textView);
        }
        ivCheck = (ImageView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_iv_check", "id"));
        tvGoLoginHistory = (TextView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "tv_go_login_history", "id"));
        ivAgeLevel = (ImageView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_iv_age_level", "id"));

        checkedDrawable = getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_icon_checked", "drawable"));
        uncheckedDrawable = getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_icon_check", "drawable"));
        // Each inflation starts unchecked, so the user must tick the box before any login entry
        // works.
        ivCheck.setImageDrawable(uncheckedDrawable);
        agreed = false;
        if (MetaDataUtil.getCopyRightFlag(getActivity())) {
            ivAgeLevel.getLayoutParams().width = K3DensityUtils.getPixelsFromDp(getActivity(), 40);
            ivAgeLevel.getLayoutParams().height = K3DensityUtils.getPixelsFromDp(getActivity(), 50);
        }
        // Only age levels 8, 12 and 16 have an icon; any other value, or missing init or protocol
        // data, hides it. showLoginButtons applies the same three values when it shows the icon
        // again.
        if (KKKCoreManager.getInstance().getInitKKK() != null && KKKCoreManager.getInstance().getInitKKK().protocolInfo != null) {
            if (KKKCoreManager.getInstance().getInitKKK().protocolInfo.ageLevel == 8) {
                ivAgeLevel.setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_age_level_8", "drawable"));
            } else if (KKKCoreManager.getInstance().getInitKKK().protocolInfo.ageLevel == 12) {
                ivAgeLevel.setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_age_level_12", "drawable"));
            } else if (KKKCoreManager.getInstance().getInitKKK().protocolInfo.ageLevel == 16) {
                ivAgeLevel.setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_age_level_16", "drawable"));
            } else {
                ivAgeLevel.setVisibility(View.GONE);
            }
        } else {
            ivAgeLevel.setVisibility(View.GONE);
        }

        llAccountLogin.setOnClickListener(this);
        rlPhoneLogin.setOnClickListener(this);
        llWxLogin.setOnClickListener(this);
        tvGameServer.setOnClickListener(this);
        tvGamePrivate.setOnClickListener(this);
        ivCheck.setOnClickListener(this);
        btnCancelAutoLogin.setOnClickListener(this);
        tvGoSwitchUser.setOnClickListener(this);

        // 默认隐藏欢迎语和自动登录取消按钮
        llLoginHint.setVisibility(View.GONE);
        btnCancelAutoLogin.setVisibility(View.GONE);
        ivAgeLevel.setOnClickListener(this);

        // 检查是否有历史账号，控制入口可见性
        refreshHistoryEntry();
    }

    /**
     * 显示欢迎语，倒计时后自动登录。
     */
    public void showWelcomeAndAutoLogin(final int changeAccountType) {
        // Requires KKKCoreSession.mSession to be non-null, because its userName is read on the
        // next line before any null check. changeAccountType 0 sends uid and access_token to
        // startLogin type 0; any other value sends username and password to startLogin type 1.
        welcomeShown = true;
        // 尝试从历史账号获取显示名称
        AccountInfo userByKey = LocalUserStore.getUserByKey(getActivity(), KKKCoreSession.mSession.userName);
        if (userByKey != null) {
            String displayName = getAccountDisplayName(userByKey);
            if (MetaDataUtil.getCopyRightFlag(getActivity())) {
                tvLoginHint.setText("欢迎回来，" + displayName + "。");
            } else {
                tvLoginHint.setText("欢迎回来，" + displayName);
            }
        } else if (KKKCoreSession.mSession != null) {
            if (MetaDataUtil.getCopyRightFlag(getActivity())) {
                tvLoginHint.setText("欢迎回来，" + KKKCoreSession.mSession.userName + "。");
            } else {
                tvLoginHint.setText("欢迎回来，" + KKKCoreSession.mSession.userName);
            }
        } else {
            tvLoginHint.setText("欢迎回来");
        }
        // Only the recent-account link is hidden here; tvGoSwitchUser keeps the visibility
        // refreshHistoryEntry gave it, so switching stays possible during the countdown.
        tvGoLoginHistory.setVisibility(View.GONE);
        llLoginHint.setVisibility(View.VISIBLE);
        btnCancelAutoLogin.setVisibility(View.VISIBLE);
        llLogin.setVisibility(View.GONE);
        llXieyi.setVisibility(View.GONE);
        ivAgeLevel.setVisibility(View.GONE);
        // With the flag on, the delay becomes 4000 ms; otherwise the static value is used, which
        // is 2000 ms unless an earlier call raised it.
        if (MetaDataUtil.getCopyRightFlag(getActivity())) {
            autoLoginDelayMs = 4000;
        }

        if (changeAccountType == 0) {
            // The session is read when the task runs, not when it is scheduled. If mSession has
            // been cleared by then, empty strings are sent.
            K3MainThreadExecutor.executeDelayed(new Runnable() {
                @Override
                public void run() {
                    if (autoLoginCancelled)
                        return;
                    llLoginHint.setVisibility(View.GONE);
                    btnCancelAutoLogin.setVisibility(View.GONE);
                    JSONObject json = new JSONObject();
                    try {
                        if (KKKCoreSession.mSession != null) {
                            // Appending "" turns sessionId into a string value in the JSON.
                            json.put("uid", KKKCoreSession.mSession.sessionId + "");
                            json.put("access_token", KKKCoreSession.mSession.access_token);
                        } else {
                            json.put("uid", "");
                            json.put("access_token", "");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loginActivity.startLogin(0, 0, json);
                }
            }, autoLoginDelayMs);
        } else {
            // Same as the branch above, but for password-based re-login; it uses the stored
            // username and password and login type 1.
            K3MainThreadExecutor.executeDelayed(new Runnable() {
                @Override
                public void run() {
                    if (autoLoginCancelled)
                        return;
                    llLoginHint.setVisibility(View.GONE);
                    btnCancelAutoLogin.setVisibility(View.GONE);
                    JSONObject json = new JSONObject();
                    try {
                        if (KKKCoreSession.mSession != null) {
                            json.put("username", KKKCoreSession.mSession.userName);
                            json.put("password", KKKCoreSession.mSession.password);
                        } else {
                            json.put("username", "");
                            json.put("password", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loginActivity.startLogin(1, 0, json);
                }
            }, autoLoginDelayMs);
        }
    }

    /**
     * 隐藏欢迎语，恢复登录界面。
     */
    public void showLoginButtons() {
        // Goes through K3MainThreadExecutor.execute, and each view is null-checked, so the method
        // can be called from the click handler or from onResume.
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (llLoginHint != null)
                    llLoginHint.setVisibility(View.GONE);
                if (btnCancelAutoLogin != null)
                    btnCancelAutoLogin.setVisibility(View.GONE);
                if (llLogin != null)
                    llLogin.setVisibility(View.VISIBLE);
                if (llXieyi != null)
                    llXieyi.setVisibility(View.VISIBLE);
                if (KKKCoreManager.getInstance().getInitKKK() != null && KKKCoreManager.getInstance().getInitKKK().protocolInfo != null) {
                    if (KKKCoreManager.getInstance().getInitKKK().protocolInfo.ageLevel == 8
                            || KKKCoreManager.getInstance().getInitKKK().protocolInfo.ageLevel == 12
                            || KKKCoreManager.getInstance().getInitKKK().protocolInfo.ageLevel == 16) {
                        if (ivAgeLevel != null)
                            ivAgeLevel.setVisibility(View.VISIBLE);
                    }
                }
                // 刷新历史账号入口
                refreshHistoryEntry();
            }
        });
    }

    /**
     * 刷新"最近登录账号"和"切换用户"入口的可见性。
     */
    private void refreshHistoryEntry() {
        // The two entries are shown or hidden together: both appear when at least one stored
        // account exists, and both are hidden for a null or empty list.
        ArrayList<AccountInfo> history = LocalUserStore.loadUsers(getActivity(), false);
        if (history != null && history.size() != 0) {
            if (tvGoLoginHistory != null) {
                tvGoLoginHistory.setVisibility(View.VISIBLE);
                // The click listener for this link is attached here rather than in initViews, so
                // it is registered only when the link is shown.
                tvGoLoginHistory.setOnClickListener(this);
                tvGoLoginHistory.setText("最近登录账号");
                // 添加下划线
                tvGoLoginHistory.getPaint().setFlags(android.graphics.Paint.UNDERLINE_TEXT_FLAG);
            }
            if (tvGoSwitchUser != null) {
                tvGoSwitchUser.setVisibility(View.VISIBLE);
            }
        } else {
            // 无历史账号时隐藏两个入口
            if (tvGoLoginHistory != null) {
                tvGoLoginHistory.setVisibility(View.GONE);
            }
            if (tvGoSwitchUser != null) {
                tvGoSwitchUser.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取账号显示名称。
     */
    public static String getAccountDisplayName(AccountInfo info) {
        // Login types 2 and 3 prefer the phone number; the others prefer the nickname. For
        // example, type 2 with an empty phone number falls back to userName, and type 1 with
        // nickname set returns that nickname.
        if (info.loginType == 2 || info.loginType == 3) {
            if (!TextUtils.isEmpty(info.phoneNumber)) {
                return info.phoneNumber;
            }
            return info.userName;
        }
        if (!TextUtils.isEmpty(info.nickname)) {
            return info.nickname;
        }
        return info.userName;
    }

    /**
     * 自动登录/切换逻辑（用于无有效 Session 时）。
     *
     * @return true 表示已跳转到其他登录页
     */
    public boolean tryAutoLoginOrSwitch() {
        // Decides where to go when there is no usable session. It returns true if another page was
        // opened, and false to leave the manual chooser in place.
        boolean hasSession = KKKCoreSession.mSession != null;
        boolean sessionInvalid = KKKCoreSession.sessionInvalid;

        // An invalid session always leads to manual login, even when only one login type is
        // configured.
        if (sessionInvalid) {
            // Session 失效，走手动登录流程
            return false;
        }

        // 1. 仅账号登录
        if (LoginTypeChecker.isAccountLoginOnly()) {
            // When called from onCreateView, welcomeShown is still false, because that path runs
            // only when the welcome was skipped; so there it always leads to registration.
            if (hasSession && welcomeShown) {
                // 已有 session 且欢迎语显示过，跳到账号登录
                switchToAccountLogin();
            } else {
                // 否则跳到注册页
                switchToRegister();
            }
            return true;
        }

        if (LoginTypeChecker.isOneClickLoginEnabled()) {
            // 2. 一键登录开启 → 跳到本机号码一键登录页面
            if (loginActivity != null) {
                loginActivity.switchPhoneOneClickLogin();
            }
            return true;
        }

        if (LoginTypeChecker.isPhoneCodeLoginOnly()) {
            // 3. 仅手机验证码登录 → 跳到手机验证码登录页面
            switchToPhoneLogin();
            return true;
        }

        return false;
    }

    private void toggleAgreement() {
        if (agreed) {
            agreed = false;
            ivCheck.setImageDrawable(uncheckedDrawable);
        } else {
            agreed = true;
            ivCheck.setImageDrawable(checkedDrawable);
        }
    }

    @Override
    public void onClick(View v) {
        // The account, phone and WeChat entries share the same agreement check and toast. The
        // document links, the age icon and the checkbox work without agreement.
        if (v == llAccountLogin) {
            if (!agreed) {
                K3ToastUtils.showCenter(getActivity(), "请先阅读并同意游戏用户服务协议和隐私政策");
                return;
            }

            EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20102);
            switchToAccountLogin();
        } else if (v == rlPhoneLogin) {
            if (!agreed) {
                K3ToastUtils.showCenter(getActivity(), "请先阅读并同意游戏用户服务协议和隐私政策");
                return;
            }

            EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20103);
            // If one-click is enabled it wins over the code page; the code page is used only when
            // one-click is disabled.
            if (!LoginTypeChecker.isLoginTypeEnabled("phone_oneclick")) {
                switchToPhoneLogin();
            } else if (loginActivity != null) {
                loginActivity.switchPhoneOneClickLogin();
            }
        } else if (v == llWxLogin) {
            if (!agreed) {
                K3ToastUtils.showCenter(getActivity(), "请先阅读并同意游戏用户服务协议和隐私政策");
                return;
            }
            // 检查微信客户端是否安装
            if (!K3FileHelper.isPackageInstalled(getActivity(), "com.tencent.mm")) {
                K3ToastUtils.showCenter(getActivity(), "未安装微信客户端，请安装后再登录");
                return;
            }
            if (wxApi != null) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
                req.state = "none";
                wxApi.sendReq(req);
            }
            // This event is reported whenever the install check passes, including when wxApi is
            // null and no request was sent.
            EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20104);
        } else if (v == tvGameServer) {
            // The same guard is repeated in openAgreementWeb; here it adds the "address empty"
            // toast, while openAgreementWeb returns silently.
            if (KKKCoreManager.getInstance().getInitKKK() == null || KKKCoreManager.getInstance().getInitKKK().protocolInfo == null || TextUtils.isEmpty(KKKCoreManager.getInstance().getInitKKK().protocolInfo.url)) {
                K3ToastUtils.showCenter(getActivity(), "地址为空");
                return;
            }
            String docType = "&fw_doc_type=xieyi";
            openAgreementWeb(docType);
        } else if (v == tvGamePrivate) {
            if (KKKCoreManager.getInstance().getInitKKK() == null || KKKCoreManager.getInstance().getInitKKK().protocolInfo == null || TextUtils.isEmpty(KKKCoreManager.getInstance().getInitKKK().protocolInfo.url)) {
                K3ToastUtils.showCenter(getActivity(), "地址为空");
                return;
            }
            String docType = "&fw_doc_type=yinsi";
            openAgreementWeb(docType);
        } else if (v == ivAgeLevel) {
            if (KKKCoreManager.getInstance().getInitKKK() == null || KKKCoreManager.getInstance().getInitKKK().protocolInfo == null || TextUtils.isEmpty(KKKCoreManager.getInstance().getInitKKK().protocolInfo.url)) {
                K3ToastUtils.showCenter(getActivity(), "地址为空");
                return;
            }
            String docType = "&fw_doc_type=age";
            openAgreementWeb(docType);
        } else if (v == btnCancelAutoLogin) {
            // 取消自动登录，显示登录界面
            autoLoginCancelled = true;
            // The flag is set before the views are restored, so a countdown task that fires later
            // will find it and skip the login.
            showLoginButtons();
        } else if (v == ivCheck) {
            toggleAgreement();
        } else if (v == tvGoLoginHistory) {
            // 点击"最近登录账号"，跳转到历史账号切换页面
            if (loginActivity != null) {
                loginActivity.switchFragment("LoginSwitchAccount");
            }
        } else if (v == tvGoSwitchUser) {
            // 点击"切换用户"，取消自动登录并跳转到历史账号切换页面
            K3LogIDUtils.resetActionId();
            EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20308);
            autoLoginCancelled = true;
            if (loginActivity != null) {
                loginActivity.switchFragment("LoginSwitchAccount");
            }
        }
    }

    /**
     * The base URL is extended with '&' parameters, so it is expected to carry a query string
     * already. For a base U and docType "&fw_doc_type=yinsi", the page opened is
     * U&fw_doc_type=yinsi&os=1.
     */
    private void openAgreementWeb(String docType) {
        if (KKKCoreManager.getInstance().getInitKKK() == null || KKKCoreManager.getInstance().getInitKKK().protocolInfo == null || TextUtils.isEmpty(KKKCoreManager.getInstance().getInitKKK().protocolInfo.url)) {
            return;
        }
        String webURL = KKKCoreManager.getInstance().getInitKKK().protocolInfo.url + docType + "&os=1";
        K3WebWithOutX5Activity.start(getActivity(), webURL);
    }

    public void switchToRegister() {
        if (loginActivity != null) {
            loginActivity.switchFragment("Register");
        }
    }

    public void switchToAccountLogin() {
        if (loginActivity != null) {
            loginActivity.switchFragment("LoginAccount");
        }
    }

    public void switchToPhoneLogin() {
        if (loginActivity != null) {
            loginActivity.switchFragment("LoginPhone");
        }
    }

    @Override
    public void onDestroyView() {
        // Because rootView and this flag survive view re-creation, a later onResume sees the flag
        // set and shows the login buttons.
        super.onDestroyView();
        // 页面销毁时取消自动登录，防止离开页面后倒计时触发
        autoLoginCancelled = true;
    }

    /**
     * 获取状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the framework dimen status_bar_height. If getIdentifier returns 0 because the
        // resource is absent, getDimensionPixelSize throws Resources.NotFoundException.
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }
}
