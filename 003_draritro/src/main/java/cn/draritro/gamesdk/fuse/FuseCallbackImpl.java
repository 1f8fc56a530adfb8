/*
 * Receives results from a channel SDK and passes them on to the game's KKKGameCallBack, the
 * FuseSdk manager and server requests. Login results are saved and handed to LoginFlow. Order,
 * balance and role lookups go through ApiRequests or OrderManager. The *OnFinish methods forward
 * status codes to the game, and init also records channelInitState on the manager. The
 * string-tagged callRequest methods dispatch extra operations, among them pruning cached orders
 * older than a day and submitting real-name data, whose reply drives dialogs, toasts and the age
 * and sex kept in the CommonBackLoginInfo singleton that logout resets.
 */
package cn.draritro.gamesdk.fuse;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.draritro.gamesdk.base.db.bean.OrderBean;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.TipsDialog;
import cn.draritro.gamesdk.base.util.ToastUtil;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.base.util.log.LogMode;
import cn.draritro.gamesdk.fuse.bean.AgeLimitUtil;
import cn.draritro.gamesdk.fuse.http.ApiRequests;
import cn.draritro.gamesdk.fuse.util.LoginFlow;
import cn.draritro.gamesdk.fuse.util.OrderManager;
import cn.draritro.tools.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FuseCallbackImpl implements ImplCallback {

    private Activity activity;
    private FuseSdk manager;
    /**
     * Game-facing callback. Inside verifyRealName it is reached as FuseCallbackImpl.this.callback,
     * because the request callback parameter there has the same name.
     */
    private KKKGameCallBack callback;
    private Config config;
    /**
     * Deploy id that onLoginSuccess passes to LoginFlow.saveLoginInfo with each login.
     */
    private int deployId;

    public FuseCallbackImpl(Activity activity, FuseSdk manager, KKKGameCallBack callback, Config config, int deployId) {
        this.activity = activity;
        this.manager = manager;
        this.callback = callback;
        this.config = config;
        this.deployId = deployId;
    }

    /**
     * Credentials are saved before either login branch runs. A null isChangeUser marks a normal
     * login and "1" marks an account switch in the shared CommonBackLoginInfo. Any other value
     * still saves the info but starts no login.
     */
    @Override
    public void onLoginSuccess(String openid, String token, JSONObject memo, String isChangeUser, Handler handler) {
        //存储登录信息
        LoginFlow.saveLoginInfo(activity, openid, token, config.constants.channelName, memo, deployId);
        //登录
        if (isChangeUser == null) {
            CommonBackLoginInfo.getInstance().isChangeUser = false;
            LoginFlow.login(activity, memo, handler, callback, config, manager);
        } else if (isChangeUser.equals("1")) {
            CommonBackLoginInfo.getInstance().isChangeUser = true;
            LoginFlow.login(activity, memo, handler, callback, config, manager);
        }
    }

    @Override
    public void onLoginFail(int errorCode) {
        LoginFlow.notifyLoginFail(activity, callback, errorCode);
    }

    /**
     * The callback given here, not the game callback field, receives the created order result.
     */
    @Override
    public void getOrderId(JSONObject memo, KKKGameChargeInfo kkkGameChargeInfo, IRequestCallback callback) {
        //创建统一订单
        ApiRequests.requestCreateOrder(activity.getApplicationContext(), kkkGameChargeInfo, memo, callback);
    }

    @Override
    public void onPayFinish(int result) {
        LoginFlow.notifyChargeFinish(callback, result);
    }

    @Override
    public void onInit(String channelName, HashMap<String, String> limitParams) {

    }

    /**
     * Null params means nothing is reported. The save is handed to ThreadManager as a Runnable
     * instead of running on the calling thread, so the order may not be stored yet when this
     * returns.
     */
    @Override
    public void noticeOrder(String cpOrderId, String productId, String orderId, JSONObject params) {
        if (params == null) return;
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("notice order to service...");
                //发送第三方订单到服务
                OrderManager.saveOrder(activity, cpOrderId, productId, orderId, params);
            }
        });
    }

    /**
     * A null orderParams returns without invoking callback, so the caller gets no response in that
     * case.
     */
    @Override
    public void noticeOrderWithResult(JSONObject orderParams, final IRequestCallback callback) {
        if (orderParams == null) {
            return;
        }
        ApiRequests.sendHuaweiOrderNotice(activity, orderParams, callback);
    }

    /**
     * Returns the memo unchanged, with no signing done here.
     */
    @Override
    public JSONObject getPaySign(JSONObject memo) {
        return memo;
    }


    @Override
    public void refreshToken(JSONObject userData) {
        OrderManager.refreshTokens(activity.getApplicationContext(), userData);
    }

    /**
     * Each postQuXuan method below returns null without sending anything.
     */
    @Override
    public String postQuXuanSvipState(HashMap<String, String> params) {
        return null;
    }

    @Override
    public String postQuXuanWeChatState(HashMap<String, String> params) {
        return null;
    }

    @Override
    public String postQuXuanQRCodeState(HashMap<String, String> params) {
        return null;
    }

    @Override
    public String postQuXuanInviteState(HashMap<String, String> params) {
        return null;
    }

    @Override
    public String postQuXuanInviteFunc(HashMap<String, String> params) {
        return null;
    }

    @Override
    public void getGameServerId(KKKGameRoleData kkkGameRoleData, IRequestCallback callback) {
        ApiRequests.fetchRoleInfo(activity.getApplicationContext(), kkkGameRoleData, callback);
    }

    /**
     * Tags are tested with separate ifs rather than else-if, so branch selection depends only on
     * the tag strings being distinct. The onRealNameFinish branch answers the manager's
     * pendingCallback with "0" and leaves callback untouched.
     */
    @Override
    public void callRequest(String tag, JSONObject params, IRequestCallback callback) {
        if (tag.equals("onRealNameFinish")) {
            //实名登记结束
            if (manager != null && manager.pendingCallback != null) {
                manager.pendingCallback.onSuccess("0");
            }
        }
        if (tag.equals("getVivoOnlineVersion")) {
            //检测vivo线上版本
            ApiRequests.checkVivoVersion(activity.getApplicationContext(), params, callback);
        }
        // Needs a fuseOrderId key. If it is missing, the JSONException is printed and no query is
        // sent, leaving callback unanswered.
        if (tag.equals("getOrderStateByVivo")) {
            if (params == null) return;
            String orderId = null;
            try {
                orderId = params.getString("fuseOrderId");
                ApiRequests.queryOrderStatus(activity, orderId, callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag.equals("queryYSDKUserBalance")) {
            OrderManager.queryUserBalance(activity.getApplicationContext(), params, callback);
        }
        // resultInfo.code starts at 0 and becomes 1 only if a cached order for this openid is
        // younger than one day. Older orders are deleted during the loop. For example, orders aged
        // 30 h and 2 h delete the first, set code 1 and resend the cache. Only 30 h-old orders
        // leave code 0 with nothing resent. callback then receives resultInfo either way.
        if (tag.equals("queryLocalOrder")) {
            String sdkuid = null;
            try {
                sdkuid = params.getString("openid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            List<OrderBean> orderInfos = OrderManager.getCachedOrders(activity.getApplicationContext(), sdkuid);
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.code = 0;
            if (orderInfos != null && !orderInfos.isEmpty()) {
                for (OrderBean info : orderInfos) {
                    // 24 * 60 * 60 * 1000 is one day in milliseconds, 86,400,000, compared against
                    // the age derived from createTime.
                    if ((System.currentTimeMillis() - info.createTime) > 24 * 60 * 60 * 1000L) {
                        Logger.d(LogMode.PAY, "缓存订单超过24小时，删除当前订单，订单详细：" + info);
                        OrderManager.deleteOrder(info);
                        continue;
                    }
                    resultInfo.code = 1;
                }
                if (resultInfo.code == 1) {
                    Logger.d(LogMode.PAY, "发送本地缓存订单，sdkuid：" + sdkuid);
                    OrderManager.notifyCachedOrders(activity, sdkuid);
                }
            }
            callback.onResponse(resultInfo);
        }
    }

    /**
     * Only the requestFuseRealName tag is handled. A null activity or params returns without
     * answering requestCallback. Missing fields become empty strings through optString before
     * submission.
     */
    @Override
    public void callRequest(Activity activity, String tag, JSONObject params, IRequestCallback requestCallback) {
        if (TextUtils.equals(tag, "requestFuseRealName")) {
            if (activity == null) {
                return;
            }
            if (params == null) {
                return;
            }
            String realName = params.optString("realName");
            String idCard = params.optString("idNumber");
            String realSdkuid = params.optString("userId");
            // 发起实名登记请求
            verifyRealName(activity, realName, idCard, realSdkuid, requestCallback);
        }
    }

    /**
     * Code 0 records channelInitState 0 and any other code records 1. The manager then reports the
     * result to the game. Without a manager, nothing reaches the game.
     */
    @Override
    public void initOnFinish(int code, String msg) {
        Logger.d("回调CP -> initOnFinish. code" + code);
        if (manager == null) {
            Logger.d("mCommonSdkManger is null. return");
            return;
        }
        if (code == 0) {
            manager.channelInitState = 0;
        } else {
            manager.channelInitState = 1;
        }
        manager.notifyInitResult(callback, msg, code);
    }

    @Override
    public void loginOnFinish(int code, String msg) {
        Logger.d("回调CP -> loginOnFinish. code" + code);
        callback.loginOnFinish(code, msg);
    }

    @Override
    public void chargeOnFinish(int code, String msg) {
        callback.chargeOnFinish(code, msg);
    }

    @Override
    public void exitViewOnFinish(int code, String msg) {
        Logger.d("回调CP -> exitViewOnFinish. code" + code);
        callback.exitViewOnFinish(code, msg);
    }

    @Override
    public void reloginOnFinish(int code, String msg) {
        Logger.d("回调CP -> reloginOnFinish. code" + code);
        callback.reloginOnFinish(code, msg);
    }

    /**
     * Shared login info is cleared before the game is told, so its logout handler already sees the
     * reset state.
     */
    @Override
    public void logoutOnFinish(int code, String msg) {
        Logger.d("回调CP -> logoutOnFinish. code" + code);
        CommonBackLoginInfo.getInstance().reset();
        callback.logoutOnFinish(code, msg);
    }

    @Override
    public void extendFunctionOnFinish(String function, String msg) {

    }

    /**
     * 实名登记，填写实名信息，提交到服务器做认证
     *
     * @param activity
     * @param realName   姓名
     * @param idCard     身份证号码
     * @param realSdkUid sdk用户id
     * @param callback   网络请求结束回调
     */
    private void verifyRealName(final Activity activity, String realName, String idCard, String realSdkUid, final IRequestCallback callback) {
        // The activity supplies both the application context for the request and the window for
        // the dialogs and toasts shown on reply.
        if (activity == null) {
            return;
        }
        ApiRequests.submitRealName(activity.getApplicationContext(), realName, idCard, realSdkUid, 0, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo info) {
                // A null reply or a non-zero code never reaches callback. Code 4003 shows the
                // server message in a dismiss-only dialog, and other codes show it as a toast.
                if (info == null) {
                    return;
                }
                if (info.code != 0) {
                    if (info.code == 4003) {
                        final TipsDialog dialog = new TipsDialog(activity);
                        dialog.setContentText(info.msg);
                        dialog.setRightText("确认");
                        dialog.setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();
                        return;
                    }
                    // 其他情况直接提示错误原因
                    ToastUtil.toastInfo(activity, info.msg);
                    return;
                }

                // An empty data string ends handling with no message and no callback.
                if (!TextUtils.isEmpty(info.data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(info.data);

                        // getInt throws if age or sex is absent, which jumps to the parse-error
                        // toast. Both values are stored before any dialog, so later readers of
                        // CommonBackLoginInfo see them.
                        int age = jsonObject.getInt("age");
                        int sex = jsonObject.getInt("sex");
                        CommonBackLoginInfo.getInstance().age = age;
                        CommonBackLoginInfo.getInstance().sex = sex;

                        // The age result goes to the game only for a positive age, with isVerify
                        // fixed to false.
                        if (age > 0 && FuseCallbackImpl.this.callback != null) {
                            // 检测年龄并回调
                            boolean isVerify = false;
                            FuseCallbackImpl.this.callback.extendFunctionOnFinish("realName", AgeLimitUtil.buildAgeResult(CommonBackLoginInfo.getInstance().age, isVerify));
                        }
                        // Interception stays off unless addiction_cfg carries is_intercept_login.
                        // intercept_msg stays null if absent.
                        int is_intercept_login = 0;
                        String intercept_msg = null;
                        if (Utils.hasJsonKey(jsonObject, "addiction_cfg")) {
                            JSONObject obj = jsonObject.getJSONObject("addiction_cfg");
                            if (Utils.hasJsonKey(obj, "is_intercept_login")) {
                                is_intercept_login = obj.getInt("is_intercept_login");
                            }

                            if (Utils.hasJsonKey(obj, "intercept_msg")) {
                                intercept_msg = obj.getString("intercept_msg");
                            }
                        }

                        // 实名认证后状态
                        int real_name_status = jsonObject.getInt("real_name_status");
                        // 实名登记信息提示内容
                        final String real_name_msg = jsonObject.getString("real_name_msg");
                        // Status 2 defers callback until the dialog's right button is tapped. The
                        // check further down skips status 2, so callback is answered once.
                        if (real_name_status == 2) {
                            //提示实名登记信息
                            final TipsDialog dialog = new TipsDialog(activity);
                            dialog.setContentText(real_name_msg);
                            dialog.setRightListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if (callback != null) {
                                        callback.onResponse(info);
                                    }
                                }
                            });
                            dialog.show();
                        }
                        // Interception shows a dialog whose button ends the process with
                        // System.exit(0). callback is not answered in this branch unless the
                        // status 2 dialog is tapped first.
                        if (is_intercept_login == 1) {
                            final TipsDialog dialog = new TipsDialog(activity);
                            dialog.setContentText(intercept_msg);
                            dialog.setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    System.exit(0);
                                }
                            });
                            dialog.show();
                        } else {
                            // Status 1 also toasts success. Every status other than 2 answers
                            // callback immediately.
                            if (real_name_status == 1) {
                                ToastUtil.toastInfo(activity, "认证成功");
                            }
                            if (real_name_status != 2 && callback != null) {
                                callback.onResponse(info);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("commonsdk", "解析实名登记接口数据异常");
                        ToastUtil.toastInfo(activity, "解析实名登记接口数据异常");
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
