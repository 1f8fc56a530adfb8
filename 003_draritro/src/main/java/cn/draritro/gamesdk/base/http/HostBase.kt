/*
 * Holds the server hosts the SDK uses. The constants give domain-config URLs and built-in JSON
 * domain lists for three sets: the default live servers, the spare live servers and the test
 * servers. The mutable fields start as null and are filled one at a time by updateHost, each from
 * a MyPing result. isCacheEmpty reports whether any of those seven fields is still unset.
 */
package cn.draritro.gamesdk.base.http

import cn.draritro.gamesdk.base.util.ping.DoMainEnum
import cn.draritro.gamesdk.base.util.ping.DoMainsUtils
import cn.draritro.gamesdk.base.util.ping.MyPing

object HostBase {
    //======================默认线上域名=======================
    const val DEFAULT_3K_HOST =
            "https://gnsdk.vendor.example/pro/default/domain.json"

    /**
     * The built-in list is a JSON object with two parts. "domain" maps each service key to an
     * array of host names. "cdn" holds halt_notice_url and news_url arrays, whose entries are full
     * https URLs with escaped slashes.
     */
    const val DEFAULT_3K_HOST_LIST =
            ("{\"domain\":{\"gnsdk_domain\":[\"gnsdk.vendor.example\"],"
            + "\"gnuser_domain\":[\"gnuser.vendor.example\"],"
            + "\"gnpay_domain\":[\"gnpay.vendor.example\"],"
            + "\"ucenter_domain\":[\"ucenter.vendor.example\"],"
            + "\"kpay_domain\":[\"kpay.vendor.example\"]},"
            + "\"cdn\":{\"halt_notice_url\":[\"https:\\/\\/sdk-cdn.vendor.example\\/pro\\/default\\/notice.json\"],"
            + "\"news_url\":[\"https:\\/\\/sdk-cdn.vendor.example\\/pro\\/default\\/ptatupdate.json\"]}}")

    const val DEFAULT_CDN_HOST =
            "https://sdk-cdn.vendor.example/pro/default/domain.json"

    //======================备用域名=======================
    //线上备用域名
    const val MAJIA_3K_HOST =
            "https://gnsdk.sparevendor.example/pro/spare/domain.json"

    /**
     * Uses the same keys and shape as DEFAULT_3K_HOST_LIST, but points every entry at the spare
     * servers.
     */
    const val MAJIA_3K_HOST_LIST =
            ("{\"domain\":{\"gnsdk_domain\":[\"gnsdk.sparevendor.example\"],"
            + "\"gnuser_domain\":[\"gnuser.sparevendor.example\"],"
            + "\"gnpay_domain\":[\"gnpay.sparevendor.example\"],"
            + "\"ucenter_domain\":[\"ucenter.sparevendor.example\"],"
            + "\"kpay_domain\":[\"kpay.sparevendor.example\"]},"
            + "\"cdn\":{\"halt_notice_url\":[\"https:\\/\\/sdk-cdn.sparevendor.example\\/pro\\/spare\\/notice.json\"],"
            + "\"news_url\":[\"https:\\/\\/sdk-cdn.sparevendor.example\\/pro\\/spare\\/ptatupdate.json\"]}}")

    //线上备用CDN域名
    const val MAJIA_CDN_HOST =
            "https://sdk-cdn.sparevendor.example/pro/spare/domain.json"


    //======================测试域名=======================
    //默认的测试域名
    const val DEFAULT_3K_HOST_TEST = "https://gnsdk-test.testvendor.example/test/default/domain.json"

    /**
     * Uses the same keys as the live lists. Unlike the live lists, halt_notice_url and news_url
     * here sit on the gnsdk-test host rather than on a CDN host.
     */
    const val DEFAULT_3K_HOST_TEST_LIST =
            ("{\"domain\":{\"gnsdk_domain\":[\"gnsdk-test.testvendor.example\"],"
            + "\"gnuser_domain\":[\"gnuser-test.testvendor.example\"],"
            + "\"gnpay_domain\":[\"gnpay-test.testvendor.example\"],"
            + "\"ucenter_domain\":[\"ucenter-test.testvendor.example\"],"
            + "\"kpay_domain\":[\"kpay-test.testvendor.example\"]},"
            + "\"cdn\":{\"halt_notice_url\":[\"https:\\/\\/gnsdk-test.testvendor.example\\/test\\/default\\/notice.json\"],"
            + "\"news_url\":[\"https:\\/\\/gnsdk-test.testvendor.example\\/test\\/default\\/ptatupdate.json\"]}}")

    //默认CDN测试域名
    const val DEFAULT_CDN_HOST_TEST =
            "https://sdk-cdn.vendor.example/test/default/domain.json"

    /**
     * Each of these seven host fields is null until updateHost receives a MyPing of the matching
     * domain type.
     */
    @JvmField
    var GNSDK_HOST: String? = null
    @JvmField
    var GNUSER_HOST: String? = null
    @JvmField
    var GNPAY_HOST: String? = null
    @JvmField
    var KKK_UCENTER_HOST: String? = null
    @JvmField
    var KKK_KPAY_HOST: String? = null
    @JvmField
    var KKK_RED_DOT: String? = null
    @JvmField
    var BASIC_URL_DOWNTIME: String? = null

    /**
     * Returns true when even one of the seven fields is null. For example, six resolved hosts with
     * KKK_RED_DOT still null still counts as empty.
     */
    @JvmStatic
    fun isCacheEmpty(): Boolean {
        return (GNSDK_HOST == null
                || GNUSER_HOST == null
                || GNPAY_HOST == null
                || KKK_UCENTER_HOST == null
                || KKK_KPAY_HOST == null
                || KKK_RED_DOT == null
                || BASIC_URL_DOWNTIME == null)
    }

    @JvmStatic
    fun updateHost(myPing: MyPing) {
        // Maps each domain type to one field, passing the domain through DoMainsUtils.addHttps
        // first. Any other type leaves every field unchanged.
        when (myPing.domainType) {
            DoMainEnum.gnsdk -> GNSDK_HOST = DoMainsUtils.addHttps(myPing.domain)
            DoMainEnum.gnuser -> GNUSER_HOST = DoMainsUtils.addHttps(myPing.domain)
            DoMainEnum.gnpay -> GNPAY_HOST = DoMainsUtils.addHttps(myPing.domain)
            DoMainEnum.ucenter -> KKK_UCENTER_HOST = DoMainsUtils.addHttps(myPing.domain)
            DoMainEnum.kpay -> KKK_KPAY_HOST = DoMainsUtils.addHttps(myPing.domain)
            // The names do not line up here: halt_notice fills BASIC_URL_DOWNTIME, and news fills
            // KKK_RED_DOT.
            DoMainEnum.halt_notice -> BASIC_URL_DOWNTIME = DoMainsUtils.addHttps(myPing.domain)
            DoMainEnum.news -> KKK_RED_DOT = DoMainsUtils.addHttps(myPing.domain)
            else -> {}
        }
    }
}
