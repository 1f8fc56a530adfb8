/*
 * Builds the age-result JSON text, where an age of 18 or more counts as adult: 17 gives is_adult 0
 * and 18 gives 1. The exception from put is only printed, so text is always returned.
 */
package cn.draritro.gamesdk.fuse.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名结果：回调给游戏的年龄信息
 */
public class AgeLimitUtil {

    /**
     * @param age      用户年龄
     * @param isVerify 是否刚完成实名验证
     * @return {"age":年龄,"is_adult":0/1,"is_verify":0/1}
     */
    public static String buildAgeResult(int age, boolean isVerify) {
        JSONObject json = new JSONObject();
        try {
            json.put("age", age);
            json.put("is_adult", age >= 18 ? 1 : 0);
            json.put("is_verify", isVerify ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
