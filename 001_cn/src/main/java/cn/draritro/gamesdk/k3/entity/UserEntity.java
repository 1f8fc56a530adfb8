/*
 * Parses the user center's login or register response into a user object. Only user_id and
 * access_token are required, read with getString; other fields become "" or 0 when missing.
 * password, loginMode, isOnline and regType aren't read from the response, so callers set them,
 * and withPassword lets the password be chained after parse.
 */
package cn.draritro.gamesdk.k3.entity;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 用户中心登录/注册返回的用户信息
 */
public class UserEntity {
    public String sessionId;
    public String oldId;
    public String guid;
    public String userName;
    public String nickname;
    public String phone;
    public String accessToken;
    public String password;
    public int age;
    public String province, city, birthday, sex, occupation;
    public int loginMode;
    public boolean isOnline;
    public int realNameStatus;
    public String realNameMsg;
    public int regType;

    public static UserEntity parse(String data) {
        // Null or empty input gives null, and so does any JSON error, including a missing user_id
        // or access_token; callers must treat null as a failed parse.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            UserEntity user = new UserEntity();
            user.sessionId = json.getString("user_id");
            // When the response has no old_id, it falls back to user_id.
            user.oldId = json.optString("old_id", user.sessionId);
            user.guid = json.optString("guid");
            // optString without a fallback returns "" for a missing key.
            user.userName = json.optString("username");
            user.nickname = json.optString("nickname");
            user.phone = json.optString("phone");
            user.accessToken = json.getString("access_token");
            user.age = json.optInt("age");
            user.province = json.optString("province");
            user.city = json.optString("city");
            user.birthday = json.optString("birthday");
            user.sex = json.optString("sex");
            user.occupation = json.optString("occupation");
            user.realNameStatus = json.optInt("real_name_status");
            user.realNameMsg = json.optString("real_name_msg");
            return user;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Modifies and returns this object so it can follow parse in a single expression.
     */
    public UserEntity withPassword(String password) {
        this.password = password;
        return this;
    }

    public String getGuid() {
        return guid;
    }

    @Override
    public String toString() {
        // Prints only ids, name and modes, never the token or password.
        return "UserEntity{user_id=" + sessionId + ", username=" + userName + ", loginMode=" + loginMode
                + ", regType=" + regType + "}";
    }
}
