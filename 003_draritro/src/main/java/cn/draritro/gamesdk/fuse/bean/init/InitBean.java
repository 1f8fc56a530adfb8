/*
 * Parses the fuse init response into nested plain holders. parse reads channel_cfg, the union
 * section and login_cfg. Each sub-object becomes a holder only when present, so any holder field
 * may be null. Missing scalar keys fall back to "" from optString and 0 from optInt. The whole
 * parse returns null only when the text is not a JSON object or a report_cfg events value is not
 * an array.
 */
package cn.draritro.gamesdk.fuse.bean.init;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融合初始化接口返回的数据
 */
public class InitBean {
    /** 渠道配置，原样交给渠道登录 */
    public JSONObject channelConfig;
    public Union union;
    public LoginConfig loginConfig;
    /**
     * The raw response text, kept only for toString.
     */
    private String json;

    public static class Union {
        public AppConfig appConfig;
        public UpdateCfg updateCfg;
        public PrivacyCfg privacyCfg;
        public QqGroup qqGroup;
        public ReportConfig reportConfig;
        public H5Config h5;
        public String tkid;
        public Notice notice;
    }

    public static class AppConfig {
        public String wxAppId;
    }

    public static class UpdateCfg {
        public String taskId;
        public String updateUrl;
        public int updateType;
        public String title;
        public String content;
    }

    public static class PrivacyCfg {
        public String url;
        public int ageLevel;
        public int selected;
    }

    public static class QqGroup {
        public String groupKey;
    }

    public static class ReportConfig {
        /** 媒体插件名 -> 上报的事件 */
        public Map<String, List<String>> events;
    }

    public static class Notice {
        public String title;
        public String content;
        public String url;
        public String landscapeImage;
        public String portraitImage;
        public int urlType;
        public int noRemind;
        public int exitMode;
    }

    public static class LoginConfig {
        public LoginNotice loginNotice;
        public Agreement agreement;
    }

    public static class Agreement {
        public int state;
    }

    /**
     * @return 解析失败时返回null
     */
    public static InitBean parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            InitBean bean = new InitBean();
            bean.json = data;
            // Null when channel_cfg is absent or is not an object.
            bean.channelConfig = json.optJSONObject("channel_cfg");
            JSONObject union = json.optJSONObject("union");
            if (union != null) {
                bean.union = new Union();
                // A missing or non-object init_app_config leaves appConfig null, and each section
                // below follows the same rule.
                JSONObject obj = union.optJSONObject("init_app_config");
                if (obj != null) {
                    bean.union.appConfig = new AppConfig();
                    // Read with this exact mixed-case key, wx_appId.
                    bean.union.appConfig.wxAppId = obj.optString("wx_appId");
                }
                obj = union.optJSONObject("init_update");
                if (obj != null) {
                    UpdateCfg cfg = bean.union.updateCfg = new UpdateCfg();
                    // Unlike the other strings, a missing task_id defaults to "0" instead of the
                    // empty string.
                    cfg.taskId = obj.optString("task_id", "0");
                    cfg.updateUrl = obj.optString("update_url");
                    cfg.updateType = obj.optInt("update_type");
                    cfg.title = obj.optString("title");
                    cfg.content = obj.optString("content");
                }
                obj = union.optJSONObject("privacy_cfg");
                if (obj != null) {
                    bean.union.privacyCfg = new PrivacyCfg();
                    bean.union.privacyCfg.url = obj.optString("url");
                    bean.union.privacyCfg.ageLevel = obj.optInt("age_level");
                    bean.union.privacyCfg.selected = obj.optInt("selected");
                }
                obj = union.optJSONObject("qq_group");
                if (obj != null) {
                    bean.union.qqGroup = new QqGroup();
                    bean.union.qqGroup.groupKey = obj.optString("group_key");
                }
                obj = union.optJSONObject("report_cfg");
                if (obj != null) {
                    bean.union.reportConfig = new ReportConfig();
                    // A report_cfg without an events object gives a ReportConfig whose events map
                    // is null.
                    bean.union.reportConfig.events = parseEvents(obj.optJSONObject("events"));
                }
                // H5Config.parse does its own null check, so h5 is null when the object is
                // missing.
                bean.union.h5 = H5Config.parse(union.optJSONObject("h5"));
                // A plain string that is empty when the key is absent, so there is no holder to
                // check.
                bean.union.tkid = union.optString("tkid");
                obj = union.optJSONObject("init_notice");
                if (obj != null) {
                    Notice notice = bean.union.notice = new Notice();
                    notice.title = obj.optString("title");
                    notice.content = obj.optString("content");
                    notice.url = obj.optString("url");
                    // image_land maps to landscapeImage and image to portraitImage, the same keys
                    // LoginNotice reads.
                    notice.landscapeImage = obj.optString("image_land");
                    notice.portraitImage = obj.optString("image");
                    notice.urlType = obj.optInt("url_type");
                    notice.noRemind = obj.optInt("no_remind");
                    notice.exitMode = obj.optInt("exit_mode");
                }
            }
            JSONObject login = json.optJSONObject("login_cfg");
            if (login != null) {
                bean.loginConfig = new LoginConfig();
                // LoginNotice.parse checks for null itself, so a missing login_notice leaves
                // loginNotice null.
                bean.loginConfig.loginNotice = LoginNotice.parse(login.optJSONObject("login_notice"));
                JSONObject agreement = login.optJSONObject("agreement");
                if (agreement != null) {
                    bean.loginConfig.agreement = new Agreement();
                    bean.loginConfig.agreement.state = agreement.optInt("state");
                }
            }
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when the text is not a JSON object or an events value is not an array; the
            // partly filled bean is discarded.
            return null;
        }
    }

    /**
     * Maps each plugin name to its event list; for example, {"a":["x","y"]} gives a → [x, y].
     * HashMap does not keep key order.
     */
    private static Map<String, List<String>> parseEvents(JSONObject json) throws JSONException {
        if (json == null) return null;
        Map<String, List<String>> events = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A value that is not an array throws here, and through parse this fails the whole
            // init parse.
            JSONArray array = json.getJSONArray(key);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            events.put(key, list);
        }
        return events;
    }

    @Override
    public String toString() {
        // Appends the raw text directly, for example "InitBean{...}" for an object response.
        return "InitBean" + json;
    }
}
