/*
 * Bridges the game SDK to a companion "WeiClient" over a DatagramSocketThread aimed at port 6666.
 * attachBaseContext starts the thread. Each incoming JSON message updates shared fields (package
 * id, deploy id, connection flag, phone binding) and can fire the logout or login callback. The
 * invokeWeiClient* methods send commands back through the two sendMsg overloads. Sends are dropped
 * until a message with a "connected" key arrives, and login or logout results reach the game only
 * after setSdkCallBack. initWelcomeActivity can also fill the package id and deploy id from a
 * Base64 broadcast extra.
 */
package cn.draritro.gamesdk.fuse.media.plugins;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import cn.draritro.tools.encryption.Base64Utils;

import com.tencent.cloud.DatagramSocketThread;

import java.io.IOException;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class TencentYunPlugin implements IYunPlugin {

    // 发送消息端口号
    private final static int DEST_PORT = 6666;

    /**
     * Stays null until a "packageId" message or the splash broadcast sets it, so
     * invokeWeiClientGetPackageId can return null.
     */
    private String mWeiClientPackageId = null;
    /**
     * Stays 0 until set, and optInt also yields 0 when "deployId" is not numeric.
     */
    private int mWeiClientDeployId = 0;
    // 与微端收发消息的线程
    private DatagramSocketThread mSocketThread;
    /**
     * Set true only by an incoming "connected" key and never reset here; both sendMsg overloads
     * drop their message while it is false.
     */
    private boolean isConnected = false;
    /**
     * Holds the value from the last "auth_code" message; optBoolean gives false when "isBindPhone"
     * is absent.
     */
    private boolean isBindPhone; // 是否绑定手机

    /**
     * Null until setSdkCallBack runs; the logout branch checks for this and skips.
     */
    private KKKGameCallBack mSdkCallBack;

    @Override
    public void attachBaseContext(Context context) {
        Logger.d("tencent yun attachBaseContext");
        // If the constructor throws, mSocketThread stays null, nothing is ever received,
        // isConnected stays false and every send is skipped.
        try {
            // 监听器
            DatagramSocketThread.Listener listener = new DatagramSocketThread.Listener() {
                @Override
                public void onReceive(byte[] data, int length) {
                    // 接收消息
                    handleReceiveMsg(context, data, length);
                }

                @Override
                public void onException(Exception e) {
                    Logger.d("tencent yun onException." + e.getMessage());
                }
            };

            // 启动发包线程，向DEST_PORT端口发包
            mSocketThread = new DatagramSocketThread(listener, DEST_PORT);
            mSocketThread.start();
        } catch (SocketException e) {
            e.printStackTrace();
            Logger.d("tencent yun attachBaseContext -> exceptoin. " + e.getMessage());
        }
    }

    /**
     * 接收消息处理
     */
    private void handleReceiveMsg(Context context, byte[] data, int length) {
        try {

            // Only the first length bytes are decoded, because the buffer can be longer than the
            // message; the platform default charset is used.
            String msg = new String(data, 0, length);
            Logger.d("tencent yun onReceive. " + msg);
            // Text that is not a JSON object throws here, and the catch below logs it and drops
            // the message.
            JSONObject json = new JSONObject(msg);

            // Keys are checked one by one, so one message such as {"packageId":"p","connected":1}
            // both stores the id and marks the connection.
            if (json.has("packageId")) {
                mWeiClientPackageId = json.optString("packageId");
            }

            if (json.has("deployId")) {
                mWeiClientDeployId = json.optInt("deployId");
            }

            // Only the key's presence counts, so even {"connected":false} marks the link as
            // connected.
            if (json.has("connected")) {
                isConnected = true;
                Logger.d("tencent yun 连接成功");
            }

            // Logout is reported with code 0, and the "logout" value is passed as the message.
            if (json.has("logout") && mSdkCallBack != null) {
                Logger.d("tencent yun logout");
                mSdkCallBack.logoutOnFinish(0, json.optString("logout"));
            }

            if (json.has("auth_code")) {
                // 收到微端登录回调
                Logger.d("tencent yun 微端登录回调. ");
                String authCode = json.optString("auth_code");
                // The binding flag is updated before the empty check, so a message with an empty
                // auth code still overwrites it.
                isBindPhone = json.optBoolean("isBindPhone");// 是否绑定手机

                // An empty or missing code leaves the shared login info untouched, and no callback
                // fires.
                if (TextUtils.isEmpty(authCode)) {
                    return;
                }

                // The shared singleton is filled first so that toJsonAuthCode, built just below,
                // carries the new code.
                CommonBackLoginInfo.getInstance().isLogined = true;
                CommonBackLoginInfo.getInstance().statusCode = 0;
                CommonBackLoginInfo.getInstance().authCode = authCode;
                Logger.d("tencent yun 微端回调CP -> noticeLoginSuccess -> loginOnFinish. " + CommonBackLoginInfo.getInstance().toJsonAuthCode());
                mSdkCallBack.loginOnFinish(CommonBackLoginInfo.getInstance().statusCode, CommonBackLoginInfo.getInstance().toJsonAuthCode());

            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("tencent yun onReceive -> exception. " + e.getMessage());
        }
    }

    @Override
    public void initWelcomeActivity(Activity activity, final ICallback callback) {
        Logger.d(LogMode.INIT, "云端包在闪屏等待");
        IntentFilter intentFilter = new IntentFilter();
        // The receiver reacts only to this action, which the cloud side broadcasts with the launch
        // parameters.
        intentFilter.addAction("android.intent.action.CLOUD_GAMING_STARTED");
        BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String param = intent.getStringExtra("GameParas");
                    // The extra is Base64 text; for example, if it decodes to "pkg;42", the
                    // package id becomes "pkg" and the deploy id becomes 42.
                    String paramsDecode = new String(Base64Utils.decode(param));
                    Logger.d(LogMode.INIT, "腾讯云端包在闪屏接收GameParas=" + paramsDecode);
                    // 格式：packageId;deployId
                    String[] split = paramsDecode.split(";");
                    mWeiClientPackageId = split[0];
                    // A missing ";" or a non-numeric deploy id throws into the catch below, so the
                    // callback is not called and the receiver stays registered for a later
                    // broadcast.
                    mWeiClientDeployId = Integer.parseInt(split[1]);

                    if (callback != null) {
                        // No payload is passed; callers read the values through
                        // invokeWeiClientGetPackageId and invokeWeiClientGetDeployId.
                        callback.onSuccess(null);
                    }
                    // The splash waits for these parameters once; the receiver is not kept past them.
                    activity.unregisterReceiver(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d(LogMode.INIT, "腾讯云端包在闪屏接收GameParas参数异常：" + e.getMessage());
                }
            }
        };
        activity.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void setSdkCallBack(KKKGameCallBack callBack) {
        Logger.d("tencent yun setSdkCallBack");
        // 登录回调关联
        this.mSdkCallBack = callBack;
    }

    @Override
    public void invokeWeiClientLogin(Activity activity, KKKGameCallBack callBack) {
        Logger.d("tencent yun invokeWeiClientLogin");
        // 直接调微端登录
        sendMsg("login");
    }

    @Override
    public void invokeWeiClientCheckUserInfo(Activity activity, KKKGameUserInfo userInfo) {
        Logger.d("tencent yun invokeWeiClientCheckUserInfo");
        if (userInfo == null) {
            return;
        }

        // Sent as {"checkUserInfo": text}, where the text is whatever KKKGameUserInfo.toString
        // produces.
        sendMsg("checkUserInfo", userInfo.toString());
    }

    @Override
    public void invokeWeiClientReLogin(Activity activity) {
        Logger.d("tencent yun invokeWeiClientReLogin");
        // 直接调微端重新登录
        sendMsg("relogin");
    }

    @Override
    public void invokeWeiClientCharge(Activity activity, KKKGameChargeInfo chargeInfo) {
        Logger.d("tencent yun invokeWeiClientCharge");
        // 直接调微端支付
        sendMsg("sdkChargeInfo", chargeInfo.toString());
    }

    @Override
    public void invokeWeiClientSendRoleInfo(Activity activity, KKKGameRoleData roleData, String type) {
        Logger.d("tencent yun invokeWeiClientSendRoleInfo " + type);
        // The caller's type string becomes the JSON key, so the peer tells role events apart by
        // it; an empty type drops the message.
        sendMsg(type, roleData.toString());
    }

    @Override
    public String invokeWeiClientGetPackageId() {
        Logger.d("tencent yun invokeWeiClientGetPackageId return " + mWeiClientPackageId);
        return mWeiClientPackageId;
    }

    @Override
    public int invokeWeiClientGetDeployId() {
        Logger.d("tencent yun invokeWeiClientGetDeployId return " + mWeiClientDeployId);
        return mWeiClientDeployId;
    }

    @Override
    public void invokeWeiClientOpenAgreementTip(Activity activity) {
        Logger.d("tencent yun invokeWeiClientOpenAgreementTip");
        sendMsg("openAgreementTip");
    }

    @Override
    public void invokeWeiClientOpenGmPage(Context context) {
        Logger.d("tencent yun invokeWeiClientOpenGmPage");
        sendMsg("openGmPage");
    }

    @Override
    public boolean invokeWeiClientCheckBindPhoneState() {
        // Returns false until a login message has carried "isBindPhone".
        return isBindPhone;
    }

    @Override
    public void invokeWeiClientShowExitDialog(Context context) {
        Logger.d("tencent yun invokeWeiClientShowExitDialog");
        sendMsg("showExitDialog");
    }

    /**
     * 发送普通消息到微端
     */
    private void sendMsg(String content) {
        // Plain commands go out as raw UTF-8 text, not JSON; for example "login" is sent as those
        // five bytes.
        if (!isConnected) {
            Logger.d("tencent yun 未连接成功，不能发送消息");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (mSocketThread != null) {
            // Each send gets its own new thread, so the caller never blocks on socket I/O, but two
            // quick sends are not guaranteed to arrive in call order.
            new Thread(() -> {
                try {
                    mSocketThread.sendData(content.getBytes(StandardCharsets.UTF_8));
                    Logger.d("tencent yun sendMsg success. " + content);
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.d("tencent yun sendMsg exception. " + e.getMessage());
                }
            }).start();
        }
    }

    /**
     * 发送键值对消息到微端
     */
    private void sendMsg(String key, String value) {
        if (!isConnected) {
            Logger.d("tencent yun 未连接成功，不能发送消息");
            return;
        }
        // Both key and value must be non-empty, or the message is silently dropped.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (mSocketThread != null) {
            new Thread(() -> {
                try {
                    // For example, key "sdkChargeInfo" and value "x" become {"sdkChargeInfo":"x"};
                    // errors from building the JSON fall into the broad catch.
                    JSONObject res = new JSONObject();
                    res.put(key, value);
                    mSocketThread.sendData(res.toString().getBytes(StandardCharsets.UTF_8));
                    Logger.d("tencent yun sendMsg success. " + res);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d("tencent yun sendMsg exception. " + e.getMessage());
                }
            }).start();
        }
    }

}
