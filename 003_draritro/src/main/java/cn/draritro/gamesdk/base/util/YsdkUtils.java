package cn.draritro.gamesdk.base.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game-coin balance of the YSDK pay against order amounts (fen); rate is coins per yuan.
 */
public class YsdkUtils {
    public static int parseBalance(String data, int rate) throws JSONException {
        int balance = new JSONObject(data).optInt("balance");
        return rate > 0 ? balance * 100 / rate : 0;
    }

    public static int amount2Balance(int amount, int rate) {
        return amount * rate / 100;
    }
}
