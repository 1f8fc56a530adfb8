/*
 * Two public fields that toJson turns into {"statusCode":…,"desc":…}; a null desc is left out, and
 * a failed put is only logged.
 */
package cn.draritro.gamesdk.base.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay result handed to the game.
 */
public class CommonBackChargeInfo {
    public int statusCode;
    public String desc;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("statusCode", statusCode);
            json.put("desc", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
