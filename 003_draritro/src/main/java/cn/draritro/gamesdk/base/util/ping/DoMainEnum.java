package cn.draritro.gamesdk.base.util.ping;

/**
 * The kinds of host in the domain list.
 */
public enum DoMainEnum {
    gnsdk, gnuser, gnpay, ucenter, kpay, halt_notice, news
}
