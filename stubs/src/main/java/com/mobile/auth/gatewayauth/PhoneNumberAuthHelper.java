// Stand-in for the Aliyun phone-number auth SDK's PhoneNumberAuthHelper: a sign-in service that can't be had
// here. The carrier's answer is the device's own number (TelephonyManager.getLine1Number()): with one, the
// environment check passes (600024) and a token request reports the auth page up (600001), then, as if the user
// pressed its login button, the token (600000): the number, signed with a key the auth service shares with the
// server stand-in, which checks it. With no number, both report failure (600008, one-key login unavailable).
// The auth page is never shown.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PhoneNumberAuthHelper {
    private static final String KEY = "aliyun stand-in key";
    private static PhoneNumberAuthHelper instance;
    private Context context;
    private TokenResultListener listener;
    private final Reporter reporter = new Reporter();

    public static class Reporter {
        public boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        instance.context = context.getApplicationContext();
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void checkEnvAvailable(int type) {
        answer(number() != null ? "600024" : "600008", null);
    }

    public void getLoginToken(Context context, int timeout) {
        String number = number();
        if (number == null) {
            answer("600008", null);
            return;
        }
        answer("600001", null);
        answer("600000", number + "." + UUID.nameUUIDFromBytes((number + "|" + KEY).getBytes(StandardCharsets.UTF_8)));
    }

    private String number() {
        try {
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            return number == null || number.isEmpty() ? null : number;
        } catch (RuntimeException e) {
            return null; // no telephony, or no permission to read the number
        }
    }

    private void answer(String code, String token) {
        TokenResultListener target = listener;
        if (target == null) {
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code);
            ret.put("msg", code.equals("600008") ? "one-key login unavailable" : "ok");
            ret.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (code.equals("600008")) {
            target.onTokenFailed(ret.toString());
        } else {
            target.onTokenSuccess(ret.toString());
        }
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void addAuthRegistViewConfig(String key, AuthRegisterViewConfig config) {
    }
}
