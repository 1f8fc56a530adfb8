/*
 * Receives WeChat open SDK callbacks and passes their results to the game SDK. onCreate builds the
 * API with the app id held by K3SdkWrapper and hands the launching intent to it, which calls onReq
 * or onResp. onResp routes by response type to the core's WeChat API or to WxCallbackHolder, then
 * closes the activity.
 */
package cn.draritro.gamesdk.channel.impl.k3.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.channel.impl.k3.K3SdkWrapper;
import cn.draritro.gamesdk.channel.util.WxCallbackHolder;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class KKKWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    /**
     * Filled only from the extras of a new intent in onNewIntent.
     */
    String openId, accessToken, refreshToken, scope;

    private String wxAppId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied from the wrapper singleton when the activity is created. It is null if
        // initSysInfo never set an id.
        wxAppId = K3SdkWrapper.getInstance().appId;
        Logger.d("wxAppId = ["+wxAppId+"]");
        Logger.d("cn.draritro.gamesdk.channel.impl.k3.wxapi.KKKWXEntryActivity.OnCreate ");
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, false);
        // Passes this activity as the handler, so the SDK calls onReq or onResp for the intent
        // that launched the activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("cn.draritro.gamesdk.channel.impl.k3.wxapi.KKKWXEntryActivity.OnNewIntent ");
        // Replaces the stored intent so that getIntent returns the newest intent and not the one
        // that started the activity.
        setIntent(intent);
        openId = intent.getStringExtra("openId");
        accessToken = intent.getStringExtra("accessToken");
        refreshToken = intent.getStringExtra("refreshToken");
        scope = intent.getStringExtra("scope");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("cn.draritro.gamesdk.k3.wxapi KKKWXEntryActivity.onActivityResult ");
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.d("cn.draritro.gamesdk.k3.wxapi onReq:" + req.openId);
        Logger.d("cn.draritro.gamesdk.k3.wxapi onReq:" + req.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //type 跳转类型：0：默认，1：登陆，2：分享
        Logger.d("onResp code = " + baseResp.getType());
        switch (baseResp.getType()) {
            case 1: {
                // Type 1 responses are read as SendAuth.Resp, and the auth code is taken from
                // them.
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                String code = resp.code;

                // 成功：0, 取消：-2；其余视为授权错误并上报
                if (resp.errCode != BaseResp.ErrCode.ERR_OK && resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                    EventTrackManager.getInstance().invokeTrackEvent(getApplicationContext(), 2, 20003);
                }

                if (K3SdkWrapper.getInstance().getWXApi() != null) {
                    // The code is forwarded on success, cancel and error alike, so the receiver
                    // has to handle a missing code.
                    K3SdkWrapper.getInstance().getWXApi().onWxResp(1, code, null);
                }
                break;
            }
            case 2: {
                if (WxCallbackHolder.callback != null) {
                    // Sends the share result with tag 3 and the error code as text; for example,
                    // errCode -2 becomes "-2".
                    WxCallbackHolder.callback.onWxResp(3, "" + baseResp.errCode, null);
                }
                break;
            }
            case 5: {
                if (K3SdkWrapper.getInstance().getWXApi() != null) {
                    // Sends type 5 results with tag 2 and the error code as text.
                    K3SdkWrapper.getInstance().getWXApi().onWxResp(2, "" + baseResp.errCode, null);
                }
                break;
            }
            default:
                break;

        }

        // Runs for every response type, including unknown ones, so the activity never stays open
        // after a response.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("cn.draritro.gamesdk.channel.impl.k3.wxapi.KKKWXEntryActivity.onDestroy ");
    }
}
