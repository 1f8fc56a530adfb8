package cn.draritro.gamesdk.base.inter;

/**
 * Switches the account on the channel side.
 */
public interface IChannelRelogin {
    void channelRelogin();
}
