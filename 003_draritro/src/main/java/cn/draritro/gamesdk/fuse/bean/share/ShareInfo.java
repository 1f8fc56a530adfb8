/*
 * Plain field holder for share content, with no parsing or defaults.
 */
package cn.draritro.gamesdk.fuse.bean.share;

/**
 * 微信分享的内容
 */
public class ShareInfo {
    public String id;
    public String title;
    /** 2 图片 */
    public int resType;
    public String resPath;
    public String location;
}
