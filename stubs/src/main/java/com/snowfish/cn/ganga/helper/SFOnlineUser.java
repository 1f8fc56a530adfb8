package com.snowfish.cn.ganga.helper;

/**
 * Stand-in for the SnowFish aggregator SDK's online user: that SDK is not here, and the one user
 * of this type only declares a field of it.
 */
public class SFOnlineUser {
}
