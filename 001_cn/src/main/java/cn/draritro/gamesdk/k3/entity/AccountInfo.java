/*
 * One row of the local account list, convertible to and from JSON; toJson and fromJson use the
 * same keys. fromSession builds it from a Session. loginCount and current have no counterpart in
 * Session, so they start at 0 and false, and KKKCoreSession.onLoginSuccess sets current.
 */
package cn.draritro.gamesdk.k3.entity;

import org.json.JSONObject;

/**
 * 本地账号列表中的一个账号
 */
public class AccountInfo {
    public int loginType;
    public String uid;
    public String token;
    public boolean current;
    public long loginCount;
    public String password;
    public String userName;
    public long lastLoginTime;
    public String phoneNumber;
    public String nickname;

    public static AccountInfo fromSession(Session session) {
        // Null in gives null out, which lets KKKCoreSession.onLoginSuccess skip saving when no
        // session is set.
        if (session == null) {
            return null;
        }
        AccountInfo info = new AccountInfo();
        info.loginType = session.loginType;
        info.uid = session.sessionId;
        info.token = session.access_token;
        info.password = session.password;
        info.userName = session.userName;
        info.lastLoginTime = session.lastLoginTime;
        info.phoneNumber = session.phoneNumber;
        info.nickname = session.nickname;
        return info;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value leaves the key out, so null string fields are
            // simply absent from the JSON.
            json.put("loginType", loginType);
            json.put("uid", uid);
            json.put("token", token);
            json.put("current", current);
            json.put("loginCount", loginCount);
            json.put("password", password);
            json.put("userName", userName);
            json.put("lastLoginTime", lastLoginTime);
            json.put("phoneNumber", phoneNumber);
            json.put("nickname", nickname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static AccountInfo fromJson(JSONObject json) {
        AccountInfo info = new AccountInfo();
        // Missing numeric or boolean keys default to 0 or false.
        info.loginType = json.optInt("loginType");
        // The null fallback turns an absent key back into null rather than "", so null fields
        // survive a toJson/fromJson round trip.
        info.uid = json.optString("uid", null);
        info.token = json.optString("token", null);
        info.current = json.optBoolean("current");
        info.loginCount = json.optLong("loginCount");
        info.password = json.optString("password", null);
        info.userName = json.optString("userName", null);
        info.lastLoginTime = json.optLong("lastLoginTime");
        info.phoneNumber = json.optString("phoneNumber", null);
        info.nickname = json.optString("nickname", null);
        return info;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
