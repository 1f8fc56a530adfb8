/*
 * Connects the game's channel layer to the Honor game-center joint SDK for init, login, payment
 * and role reporting. init reads two meta-data values and reports init success to the listener. It
 * then calls initGameCenter, which starts GCJointSdk.init; the success callback caches the account
 * fields and forwards them as a login result only once login has set loginRequested. Init failures
 * are routed by code either to an exit-only dialog or to a retry dialog whose button calls
 * initGameCenter again. The activity field is refreshed by lifecycle hooks and by each game call
 * so dialogs attach to the latest one, while pay and role reports go straight to GCJointSdk and
 * forward outcomes to the listener.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.thread.K3MainThreadExecutor;
import cn.draritro.component.tools.view.dialog.K3TipsConfirmDialog;
import cn.draritro.component.tools.view.dialog.K3TipsDialog;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.channel.BaseChannel;

import com.hihonor.gamecenter.gcjointsdk.APICallback;
import com.hihonor.gamecenter.gcjointsdk.model.UserGameInfoParam;
import com.hihonor.gamecenter.gcjointsdk.sdk.AppParams;
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk;
import com.hihonor.gamecenter.gcjointsdk.sdk.callback.AntiAddictionCallback;
import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.IapClient;
import com.hihonor.iap.sdk.bean.ProductOrderIntentWithPriceReq;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 荣耀渠道
 */
public class HonorChannel extends BaseChannel {

    /**
     * Set only by init from the meta-data pair; passed into AppParams on each SDK init and echoed
     * in the login JSON.
     */
    private String appId;
    private String cpId;

    /**
     * Package-private so HonorLoginCallback can also write them. Filled from the init success
     * JSON; openId and token both non-empty let initGameCenter skip re-initializing and report the
     * login at once, and code 207014 clears those two.
     */
    String openId, unionId, token;
    String displayName;
    /**
     * Stay false until a success JSON supplies them; reportLoginResult sends each as 1 or 0.
     */
    boolean hasRealName = false, isAdult = false;

    @Override
    public void attachApplication(Application application) {
        // Hands the Application to GCJointSdk; no other method in this class passes it on.
        GCJointSdk.setApplication(application);
    }

    @Override
    public String getVersion() {
        return "2.0.7.301";
    }

    @Override
    public String getChannelName() {
        return "honor";
    }

    @Override
    public void init(Activity activity, KKKGameInitInfo gameInitInfo, IFuseResponse response) {
        super.init(activity, gameInitInfo, response);
        K3Logger.d(K3LogMode.INIT, "honor init");
        // Any result other than an array of exactly two entries (null, one entry, three entries)
        // reports -1 to the listener and skips initGameCenter entirely.
        String[] honorParams = MetaDataUtil.getHonorParams(activity);
        if (honorParams != null && honorParams.length == 2) {
            appId = honorParams[0];
            cpId = honorParams[1];
            K3Logger.d(K3LogMode.INIT, "honor init. appId=" + appId + " cpId=" + cpId);
            // Init success is reported before GCJointSdk.init even starts, so the game sees
            // success here and any later game-center failure surfaces only through the dialogs
            // below.
            if (listener != null) {
                listener.onInit(0L, "初始化成功");
            }
            // Cleared so the SDK init begun here only caches the account; when login later sets
            // the flag and calls initGameCenter, the cached-token branch reports it.
            loginRequested = false;
            initGameCenter();
        } else {
            K3Logger.d(K3LogMode.INIT, "honor init fail. appId、cpId参数为空");
            if (listener != null) {
                listener.onInit(-1L, "渠道初始化失败");
            }
        }
    }

    /**
     * Non-null while a retry dialog is up, which suppresses further retry dialogs; the retry
     * button resets it before re-initializing.
     */
    private K3TipsConfirmDialog confirmDialog = null;

    /**
     * Non-null while an exit dialog is up, so repeated failures do not stack exit dialogs.
     */
    private K3TipsDialog tipsDialog = null;

    /**
     * True once the game has called login; decides whether a parsed or failed account in the init
     * callback is reported to the listener or only cached and logged.
     */
    private boolean loginRequested = false;

    /**
     * 渠道登录
     */
    final void initGameCenter() {
        K3Logger.d(K3LogMode.INIT, "honor channelLogin");
        // 已有access_token直接登录，不需要重新授权登录
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {
            reportLoginResult();
        } else {
            // An anti-addiction exit from the Honor SDK is forwarded as an exit with code 0, the
            // same signal the dialogs' exit buttons send.
            AppParams appParams = new AppParams.Builder()
                    .setAppId(appId)
                    .setCpId(cpId)
                    .setEnableLog(true) // 设置是否打印日志
                    .setAntiAddictionCallback(new AntiAddictionCallback() {
                        @Override
                        public void onExit() {
                            K3Logger.d(K3LogMode.INIT, "honor 防沉迷退出游戏");
                            if (listener != null) {
                                listener.onExit(0L, "游戏退出");
                            }
                        }
                    })
                    .build();

            // Every call that lacks a cached token starts a fresh SDK init; its result arrives
            // asynchronously through this callback.
            GCJointSdk.init(appParams, new APICallback() {
                @Override
                public void onSuccess(String resultMessage) {
                    K3Logger.d(K3LogMode.INIT, "honor channelLogin success.");
                    try {
                        JSONObject jsonObject = new JSONObject(resultMessage);
                        // getString and getBoolean throw on a missing key and jump to the catch,
                        // leaving earlier fields assigned; hasRealName uses optBoolean, so its
                        // absence gives false instead of failing.
                        openId = jsonObject.getString("openid");
                        unionId = jsonObject.getString("unionId");
                        token = jsonObject.getString("token");
                        isAdult = jsonObject.getBoolean("isAdult");// 是否成年
                        displayName = jsonObject.getString("displayName");// 展示的昵称
                        hasRealName = jsonObject.optBoolean("hasRealName");// 是否实名认证
                        // With no pending login the account is just cached; for example init's own
                        // call stores it and login's later call reports it through the cached
                        // branch.
                        if (loginRequested) {
                            reportLoginResult();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        K3Logger.d(K3LogMode.INIT, "honor channelLogin exception. " + e.getMessage());
                        // A parse failure is reported as -1 only while a login is pending;
                        // otherwise it is just logged.
                        if (loginRequested && listener != null) {
                            listener.onLogin(-1L, "", null, null);
                        }
                    }
                }

                @Override
                public void onFailure(int resultCode, String resultMessage) {
                    K3Logger.d(K3LogMode.INIT, String.format("honor channelLogin fail. code:%d msg:%s", resultCode, resultMessage));
                    handleInitError(resultCode, resultMessage);
                }
            });
        }
    }

    /**
     * 处理初始化失败
     */
    private void handleInitError(int code, String msg) {
        // Each known code chooses an exit-only dialog for conditions a retry cannot cure, or a
        // retry dialog that re-runs initGameCenter. 207014 shows no dialog and reports a logout
        // instead. Unknown codes get an exit dialog showing code and message, e.g. code 5 with
        // message "x" shows "5 x".
        switch (code) {
            case 10007:
                showExitDialog("The initialization time should be after onResume");
                break;
            case 10008:
                showExitDialog("网络未连接，请确保网络正常，然后退出重新启动游戏");
                break;
            case 10009:
                showRetryInitDialog("sdk加载失败，请点击【重试】按钮重新初始化");
                break;
            case 10011:
                showRetryInitDialog("网络错误，请点击【重试】按钮重新链接网络");
                break;
            case 10021:
                showRetryInitDialog("隐私协议初始化失败，隐私协议未签署，请点击【重试】按钮重新拉起协议签署");
                break;
            case 10041:
                showExitDialog("cp更新失败，包名异常");
                break;
            case 10042:
                showExitDialog("cp更新失败，通过游戏中心更新异常");
                break;
            case 10043:
                showExitDialog("cp更新失败，通过应用市场更新异常");
                break;
            case 10044:
                showExitDialog("cp更新失败，通过浏览器更新异常");
                break;
            case 10051:
                showRetryInitDialog("名字或身份证不能为空，请点击【重试】按钮重新打开实名认证");
                break;
            case 107006:
                showExitDialog("当前地区不支持此业务");
                break;
            case 107007:
                showExitDialog("服务端错误，建议反馈荣耀客服处理");
                break;
            case 107014:
                showRetryInitDialog("用户不同意联运隐私协议，请点击【重试】按钮重新打开联运隐私协议");
                break;
            case 107021:
                showRetryInitDialog("用户取消实名认证，请点击【重试】按钮重新打开实名认证");
                break;
            case 200012:
                showExitDialog("参数错误");
                break;
            case 200029:
                showExitDialog("签名校验失败");
                break;
            case 200030:
                showRetryInitDialog("Token失效，请点击【重试】按钮再次尝试SDK初始化，拉起登录");
                break;
            case 200031:
                showRetryInitDialog("帐号尚未登录，请点击【重试】按钮再次尝试SDK初始化，拉起登录");
                break;
            case 200034:
                showRetryInitDialog("荣耀帐号APP未安装，请点击【重试】按钮重新拉起荣耀帐号APP安装流程");
                break;
            case 200035:
                showRetryInitDialog("荣耀帐号版本过低，请点击【重试】按钮重新拉起帐号app安装流程");
                break;
            case 200040:
                showRetryInitDialog("绑定服务失败，请点击【重试】按钮重新尝试绑定服务");
                break;
            case 200055:
                showRetryInitDialog("未授权，请稍后点击【重试】再次尝试");
                break;
            case 200056:
                showRetryInitDialog("请求服务器返回错误，请稍后点击【重试】再次尝试");
                break;
            case 200060:
                showRetryInitDialog("执行任务超时，请点击【重试】按钮再次尝试SDK初始化");
                break;
            case 200070:
                showRetryInitDialog("用户取消授权，请点击【重试】再次尝试SDK初始化，拉起登录");
                break;
            case 202001:
                showRetryInitDialog("登录失败，请点击【重试】再次尝试SDK初始化，拉起登录");
                break;
            case 202002:
                showRetryInitDialog("用户尚未授权给应用，请点击【重试】再次尝试SDK初始化，拉起登录");
                break;
            case 202005:
                showRetryInitDialog("登录授权时发生网络错误，请点击【重试】再次尝试");
                break;
            case 202012:
                showRetryInitDialog("用户取消登录授权，请点击【重试】再次尝试SDK初始化，拉起登录");
                break;
            case 203002:
                showRetryInitDialog("登录过程中取消登陆，请点击【重试】再次尝试SDK初始化，拉起登录");
                break;
            case 207013:
                showRetryInitDialog("未登录荣耀账号，请点击【重试】再次尝试SDK初始化，拉起登录");
                break;
            case 207014:
                // Nulling openId and token makes the next login call run GCJointSdk.init again
                // rather than reuse the old account.
                K3Logger.d(K3LogMode.INIT, "切换/退出了荣耀账号");
                openId = null;
                token = null;
                if (listener != null) {
                    listener.onLogout(0L, "切换/退出了荣耀账号");
                }
                break;
            case 207015:
                showRetryInitDialog("账号应用被卸载，请点击【重试】再次尝试SDK初始化，拉起登录");
                break;
            case 207016:
                showRetryInitDialog("未安装荣耀账号，请点击【重试】再次尝试SDK初始化，拉起登录");
                break;
            case 307001:
                showRetryInitDialog("Token无效，请点击【重试】再次尝试SDK初始化，拉起登录");
                break;
            case 307002:
                showRetryInitDialog("Token过期，请点击【重试】再次尝试SDK初始化，拉起登录");
                break;
            case 307003:
                showRetryInitDialog("登录状态无效，请点击【重试】再次尝试SDK初始化，拉起登录");
                break;
            case 307004:
                showExitDialog("未成年人非游戏时间段，请退出游戏");
                break;
            case 307005:
                showExitDialog("公共接口返回错误，请联系客服反馈");
                break;
            case 307007:
                showExitDialog("当前应用未审核通过，请联系客服反馈");
                break;
            case 307012:
                showRetryInitDialog("2秒内不要重复登录，请点击【重试】再次尝试SDK初始化，拉起登录");
                break;
            case 307013:
                showExitDialog("数据返回空，请联系客服反馈");
                break;
            default:
                showExitDialog(String.format("%d %s", code, msg));
                break;
        }
    }

    /**
     * 显示重试初始化对话框
     */
    private void showRetryInitDialog(final String message) {
        K3Logger.d(K3LogMode.INIT, "showRetryInitDialog " + message);
        // With no activity nothing can be shown, so the failure is only logged.
        if (activity == null) {
            return;
        }
        // Dialog creation and the confirmDialog check both run on the main thread, so two failures
        // arriving close together still yield one dialog.
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (confirmDialog != null) {
                    return;
                }
                confirmDialog = K3TipsConfirmDialog.create(
                        activity,
                        "初始化失败提示",
                        message,
                        "重试",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reset before re-initializing so that a further failure from the
                                // new attempt can show a fresh dialog.
                                if (confirmDialog != null) {
                                    confirmDialog.dismiss();
                                    confirmDialog = null;
                                }
                                initGameCenter();
                            }
                        },
                        "退出游戏",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is not dismissed or reset on exit, so while it
                                // remains set no other retry dialog appears.
                                if (listener != null) {
                                    listener.onExit(0L, "游戏退出");
                                }
                            }
                        });
                confirmDialog.show();
            }
        });
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog(final String message) {
        K3Logger.d(K3LogMode.INIT, "showExitDialog " + message);
        if (activity == null) {
            return;
        }
        K3MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (tipsDialog != null) {
                    return;
                }
                tipsDialog = new K3TipsDialog(activity);
                // Neither back nor an outside touch closes it; the button is the only way out, and
                // it always sends exit.
                tipsDialog.setCancelable(false);
                tipsDialog.setCanceledOnTouchOutside(false);
                tipsDialog.setTitle("初始化失败提示");
                tipsDialog.setContent(message);
                tipsDialog.setButtonText("退出游戏");
                tipsDialog.setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared before notifying exit so a later failure could open a new exit
                        // dialog.
                        if (tipsDialog != null) {
                            tipsDialog.dismiss();
                            tipsDialog = null;
                        }
                        if (listener != null) {
                            listener.onExit(0L, "游戏退出");
                        }
                    }
                });
                tipsDialog.show();
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // activity is replaced on each lifecycle callback and each game call, and cleared when it
        // is destroyed. Dialogs use the latest one.
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only if the destroyed activity is the tracked one, so destroying an older
        // activity keeps a newer one in place.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    @Override
    public void login(Activity activity, LoginInfo loginInfo) {
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "honor login");
        // Set before initGameCenter so an init started here reports the login as soon as it
        // succeeds, and a parse error reports -1.
        loginRequested = true;
        initGameCenter();
    }

    /**
     * Packs the cached account into JSON for the channel layer, booleans as 1 or 0, with openId as
     * userId and displayName as userName; any exception while building it is reported to the
     * listener as -1.
     */
    private void reportLoginResult() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", appId);
            jsonObject.put("openId", openId);
            jsonObject.put("unionId", unionId);
            jsonObject.put("token", token);
            jsonObject.put("displayName", displayName);
            jsonObject.put("hasRealName", hasRealName ? 1 : 0);
            jsonObject.put("isAdult", isAdult ? 1 : 0);
            ChannelLoginResult channelLoginResult = new ChannelLoginResult(jsonObject);
            channelLoginResult.userId = openId;
            channelLoginResult.userName = displayName;
            if (listener != null) {
                listener.onLogin(0L, "渠道登录成功", channelLoginResult, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            K3Logger.d(K3LogMode.LOGIN_REGISTER, "commonLogin exception. " + e.getMessage());
            if (listener != null) {
                listener.onLogin(-1L, "渠道登录失败9", null, null);
            }
        }
    }

    @Override
    public boolean supportsExit() {
        return false;
    }

    @Override
    public boolean supportsSwitchAccount(Activity activity) {
        return false;
    }

    @Override
    public void pay(Activity activity, KKKGameChargeInfo orderInfo, JSONObject payParams) {
        K3Logger.d(K3LogMode.PAY, "honor charge. " + orderInfo.toString());
        this.activity = activity;
        ProductOrderIntentWithPriceReq mProductOrderIntentWithPriceReq = new ProductOrderIntentWithPriceReq();
        // Product type 0, currency CNY and sandbox flag 0 are fixed; product id, name, amount and
        // callback info come from the order, and the game's order id becomes the business order
        // number.
        mProductOrderIntentWithPriceReq.setProductType(0);// 商品类型
        mProductOrderIntentWithPriceReq.setProductId(orderInfo.getProductId());// 商品ID
        mProductOrderIntentWithPriceReq.setBizOrderNo(orderInfo.getOrderId());//游戏端业务订单号
        mProductOrderIntentWithPriceReq.setCurrency("CNY");// 价格所属币种
        mProductOrderIntentWithPriceReq.setPrice(orderInfo.getAmount());//价格
        mProductOrderIntentWithPriceReq.setProductName(orderInfo.getProductName());//商品名称
        mProductOrderIntentWithPriceReq.setDeveloperPayload(orderInfo.getCallBackInfo());//开发者下单自定义信息
        mProductOrderIntentWithPriceReq.setNeedSandboxTest(0);//是否需要进行沙盒测试
        K3Logger.d(K3LogMode.PAY, "传入渠道SDK参数：" + mProductOrderIntentWithPriceReq);


        // Success reports 0 and any failure -2 with no detail passed on; the purchase and product
        // objects are only logged.
        GCJointSdk.launchPayFlow(activity, mProductOrderIntentWithPriceReq, new IapClient.QuickPayCallback() {
            @Override
            public void onSuccess(PurchaseResultInfo purchaseResultInfo, PurchaseProductInfo productInfo) {
                K3Logger.d(K3LogMode.PAY, "支付成功，purchaseResultInfo=" + purchaseResultInfo + " productInfo=" + productInfo);
                if (listener != null) {
                    listener.onPayFinish(0L, null);
                }
            }

            @Override
            public void onFail(ApiException e) {
                K3Logger.d(K3LogMode.PAY, "支付失败，" + e);
                if (listener != null) {
                    listener.onPayFinish(-2L, null);
                }
            }
        });
    }

    @Override
    public void reportRoleLevelUp(Activity activity, KKKGameRoleData roleData) {
        this.activity = activity;
        reportUserGameInfo(roleData);
    }

    @Override
    public void reportRoleEnter(Activity activity, KKKGameRoleData roleData) {
        this.activity = activity;
        reportUserGameInfo(roleData);
    }

    @Override
    public void reportRoleCreate(Activity activity, KKKGameRoleData roleData) {
        this.activity = activity;
        reportUserGameInfo(roleData);
    }

    /**
     * Shared by role create, enter and level-up, so all three send an identical payload and a null
     * role is silently dropped.
     */
    private void reportUserGameInfo(KKKGameRoleData roleData) {
        if (roleData == null) {
            return;
        }
        HashMap<String, Object> userParams = new HashMap<>();
        // Combat value travels in the extra map rather than as a constructor argument.
        userParams.put("combatValue", roleData.getPower());
        // A level that is null or not a plain number falls back to 0 instead of aborting the
        // report; for example "12" sends 12 while "Lv12" sends 0.
        int roleLevel = 0;
        try {
            roleLevel = Integer.parseInt(roleData.getRoleLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The outcome is only logged; the game is not told whether the report succeeded.
        GCJointSdk.reportUserGameInfoData(
                new UserGameInfoParam(
                        roleData.getRoleId(),
                        roleData.getRoleName(),
                        roleLevel,
                        roleData.getServerId(),
                        roleData.getServerName(),
                        roleData.getStage(),
                        userParams),

                new APICallback() {
                    @Override
                    public void onSuccess(String resultMessage) {
                        K3Logger.d("honor 上报游戏角色数据成功，resultMessage=" + resultMessage);
                    }

                    @Override
                    public void onFailure(int resultCode, String resultMessage) {
                        K3Logger.d("honor 上报游戏角色数据失败，resultCode:" + resultCode + "resultMessage:" + resultMessage);
                    }
                }
        );
    }
}
