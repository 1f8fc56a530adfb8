/*
 * Adds to the game callbacks the calls a channel uses to hand results back: login success or
 * failure, order creation and pay results, init data, order notices, token refresh, state posts
 * and generic requests. Replies that arrive later go through an IRequestCallback; the QuXuan posts
 * and getPaySign return their result directly.
 */
package cn.draritro.gamesdk.base.inter;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;

import org.json.JSONObject;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;

/**
 * How a channel reports back to the fuse layer.
 */
public interface ImplCallback extends KKKGameCallBack {
    void onLoginSuccess(String openid, String token, JSONObject memo, String isChangeUser, Handler handler);

    void onLoginFail(int errorCode);

    void getOrderId(JSONObject memo, KKKGameChargeInfo chargeInfo, IRequestCallback callback);

    void onPayFinish(int result);

    void onInit(String channelName, HashMap<String, String> limitParams);

    void noticeOrder(String cpOrderId, String productId, String orderId, JSONObject params);

    void noticeOrderWithResult(JSONObject orderParams, IRequestCallback callback);

    JSONObject getPaySign(JSONObject memo);

    void refreshToken(JSONObject userData);

    String postQuXuanSvipState(HashMap<String, String> params);

    String postQuXuanWeChatState(HashMap<String, String> params);

    String postQuXuanQRCodeState(HashMap<String, String> params);

    String postQuXuanInviteState(HashMap<String, String> params);

    String postQuXuanInviteFunc(HashMap<String, String> params);

    void getGameServerId(KKKGameRoleData roleData, IRequestCallback callback);

    void callRequest(String tag, JSONObject params, IRequestCallback callback);

    /**
     * Overload of callRequest for callers that have an Activity to pass along.
     */
    void callRequest(Activity activity, String tag, JSONObject params, IRequestCallback callback);
}
