/*
 * Holds one compressed log's upload record and turns lists of them into org.json arrays and back.
 * toJsonArray and fromJsonArray use the same five keys, so a round trip keeps every field. A null
 * string field is left out by put and read back as "".
 */
package cn.draritro.tools.log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一份待上传的压缩日志
 */
public class LogBean {
    public String platform;
    public String appId;
    public String key;
    public String path;
    public boolean uploaded;

    /**
     * @return 列表为空时返回 null
     */
    public static JSONArray toJsonArray(List<LogBean> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        // A JSONException from put stops the loop, but the array is still returned with the
        // entries added before the failure.
        try {
            for (LogBean bean : list) {
                JSONObject json = new JSONObject();
                json.put("platform", bean.platform);
                json.put("appId", bean.appId);
                json.put("key", bean.key);
                json.put("path", bean.path);
                json.put("uploaded", bean.uploaded);
                array.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public static List<LogBean> fromJsonArray(JSONArray array) throws JSONException {
        List<LogBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            LogBean bean = new LogBean();
            // optString and optBoolean give "" and false for a missing key, so an incomplete entry
            // is read without failing.
            bean.platform = json.optString("platform");
            bean.appId = json.optString("appId");
            bean.key = json.optString("key");
            bean.path = json.optString("path");
            bean.uploaded = json.optBoolean("uploaded");
            list.add(bean);
        }
        return list;
    }
}
