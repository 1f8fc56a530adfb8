/*
 * Holds the post-login notice read from a JSON object. parse returns null for a missing object,
 * and missing keys give empty strings or 0, so an absent url_type or show_mode acts as the 0 case.
 */
package cn.draritro.gamesdk.fuse.bean.init;

import org.json.JSONObject;

/**
 * 登录后公告
 */
public class LoginNotice {
    public String title;
    public String content;
    public String url;
    public String landscapeImage;
    public String portraitImage;
    /** 1 浏览器打开，0 内置网页打开 */
    public int urlType;
    /** 0 按天显示一次，其他每次显示 */
    public int showMode;

    static LoginNotice parse(JSONObject json) {
        if (json == null) return null;
        LoginNotice notice = new LoginNotice();
        notice.title = json.optString("title");
        notice.content = json.optString("content");
        notice.url = json.optString("url");
        notice.landscapeImage = json.optString("image_land");
        notice.portraitImage = json.optString("image");
        notice.urlType = json.optInt("url_type");
        notice.showMode = json.optInt("show_mode");
        return notice;
    }
}
