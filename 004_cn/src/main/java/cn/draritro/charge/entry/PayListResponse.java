/*
 * Decrypts a pay-list reply through PayApi and reads its JSON into code, msg, prompt, the option
 * list and optional update info. The options built here feed PayChannel.buildChannels, which
 * filters and orders them. Fields are read in the order code, msg, prompt, list, update. The first
 * missing or malformed required value ends parsing and leaves the later fields unset.
 */
package cn.draritro.charge.entry;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.draritro.charge.net.PayApi;

/**
 * 支付选项中解析出来的entry
 *
 */
public class PayListResponse {
    public int code;
    public String prompt;
    public String message;       // msg
    public List<PayOption> items;
    public UpdateInfo update;

    public PayListResponse() {
    }

    /**
     * Returns null for empty input. On any parse failure it still returns the partly filled
     * object, with items or update left null; a body that can't be decrypted or read as JSON
     * gives code -1.
     */
    public static PayListResponse parseResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        PayListResponse result = new PayListResponse();
        // Stays -1 only if decryption or JSON parsing fails before the code field is read.
        result.code = -1;
        try {
            String content = PayApi.decryptResponse(response);
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("code")) {
                result.code = jsonObject.getInt("code");
            } else {
                // A reply without a code field counts as 0.
                result.code = 0;
            }
            if (jsonObject.has("msg")) {
                result.message = jsonObject.getString("msg");
            }
            // prompt is required: when it is absent, getString throws, so list and update are
            // never read.
            result.prompt = jsonObject.getString("prompt");

            // getString returns the list's JSON text, so an empty array "[]" still passes and
            // yields an empty items list. Only an empty string value skips the list.
            if (jsonObject.has("list") && !TextUtils.isEmpty(jsonObject.getString("list"))) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                ArrayList<PayOption> list = new ArrayList<PayOption>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    PayOption item = new PayOption();
                    // id arrives as a string. A non-numeric id throws NumberFormatException, which
                    // the generic catch handles, leaving items null even if earlier entries
                    // parsed.
                    item.id = Integer.parseInt(object.getString("id"));
                    item.label = object.getString("label");
                    item.name = object.getString("name");
                    item.tips = object.getString("tips");
                    item.view = object.getInt("view");
                    list.add(item);
                }
                result.items = list;
            }

            if (jsonObject.has("update") && !TextUtils.isEmpty(jsonObject.getString("update"))) {
                JSONObject object = jsonObject.getJSONObject("update");
                UpdateInfo updateInfo = new UpdateInfo();
                updateInfo.status = object.getInt("status");
                updateInfo.message = object.getString("msg");
                // Only status 1 keeps the update; any other status leaves result.update null and
                // discards the parsed message.
                if (updateInfo.status == 1) {
                    updateInfo.content = object.getString("content");
                    updateInfo.url = object.getString("url");
                    updateInfo.fileName = object.getString("file_name");
                    updateInfo.versionName = object.getString("version_name");
                    result.update = updateInfo;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
