/*
 * Carries one update offer and converts it to and from a flat JSON object with the same nine
 * snake_case keys. Output from toJson passed to parse gives back equal values. Field names match
 * the JSON keys, and the constructor takes the same values in the same order.
 */
package cn.draritro.gamesdk.base.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Update offer of the init reply, kept between starts.
 */
public class AppUpdate {
    public String last_app_version;
    public String update_url;
    public int is_update;
    public int is_auto_cfg;
    public int package_id;
    public int update_type;
    public int task_id;
    public String title;
    public String content;

    public AppUpdate(String lastAppVersion, String updateUrl, int isUpdate, int isAutoCfg, int packageId,
                     int updateType, int taskId, String title, String content) {
        this.last_app_version = lastAppVersion;
        this.update_url = updateUrl;
        this.is_update = isUpdate;
        this.is_auto_cfg = isAutoCfg;
        this.package_id = packageId;
        this.update_type = updateType;
        this.task_id = taskId;
        this.title = title;
        this.content = content;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // put with a null value removes the key, so a null String field is left out of the
            // output, and parse reads it back as an empty string.
            json.put("last_app_version", last_app_version);
            json.put("update_url", update_url);
            json.put("is_update", is_update);
            json.put("is_auto_cfg", is_auto_cfg);
            json.put("package_id", package_id);
            json.put("update_type", update_type);
            json.put("task_id", task_id);
            json.put("title", title);
            json.put("content", content);
        } catch (JSONException e) {
            // The exception is only logged; the method still returns what was put before it.
            e.printStackTrace();
        }
        return json.toString();
    }

    public static AppUpdate parse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        // Missing keys do not throw: optString gives "" and optInt gives 0. So {"is_update":1}
        // yields is_update 1 and every other field empty or zero. Only text that is not a JSON
        // object throws.
        return new AppUpdate(json.optString("last_app_version"), json.optString("update_url"),
                json.optInt("is_update"), json.optInt("is_auto_cfg"), json.optInt("package_id"),
                json.optInt("update_type"), json.optInt("task_id"), json.optString("title"),
                json.optString("content"));
    }
}
