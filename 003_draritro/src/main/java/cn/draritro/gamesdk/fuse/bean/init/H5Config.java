/*
 * Holds the H5 game URL; parse returns null for a missing object and an empty url for a missing
 * key.
 */
package cn.draritro.gamesdk.fuse.bean.init;

import org.json.JSONObject;

/**
 * h5游戏的地址配置
 */
public class H5Config {
    public String url;

    static H5Config parse(JSONObject json) {
        if (json == null) return null;
        H5Config config = new H5Config();
        config.url = json.optString("url");
        return config;
    }
}
