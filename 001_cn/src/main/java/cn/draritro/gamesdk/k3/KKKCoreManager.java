/*
 * Single process-wide entry point for the 3k account channel. The fusion layer passes in channel
 * config, then calls init, login, pay and role events, and each outcome returns through one
 * K3Callback as a result code plus a JSON string. Login state lives in the static fields of
 * KKKCoreSession; this class reads them when building login results and sets sessionInvalid on
 * account switch or session reset. init must run before anything that reports results, because it
 * stores the callback and the Activity that roleLogin and loginSuccess use later. H5 pay is
 * tracked by keeping the pay URL until the web page showing it closes.
 */
package cn.draritro.gamesdk.k3;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.base.inter.K3Callback;
import cn.draritro.gamesdk.k3.entity.config.InitKKK;
import cn.draritro.gamesdk.k3.floating.K3FloatingWindowManager;
import cn.draritro.gamesdk.k3.http.ApiRequests;
import cn.draritro.gamesdk.k3.http.ApiUrls;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.gamesdk.k3.login.LocalUserStore;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.util.router.K3RouterManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 3k 账号渠道核心：初始化、登录页、支付页、浮标，结果经 K3Callback 回传给渠道服务
 */
public class KKKCoreManager {
    /**
     * Result codes passed as the first argument of K3Callback.onResult; only 101 and 102 get the
     * current user's fields added in notifyResult.
     */
    public static final int CODE_INIT = 100;
    public static final int CODE_LOGIN = 101;
    public static final int CODE_REGISTER = 102;
    public static final int CODE_PAY = 103;
    public static final int CODE_LOGOUT = 104;

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    private static KKKCoreManager instance;

    /**
     * Set once in init from the Activity's orientation at that moment and not updated on later
     * rotation.
     */
    public boolean isLandScape;
    /**
     * Copied into is_change_user of login and register results; this class never assigns it, so
     * whoever drives account switching must set it before notifyResult runs.
     */
    public boolean isSwitchAccountLogin;
    /**
     * Last Activity passed to init or login; roleLogin and loginSuccess do nothing while it is
     * null.
     */
    public Activity mActivity;
    private K3Callback callback;
    private InitKKK initKKK;
    private JSONObject payConfig;
    /**
     * Non-null only between pay and the close of that page; onWebClosed compares against it to
     * tell the pay page from every other page.
     */
    private String payUrl;
    /**
     * Filled asynchronously by roleLogin; an earlier value stays until a later response carries
     * activity_id.
     */
    private RedPacketAct redPacketAct;
    private boolean debug;

    /**
     * 红包活动：角色登录上报后服务端返回的活动 id 与该角色
     */
    public static class RedPacketAct {
        private final Object activityId;
        private final KKKGameRoleData roleData;

        RedPacketAct(Object activityId, KKKGameRoleData roleData) {
            this.activityId = activityId;
            this.roleData = roleData;
        }

        public Object getActivityId() {
            return activityId;
        }

        public KKKGameRoleData getRoleData() {
            return roleData;
        }
    }

    public static synchronized KKKCoreManager getInstance() {
        if (instance == null) {
            instance = new KKKCoreManager();
        }
        return instance;
    }

    public InitKKK getInitKKK() {
        return initKKK;
    }

    public RedPacketAct getRedPacketAct() {
        return redPacketAct;
    }

    /**
     * 融合初始化下发的渠道配置；此时域名已就绪，用户中心地址随之生成
     */
    public void sysInitInfo(JSONObject json) {
        // InitKKK.parse returns null for null input, so getInitKKK stays null until a non-null
        // config arrives.
        initKKK = InitKKK.parse(json);
        ApiUrls.init();
    }

    public void init(Activity activity, K3Callback callback, JSONObject json) {
        this.mActivity = activity;
        this.callback = callback;
        isLandScape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The stored session is loaded only after local users are moved, and KKKCoreSession.init
        // loads it only if none is already in memory.
        LocalUserStore.moveSdcardUser(activity);
        KKKCoreSession.init(activity.getApplicationContext());
        K3FloatingWindowManager.getInstance(activity).init();
        // With null data, INIT is reported synchronously as "{}".
        notifyResult(CODE_INIT, null);
    }

    public void login(Activity activity) {
        mActivity = activity;
        // A null map means an ordinary login; the account-switch overload passes its own map.
        LoginActivity.start(activity, null);
    }

    /**
     * 注销当前账号：会话失效、浮标收起，渠道回调注销
     */
    public void reLogin(Activity activity) {
        KKKCoreSession.invalidate();
        K3FloatingWindowManager.getInstance(activity).detach();
        // The channel receives CODE_LOGOUT with "{}" after the token is cleared and the session is
        // marked invalid.
        notifyResult(CODE_LOGOUT, null);
    }

    /**
     * 切换账号：登录页不再自动登录旧会话；当前用户与浮标保留到新账号登录为止，返回时仍在线
     */
    public void reLogin(Activity activity, Map<String, String> map) {
        KKKCoreSession.sessionInvalid = true;
        LoginActivity.start(activity, map);
    }

    public void setPayConfig(JSONObject json) {
        payConfig = json;
    }

    public void pay(Activity activity, Bundle extras) {
        // Kept in a field so onWebClosed can recognise this exact URL when the web activity is
        // destroyed.
        payUrl = ApiRequests.buildH5PayUrl(activity, extras);
        K3Logger.d(K3LogMode.PAY, "h5 pay url: " + payUrl);
        K3WebWithOutX5Activity.start(activity, payUrl);
    }

    /**
     * 网页关闭：若是支付页，回调支付未完成（支付结果以服务端通知为准）
     */
    public void onWebClosed(String url) {
        // The protocol and floating-menu pages also call onWebClosed, so only an exact match
        // produces a pay result; clearing payUrl first means a second close reports nothing.
        if (payUrl != null && payUrl.equals(url)) {
            payUrl = null;
            JSONObject data = new JSONObject();
            try {
                data.put("code", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyResult(CODE_PAY, data);
        }
    }

    /**
     * 显示/隐藏浮标
     */
    public void controlFlow(Activity activity, boolean show) {
        if (show) {
            K3FloatingWindowManager.getInstance(activity).attach();
        } else {
            K3FloatingWindowManager.getInstance(activity).detach();
        }
    }

    public void showPersonView(Activity activity) {
        K3RouterManager.getInstance().start(activity, Uri.parse("k3gamesdk://K3CenterActivity"));
    }

    public void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * 3k 渠道没有自己的退出页（hasExitView 为 false），退出时收起浮标
     */
    public void showExit(Activity activity) {
        K3FloatingWindowManager.getInstance(activity).detach();
    }

    public int getUserAge() {
        // Returns 0 when nobody is logged in, which can't be told apart from a stored age of 0.
        return KKKCoreSession.userInfo == null ? 0 : KKKCoreSession.userInfo.age;
    }

    public String getVersionName() {
        return "10.5.0";
    }

    public IWXApi getWXApi() {
        return KKKCoreSession.getWxApi();
    }

    public void onDestroy(Activity activity) {
        K3FloatingWindowManager.getInstance(activity).destroy();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "onActivityResult " + requestCode + " " + resultCode);
    }

    /**
     * 上一次的会话作废（服务端判定令牌失效等），下次打开登录页不自动登录
     */
    public void resetPreviousSession(String extras, int type) {
        KKKCoreSession.sessionInvalid = true;
    }

    public void roleOnline(String roleGroup) {
        K3Logger.d(K3LogMode.USER_CENTER, "roleOnline " + roleGroup);
    }

    public void roleCreate(KKKGameRoleData roleData) {
        K3Logger.d(K3LogMode.USER_CENTER, "roleCreate " + roleData);
    }

    /**
     * 角色登录：上报红包活动信息，有活动时浮标显示红点
     */
    public void roleLogin(final KKKGameRoleData roleData) {
        // Needs both init (mActivity) and a logged-in user; otherwise it returns without a request
        // or a callback.
        if (mActivity == null || KKKCoreSession.userInfo == null) {
            return;
        }
        ApiRequests.reportRoleInfo(mActivity, roleData, new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo result) {
                // A non-zero code or an empty body leaves redPacketAct unchanged.
                if (result.code != 0 || TextUtils.isEmpty(result.data)) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(result.data);
                    if (data.has("activity_id")) {
                        // activity_id is kept as whatever JSON type the server sent, number or
                        // string, which is why it is an Object.
                        redPacketAct = new RedPacketAct(data.get("activity_id"), roleData);
                        // Runs in the response callback, using whatever mActivity holds when the
                        // response arrives.
                        K3FloatingWindowManager.getInstance(mActivity).showRedDot();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 融合登录校验成功：显示浮标
     */
    public void loginSuccess() {
        if (mActivity != null) {
            K3FloatingWindowManager.getInstance(mActivity).attach();
        }
    }

    /**
     * 登录(101)/注册(102)成功时回传当前用户：user_id, access_token, username, reg_type, is_change_user
     */
    public void notifyResult(int code, Object data) {
        // A JSONObject passed by the caller is reused and modified; any other data is replaced by
        // an empty object, so notifyResult(CODE_LOGOUT, null) sends "{}".
        JSONObject json = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        // User fields come from currentUser, not userInfo; any exception thrown while filling them
        // is caught below, and the callback still fires with the keys put so far.
        if (code == CODE_LOGIN || code == CODE_REGISTER) {
            try {
                json.put("user_id", KKKCoreSession.currentUser.sessionId);
                json.put("access_token", KKKCoreSession.currentUser.accessToken);
                json.put("username", KKKCoreSession.currentUser.userName);
                json.put("reg_type", KKKCoreSession.currentUser.regType);
                json.put("is_new_user", KKKCoreSession.isNewUser);
                json.put("is_change_user", isSwitchAccountLogin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Before init the callback is null and results are dropped silently.
        if (callback != null) {
            callback.onResult(code, json.toString());
        }
    }
}
