/*
 * Wraps the stored account list as an ArrayList of AccountInfo, parsed from and serialised to a
 * JSON array string through AccountInfo's own JSON form.
 */
package cn.draritro.gamesdk.k3.entity;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 本地用户文件的内容：账号列表（JSON 数组）
 */
public class UserList {
    private ArrayList<AccountInfo> users = new ArrayList<AccountInfo>();

    public static UserList parse(String json) {
        // Null or empty text gives null, while "[]" gives an empty list, so callers can tell no
        // data from no accounts.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            UserList userList = new UserList();
            for (int i = 0; i < array.length(); i++) {
                userList.users.add(AccountInfo.fromJson(array.getJSONObject(i)));
            }
            return userList;
        } catch (Exception e) {
            // One malformed element discards the whole list.
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<AccountInfo> getUsers() {
        // Returns the live list, so changes made by callers are written out by the next toJson.
        return users;
    }

    public void setUsers(ArrayList<AccountInfo> users) {
        this.users = users;
    }

    public String toJson() {
        JSONArray array = new JSONArray();
        for (AccountInfo info : users) {
            array.put(info.toJson());
        }
        return array.toString();
    }
}
