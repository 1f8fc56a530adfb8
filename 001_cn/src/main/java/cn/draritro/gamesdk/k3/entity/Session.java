/*
 * One login session: the id and token used for automatic login plus display fields. Converters
 * build it from UserEntity at login and from AccountInfo from the local account list, and
 * SessionStore stores its JSON form. sessionId corresponds to AccountInfo.uid and access_token to
 * AccountInfo.token. JSON keys match the field names.
 */
package cn.draritro.gamesdk.k3.entity;

import org.json.JSONObject;

/**
 * 登录会话：自动登录用的 uid + access_token，以及账号列表显示所需的信息
 */
public class Session {
    public String sessionId;
    public String access_token;
    public String userName;
    public String password;
    public String nickname;
    public String phoneNumber;
    public int loginType;
    public long lastLoginTime;

    public static Session create(UserEntity user) {
        Session session = new Session();
        session.sessionId = user.sessionId;
        session.access_token = user.accessToken;
        session.userName = user.userName;
        // UserEntity.parse never fills password, so this is null unless the caller used
        // withPassword.
        session.password = user.password;
        session.nickname = user.nickname;
        session.phoneNumber = user.phone;
        // UserEntity.parse doesn't set loginMode either, so this is 0 unless the caller assigned
        // it.
        session.loginType = user.loginMode;
        // Stamped with the current time in epoch milliseconds, so a freshly created session counts
        // as the latest login.
        session.lastLoginTime = System.currentTimeMillis();
        return session;
    }

    public static Session fromAccountInfo(AccountInfo info) {
        Session session = new Session();
        session.sessionId = info.uid;
        session.access_token = info.token;
        session.userName = info.userName;
        session.password = info.password;
        session.nickname = info.nickname;
        session.phoneNumber = info.phoneNumber;
        session.loginType = info.loginType;
        // Keeps the stored time rather than the current time.
        session.lastLoginTime = info.lastLoginTime;
        return session;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Null fields are left out because put with null drops the key; fromJson turns them
            // back into null.
            json.put("sessionId", sessionId);
            json.put("access_token", access_token);
            json.put("userName", userName);
            json.put("password", password);
            json.put("nickname", nickname);
            json.put("phoneNumber", phoneNumber);
            json.put("loginType", loginType);
            json.put("lastLoginTime", lastLoginTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static Session fromJson(JSONObject json) {
        Session session = new Session();
        session.sessionId = json.optString("sessionId", null);
        session.access_token = json.optString("access_token", null);
        session.userName = json.optString("userName", null);
        session.password = json.optString("password", null);
        session.nickname = json.optString("nickname", null);
        session.phoneNumber = json.optString("phoneNumber", null);
        // An absent loginType or lastLoginTime reads as 0.
        session.loginType = json.optInt("loginType");
        session.lastLoginTime = json.optLong("lastLoginTime");
        return session;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
