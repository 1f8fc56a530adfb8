// Stand-in for the WeChat open SDK's WXAPIFactory. When WeChat (com.tencent.mm) is installed, sendReq answers true
// and, as WeChat does, starts the activity the app registers as <package>.wxapi.WXEntryActivity with the response:
// errCode 0, and for a sign-in (SendAuth.Req) a code that stands for this device's WeChat user (from the app id and
// the device id), signed with a key that WeChat's side shares with the server stand-in, which checks it. Without
// WeChat, sendReq reaches no app (answers false). handleIntent reads the response from the intent extras
// wx_resp_type, wx_resp_err_code and wx_resp_code (the auth code); other answers (cancel, denied) can be set there.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class WXAPIFactory {
    private static final String KEY = "wechat stand-in key";

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && id.length() > 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                String pkg = context.getPackageName();
                ComponentName entry = new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity");
                try {
                    PackageManager pm = context.getPackageManager();
                    pm.getPackageInfo("com.tencent.mm", 0);
                    ActivityInfo info = pm.getActivityInfo(entry, 0);
                    if (info.targetActivity != null) {
                        entry = new ComponentName(pkg, info.targetActivity);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                Intent intent = new Intent().setComponent(entry).putExtra("wx_resp_type", req.getType())
                        .putExtra("wx_resp_err_code", BaseResp.ErrCode.ERR_OK);
                if (req instanceof SendAuth.Req) {
                    String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    String user = UUID.nameUUIDFromBytes((appId + "|" + device).getBytes(StandardCharsets.UTF_8)).toString();
                    intent.putExtra("wx_resp_code", user + "."
                            + UUID.nameUUIDFromBytes((user + "|" + KEY).getBytes(StandardCharsets.UTF_8)));
                }
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra("wx_resp_type")) {
                    return false;
                }
                final int type = intent.getIntExtra("wx_resp_type", 0);
                BaseResp resp;
                if (type == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_resp_code");
                    resp = auth;
                } else {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                }
                resp.errCode = intent.getIntExtra("wx_resp_err_code", BaseResp.ErrCode.ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
