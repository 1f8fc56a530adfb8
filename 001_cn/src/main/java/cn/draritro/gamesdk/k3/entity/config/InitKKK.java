/*
 * Parses the channel config into typed sections, each optional. loginTypes and realNameConfig are
 * never null (empty list, mode 0 by default). wxConfig, protocolInfo, floatingConfig and
 * loginConfig stay null when their section is absent, so readers must check them.
 */
package cn.draritro.gamesdk.k3.entity.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 3k 渠道配置（融合初始化下发的 channel config，经 sysInitInfo 传入）：
 * {"app_cfg":{"wechat":{"appid","appkey"}},"login_cfg":{"login_types":[..]},"protocol":{"age_level","url"},
 * "realname_cfg":{"realname_mode"},"floating":{"menu":[{"name","url"}]}}
 */
public class InitKKK {
    public List<String> loginTypes = new ArrayList<String>();
    public JSONObject loginConfig;
    public WxConfig wxConfig;
    public ProtocolInfo protocolInfo;
    public RealNameConfig realNameConfig = new RealNameConfig();
    public FloatingConfig floatingConfig;

    public static class WxConfig {
        public String appId;
        public String appKey;
    }

    public static class ProtocolInfo {
        public int ageLevel;
        public String url;
    }

    public static class RealNameConfig {
        public Settings settings = new Settings();

        public static class Settings {
            public int realNameMode;
        }
    }

    public static InitKKK parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        InitKKK init = new InitKKK();
        // The raw login_cfg object is kept beside the parsed type list so other keys in it stay
        // available.
        init.loginConfig = json.optJSONObject("login_cfg");
        if (init.loginConfig != null) {
            JSONArray types = init.loginConfig.optJSONArray("login_types");
            for (int i = 0; types != null && i < types.length(); i++) {
                init.loginTypes.add(types.optString(i));
            }
        }
        JSONObject appCfg = json.optJSONObject("app_cfg");
        // wechat is looked up only when app_cfg is present; otherwise wxConfig stays null.
        JSONObject wechat = appCfg == null ? null : appCfg.optJSONObject("wechat");
        if (wechat != null) {
            init.wxConfig = new WxConfig();
            init.wxConfig.appId = wechat.optString("appid");
            init.wxConfig.appKey = wechat.optString("appkey");
        }
        JSONObject protocol = json.optJSONObject("protocol");
        if (protocol != null) {
            init.protocolInfo = new ProtocolInfo();
            init.protocolInfo.ageLevel = protocol.optInt("age_level");
            init.protocolInfo.url = protocol.optString("url");
        }
        JSONObject realName = json.optJSONObject("realname_cfg");
        if (realName != null) {
            // A realname_cfg without realname_mode leaves the mode at 0.
            init.realNameConfig.settings.realNameMode = realName.optInt("realname_mode");
        }
        init.floatingConfig = FloatingConfig.parse(json.optJSONObject("floating"));
        return init;
    }
}
