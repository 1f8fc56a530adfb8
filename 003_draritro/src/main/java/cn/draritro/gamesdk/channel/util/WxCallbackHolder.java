package cn.draritro.gamesdk.channel.util;

import cn.draritro.gamesdk.base.inter.IWXApi;

/**
 * The receiver of WeChat share results, set by the channel service (setFuseWxApi).
 */
public class WxCallbackHolder {
    public static IWXApi callback;
}
