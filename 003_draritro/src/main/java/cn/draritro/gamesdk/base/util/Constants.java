package cn.draritro.gamesdk.base.util;

/**
 * Values filled in while the SDK starts: versions, the channel's name and the 3k from id.
 */
public class Constants {
    public String sdkVersion;
    public String huaweiCompanyName;
    public String fromId3k;
    public String channelName;
    public String channelVersion;
}
