/*
 * Adapts a channel core, reached through the K3SdkWrapper singleton, to the IChannelService
 * contract used by the fuse layer. init must run first: it stores the activity and the
 * ImplCallback and gives k3Callback to the wrapper. k3Callback later maps each result code to the
 * matching ImplCallback call. A login success is passed up with loginHandler, through which the
 * fuse layer posts code 200 after its own check. Lifecycle calls go to the wrapper where it has a
 * counterpart; the others are empty.
 */
package cn.draritro.gamesdk.channel.impl.k3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.inter.K3Callback;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.channel.util.WxCallbackHolder;
import cn.draritro.gamesdk.framework.module.IChannelService;
import cn.draritro.gamesdk.k3.KKKCoreManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 3k 自有渠道：经 K3SdkWrapper 调用 3k 账号核心，结果回传给融合层的 ImplCallback
 */
public class K3ChannelService implements IChannelService {
    /**
     * Set in init; k3Callback and getOrderId dereference it, so they fail if called before init.
     */
    private ImplCallback implCallback;
    /**
     * The activity from init, reused by onActivityResult, which gets none of its own.
     */
    private Activity activity;

    /**
     * 融合登录校验结束后的回传：200 成功（显示浮标）
     */
    private final Handler loginHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                K3SdkWrapper.getInstance().loginSuccess();
            }
        }
    };

    private final K3Callback k3Callback = new K3Callback() {
        @Override
        public void onResult(int code, String result) {
            JSONObject data;
            try {
                // Result text that is not a JSON object becomes an empty object, so the opt reads
                // below give "", 0 or false instead of failing.
                data = new JSONObject(result);
            } catch (JSONException e) {
                data = new JSONObject();
            }
            switch (code) {
                case KKKCoreManager.CODE_INIT:
                    implCallback.initOnFinish(0, "初始化成功");
                    break;
                case KKKCoreManager.CODE_LOGIN:
                case KKKCoreManager.CODE_REGISTER:
                    // Login and register share this branch. The user id and token go up with the
                    // full data, and the switch flag is "1" when is_change_user is true, otherwise
                    // null.
                    implCallback.onLoginSuccess(data.optString("user_id"), data.optString("access_token"), data,
                            data.optBoolean("is_change_user") ? "1" : null, loginHandler);
                    break;
                case KKKCoreManager.CODE_PAY:
                    // A missing inner code reads as 0 from optInt.
                    implCallback.onPayFinish(data.optInt("code"));
                    break;
                case KKKCoreManager.CODE_LOGOUT:
                    implCallback.logoutOnFinish(0, "账号注销成功");
                    // Any code not listed is dropped without a callback.
                    break;
            }
        }
    };

    @Override
    public void init(Activity activity, KKKGameInitInfo info, ImplCallback callback) {
        this.activity = activity;
        this.implCallback = callback;
        K3SdkWrapper.getInstance().init(activity, k3Callback, null);
    }

    @Override
    public void login(Activity activity) {
        K3SdkWrapper.getInstance().login(activity);
    }

    @Override
    public void reLogin(Activity activity) {
        K3SdkWrapper.getInstance().reLogin(activity);
    }

    @Override
    public void getOrderId(Activity activity, KKKGameChargeInfo chargeInfo, IRequestCallback callback) {
        // Order creation is handed entirely to the fuse layer's getOrderId.
        implCallback.getOrderId(null, chargeInfo, callback);
    }

    /**
     * 支付参数即 H5 支付地址所需的字段（ApiRequests.buildH5PayUrl）
     */
    @Override
    public void charge(Activity activity, KKKGameChargeInfo chargeInfo) {
        Bundle extras = new Bundle();
        extras.putString("out_order_id", chargeInfo.getOrderId());
        extras.putString("pay_channel_id", "0");
        // The amount is turned into decimal text as is, with no unit conversion.
        extras.putString("fee", chargeInfo.getAmount() + "");
        extras.putString("server_id", chargeInfo.getServerId());
        extras.putString("server_name", chargeInfo.getServerName());
        extras.putString("role_id", chargeInfo.getRoleId());
        extras.putString("callback_info", chargeInfo.getCallBackInfo());
        extras.putString("notify_url", chargeInfo.getChannelNotifyUrl());
        // Seconds from integer division of milliseconds; for example, 12345678 ms gives "12345".
        extras.putString("timestamp", System.currentTimeMillis() / 1000 + "");
        K3SdkWrapper.getInstance().pay(activity, extras);
    }

    @Override
    public String getChannelVersion() {
        return K3SdkWrapper.getInstance().getVersionName();
    }

    @Override
    public String getChannelName() {
        return "3k";
    }

    @Override
    public boolean showExitView(Activity activity) {
        K3SdkWrapper.getInstance().showExit(activity);
        // The wrapper shows its own exit view, yet the caller gets false, just as hasExitView
        // reports false.
        return false;
    }

    @Override
    public boolean hasExitView(Activity activity) {
        return false;
    }

    @Override
    public void showPersonView(Activity activity) {
        K3SdkWrapper.getInstance().showPersonView(activity);
    }

    @Override
    public void roleLogin(Activity activity, KKKGameRoleData roleData) {
        K3SdkWrapper.getInstance().roleLogin(roleData);
    }

    @Override
    public void roleCreate(Activity activity, KKKGameRoleData roleData) {
        K3SdkWrapper.getInstance().roleCreate(roleData);
    }

    @Override
    public void roleLevelUpdate(Activity activity, KKKGameRoleData roleData) {
    }

    @Override
    public void initApplication(Application application) {
    }

    @Override
    public void initWelcomeActivity(Activity activity, ICallback initCallback) {
        // Nothing is prepared here, so the callback succeeds at once with an empty string.
        initCallback.onSuccess("");
    }

    @Override
    public Object extendFunctionExecute(Activity activity, String function, String value) {
        // Only "sysInitInfo" is handled, and its value must be JSON object text; a parse failure
        // is only printed. Every call returns null.
        if ("sysInitInfo".equals(function)) {
            try {
                K3SdkWrapper.getInstance().initSysInfo(new JSONObject(value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public Object extendFunctionExecute(Activity activity, String function, String value, Object extCallback) {
        // extCallback is ignored and the call goes to the three-argument version.
        return extendFunctionExecute(activity, function, value);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the activity stored by init, which is null before init.
        K3SdkWrapper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Resume and pause switch the wrapper's flow through controlFlow with true and false.
        K3SdkWrapper.getInstance().controlFlow(activity, true);
    }

    @Override
    public void onPause(Activity activity) {
        K3SdkWrapper.getInstance().controlFlow(activity, false);
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        K3SdkWrapper.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, Integer[] grantResults) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void setFuseWxApi(IWXApi api) {
        // Stores the api in a static holder shared by all instances, where others read it from
        // WxCallbackHolder.
        WxCallbackHolder.callback = api;
    }

    @Override
    public void attachBaseContext(Application application, Context context, Config config) {
    }
}
