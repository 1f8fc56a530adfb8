/*
 * Builds the fuse API URLs. init picks the domain-list addresses and built-in list for the
 * environment, takes a fallback host from BASIC_URL_HOST, then calls refreshUrls. refreshUrls
 * joins each endpoint path to the current sdk, user or pay host from HostBase and uses the
 * fallback for any host still empty. It can run again once hosts are loaded, but init must come
 * first or the fallback is null.
 */
package cn.draritro.gamesdk.fuse.http;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.http.HostBase;
import cn.draritro.gamesdk.base.util.Host;
import cn.draritro.gamesdk.base.util.MetaDataUtil;

import java.net.URI;

/**
 * 融合接口地址，域名列表加载后由{@link HostBase}的域名重新生成
 */
public class HostFuse {
    /** 域名列表地址 */
    public static String BASIC_URL_HOST;
    /** 备用域名列表地址 */
    public static String BASIC_URL_HOST_SERVER;
    /** 内置的域名列表 */
    public static String BASIC_URL_HOST_LIST_DEFAULT;
    /** 域名列表加载前使用的域名 */
    private static String defaultHost;

    public static String BASIC_URL_INIT_SDK;
    public static String BASIC_URL_YINSI_CONFIG;
    public static String BASIC_URL_YINSI;
    public static String BASIC_URL_SDK_TRACK_DATA;
    public static String BASIC_URL_VIVO_GET_ONLINE_VERSION;
    public static String BASIC_URL_USER_LOGIN;
    public static String BASIC_URL_REPORT_ROLE_INFO;
    public static String BASIC_URL_REPORT_ROLE_ONLINE_TIME;
    public static String BASIC_URL_REAL_NAME;
    public static String BASIC_URL_GET_REAL_NAME_GM_URL;
    public static String BASIC_URL_GET_ROLE_INFO;
    public static String BASIC_URL_ORDER;
    public static String BASIC_URL_HUAWEI_ORDER_NOTICE;
    public static String BASIC_URL_ORDER_STATUS;
    public static String BASIC_URL_YSDK_BALANCE;

    /**
     * 按环境选择域名列表地址；配置了服务器地址(3KWAN_SERVER_URL)时全部指向它
     */
    public static void init(Context context) {
        // A non-empty server URL takes precedence over Host.ipModel.
        String server = MetaDataUtil.getServerUrl(context);
        if (!TextUtils.isEmpty(server)) {
            BASIC_URL_HOST = BASIC_URL_HOST_SERVER = server + "/pro/default/domain.json";
            // The built-in list names that server for all five host kinds, with the notice and
            // news files under /pro/default; %1$s reuses the single argument.
            BASIC_URL_HOST_LIST_DEFAULT = String.format("{\"domain\":{\"gnsdk_domain\":[\"%1$s\"],"
                    + "\"gnuser_domain\":[\"%1$s\"],\"gnpay_domain\":[\"%1$s\"],"
                    + "\"ucenter_domain\":[\"%1$s\"],\"kpay_domain\":[\"%1$s\"]},"
                    + "\"cdn\":{\"halt_notice_url\":[\"%1$s/pro/default/notice.json\"],"
                    + "\"news_url\":[\"%1$s/pro/default/ptatupdate.json\"]}}", server);
        } else if (Host.ipModel == 3) {
            // ipModel 3 selects the MAJIA constants, 1 and 4 select the test set, and any other
            // value selects the default set.
            BASIC_URL_HOST = HostBase.MAJIA_3K_HOST;
            BASIC_URL_HOST_SERVER = HostBase.MAJIA_CDN_HOST;
            BASIC_URL_HOST_LIST_DEFAULT = HostBase.MAJIA_3K_HOST_LIST;
        } else if (Host.ipModel == 1 || Host.ipModel == 4) {
            BASIC_URL_HOST = HostBase.DEFAULT_3K_HOST_TEST;
            BASIC_URL_HOST_SERVER = HostBase.DEFAULT_CDN_HOST_TEST;
            BASIC_URL_HOST_LIST_DEFAULT = HostBase.DEFAULT_3K_HOST_TEST_LIST;
        } else {
            BASIC_URL_HOST = HostBase.DEFAULT_3K_HOST;
            BASIC_URL_HOST_SERVER = HostBase.DEFAULT_CDN_HOST;
            BASIC_URL_HOST_LIST_DEFAULT = HostBase.DEFAULT_3K_HOST_LIST;
        }
        URI uri = URI.create(BASIC_URL_HOST);
        defaultHost = uri.getScheme() + "://" + uri.getAuthority();
        refreshUrls();
    }

    private static String hostOf(String host) {
        // A null or empty host falls back to the default set by init.
        return TextUtils.isEmpty(host) ? defaultHost : host;
    }

    /**
     * 用当前的域名重新生成各接口地址
     */
    public static void refreshUrls() {
        // Each host is checked on its own, so a loaded sdk host can be used alongside a default
        // user host.
        String sdkHost = hostOf(HostBase.GNSDK_HOST);
        String userHost = hostOf(HostBase.GNUSER_HOST);
        String payHost = hostOf(HostBase.GNPAY_HOST);
        // Five endpoints use the sdk host, six use the user host and four use the pay host.
        BASIC_URL_INIT_SDK = sdkHost + "/v1/fuse/init";
        BASIC_URL_YINSI_CONFIG = sdkHost + "/v1/fuse/privacyConfig";
        BASIC_URL_YINSI = sdkHost + "/v1/fuse/privacy";
        BASIC_URL_SDK_TRACK_DATA = sdkHost + "/v1/fuse/track";
        BASIC_URL_VIVO_GET_ONLINE_VERSION = sdkHost + "/v1/fuse/vivoVersion";
        BASIC_URL_USER_LOGIN = userHost + "/v1/fuse/login";
        BASIC_URL_REPORT_ROLE_INFO = userHost + "/v1/fuse/roleInfo";
        BASIC_URL_REPORT_ROLE_ONLINE_TIME = userHost + "/v1/fuse/heartbeat";
        BASIC_URL_REAL_NAME = userHost + "/v1/fuse/realName";
        BASIC_URL_GET_REAL_NAME_GM_URL = userHost + "/v1/fuse/realNameGmUrl";
        BASIC_URL_GET_ROLE_INFO = userHost + "/v1/fuse/roleGmUrl";
        BASIC_URL_ORDER = payHost + "/v1/fuse/order";
        BASIC_URL_HUAWEI_ORDER_NOTICE = payHost + "/v1/fuse/huaweiOrderNotice";
        BASIC_URL_ORDER_STATUS = payHost + "/v1/fuse/orderStatus";
        BASIC_URL_YSDK_BALANCE = payHost + "/v1/fuse/ysdkBalance";
    }
}
