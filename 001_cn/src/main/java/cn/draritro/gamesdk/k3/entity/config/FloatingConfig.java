/*
 * Builds the floating window's menu items, in order, from the "menu" array of the channel config's
 * floating section.
 */
package cn.draritro.gamesdk.k3.entity.config;

import cn.draritro.gamesdk.k3.ui.K3FloatingWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 浮标配置：菜单项（名称 + 地址）
 */
public class FloatingConfig {
    public List<K3FloatingWindow.MenuItem> menus = new ArrayList<K3FloatingWindow.MenuItem>();

    public static FloatingConfig parse(JSONObject json) {
        if (json == null) {
            // A missing section gives null, which leaves InitKKK.floatingConfig null.
            return null;
        }
        FloatingConfig config = new FloatingConfig();
        JSONArray array = json.optJSONArray("menu");
        // A missing array gives an empty menu; non-object entries are skipped, and a missing name
        // or url becomes "".
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                config.menus.add(new K3FloatingWindow.MenuItem(item.optString("name"), item.optString("url")));
            }
        }
        return config;
    }
}
