package cn.draritro.gamesdk.base.util;

/**
 * SDK configuration handed from KKKGameSdk to the fuse layer and the channel.
 */
public class Config {
    public Constants constants;

    public Config(Constants constants) {
        this.constants = constants;
    }
}
