/*
 * Holds the endpoint URLs and SDK version for one channel flag, chosen at construction. The
 * constructor stores the flag and runs applyChannel. applyChannel first calls the matching host
 * class's switch for env, then copies that host class's static URL fields into the public fields
 * here through the channel's load method. ChannelDispatcher later switches on the channel field to
 * pick an API client and hands this object to it, so the URLs are loaded before any dispatch.
 * Fields a loader does not assign stay null on a freshly built object.
 */
package cn.welmefen.control;

import cn.callenia.common.api.HostFish;
import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.util.SdkConfig;
import cn.fenririo.common.api.HostFenriRio;
import cn.draritro.commonsdk.api.HostKKK;

/**
 * 渠道配置
 */
public class ChannelConfig {
	
	// 渠道标记
	public SdkFlag channel;
		
	// 支付通知地址定义
	public String notifyUrl360, notifyUrlAnfan, notifyUrlUc, notifyUrlWandoujia;
	public String notifyUrlLenovo, notifyUrlHtc, notifyUrlLewan,
	notifyUrlMomo, notifyUrlSamsungYx, notifyUrlSamsung, notifyUrlLetv;
	/**
	 * Assigned only by loadKkkUrls; for FISH and FENRIRIO they stay null.
	 */
	public String notifyUrl3kFish, notifyUrl3kFenririo;
	
	// 服务器地址
	public String orderUrl, orderIncomeWayUrl,
	userLoginUrl, roleAddUrl, roleLoginUrl, roleLevelUrl, errorApiUrl, refreshTokenUrl, 
	initSdkUrl, downTimeUrl, txPayUrl, kkkNotifyUrl, txHunhe3kPayUrl, yybHunhe3kPayUrl, 
	baiduCpsUrl, checkBindPhoneUrl, bindPhoneUrl, orderStatusUrl, downStatisticsUrl,gmUrl,bilibiliUrl;
	
	public SdkConfig helper;
	/**
	 * These defaults remain for any flag that applyChannel has no case for; sdkVersion is
	 * overwritten by each of the three handled channels, and companyName only by KKK.
	 */
	public String sdkVersion = "0";
	public String channelTag = "";
	public String appVersion = "0.0";
	public int environment = -1;
	public String companyName = "";
	
	/**
	 * channel is stored here and nowhere else in this class, so a later applyChannel call with
	 * another flag reloads the URLs but leaves the flag that ChannelDispatcher switches on
	 * unchanged.
	 */
	public ChannelConfig(SdkFlag channel, int env) {
		this.channel = channel;
		applyChannel(channel, env);
	}
	
	// 设定指定渠道的环境与地址
	public void applyChannel(SdkFlag channel, int env) {
		// Switching on a null channel throws NullPointerException; any other flag matches no case
		// and leaves every field at its default.
		switch (channel) {
			case KKK:
				sdkVersion = "4.7.1";
				companyName = "样例工作室";
				// env values 1, 2 and 3 pick the host mode; any other value skips the host call,
				// and the URLs are still copied from the host class's fields as they currently
				// stand.
				switch (env) {
					case 1://演示
						HostKKK.changeHostDemo();
						break;
					case 2://测试
						HostKKK.changeHostTest();
						break;
					case 3://上线
						HostKKK.changeHostOnline();
						break;
				}
				// Runs after the host switch so the copied strings are the ones current after it;
				// the fields hold those references, so a later host switch changes nothing here
				// until applyChannel runs again.
				loadKkkUrls();
				break;
			case FISH:
				sdkVersion = "1.5.0";
				switch (env) {
					case 1://演示
						HostFish.changeFishHostDemo();
						break;
					case 2://测试
						HostFish.changeFishHostTest();
						break;
					case 3://上线
						HostFish.changeFishHostOnline();
						break;
				}
				loadFishUrls();
				break;
			case FENRIRIO:
				sdkVersion = "1.2.0";
				switch (env) {
					case 1://演示
						HostFenriRio.changeFenriRioHostDemo();
						break;
					case 2://测试
						HostFenriRio.changeFenriRioHostTest();
						break;
					case 3://上线
						HostFenriRio.changeFenriRioHostOnline();
						break;
				}
				loadFenririoUrls();
				break;
		}
	}
	
	/**
	 * Besides the fields shared with the other loaders, this is the only loader that sets
	 * notifyUrl3kFish, notifyUrl3kFenririo, downStatisticsUrl, gmUrl and bilibiliUrl; it leaves
	 * orderStatusUrl unset.
	 */
	public void loadKkkUrls() {
		notifyUrl360 = HostKKK.NOTIFI_URL_360;
		notifyUrlAnfan = HostKKK.NOTIFI_URL_ANFAN;
		notifyUrlUc = HostKKK.NOTIFI_URL_UC;
		notifyUrlWandoujia = HostKKK.NOTIFI_URL_WANDOUJIA;
		notifyUrlLenovo = HostKKK.NOTIFY_URL_LENOVO;
		notifyUrlHtc = HostKKK.NOTIFY_URL_htc;
		notifyUrlLewan = HostKKK.NOTIFY_URL_LEWAN;
		notifyUrlMomo = HostKKK.NOTIFY_URL_MOMO;
		notifyUrlSamsungYx = HostKKK.NOTIFY_URL_samsungyx;
		notifyUrlSamsung = HostKKK.NOTIFY_URL_samsung;
		notifyUrlLetv = HostKKK.NOTIFY_URL_letv;
		notifyUrl3kFish = HostKKK.NOTIFI_URL_3K_FISH;
		notifyUrl3kFenririo = HostKKK.NOTIFI_URL_3K_FenriRio;
	
		orderUrl = HostKKK.BASIC_URL_ORDER;
		orderIncomeWayUrl = HostKKK.BASIC_URL_ORDER_INCOME_WAY;
		userLoginUrl = HostKKK.BASIC_URL_USER_LOGIN;
		roleAddUrl = HostKKK.BASIC_URL_ROLD_ADD;
		roleLoginUrl = HostKKK.BASIC_URL_ROLD_LOGIN;
		roleLevelUrl = HostKKK.BASIC_URL_ROLD_LEVEL;
		errorApiUrl = HostKKK.BASIC_URL_ERRORAPI;
		refreshTokenUrl = HostKKK.BASIC_URL_REFRESH_TOKEN;
		initSdkUrl = HostKKK.BASIC_URL_INIT_SDK;
		downTimeUrl = HostKKK.BASIC_URL_DOWNTIME;
		txPayUrl = HostKKK.BASIC_URL_TX_PAY;
		kkkNotifyUrl = HostKKK.NOTIFI_URL_KKK;
		txHunhe3kPayUrl = HostKKK.BASIC_URL_TX_HUNHE_3K_PAY;
		yybHunhe3kPayUrl = HostKKK.BASIC_URL_YYB_HUNHE_3K_PAY;
		baiduCpsUrl = HostKKK.NOTIFI_URL_BAIDU_3K_CPS;
		checkBindPhoneUrl = HostKKK.NOTIFI_URL_CHECK_BIND_PHONE;
		bindPhoneUrl = HostKKK.NOTIFI_URL_BIND_PHONE;
		downStatisticsUrl = HostKKK.BASIC_URL_DOWN_STATISTICS;
		gmUrl = HostKKK.BASIC_URL_GM_URL;
		bilibiliUrl = HostKKK.NOTIFI_URL_BILIBILI;
	}
	
	/**
	 * Sets the shared fields plus orderStatusUrl, which only this loader assigns; the 3k notify
	 * URLs, downStatisticsUrl, gmUrl and bilibiliUrl keep their prior values.
	 */
	public void loadFishUrls() {
		notifyUrl360 = HostFish.NOTIFI_URL_360;
		notifyUrlAnfan = HostFish.NOTIFI_URL_ANFAN;
		notifyUrlUc = HostFish.NOTIFI_URL_UC;
		notifyUrlWandoujia = HostFish.NOTIFI_URL_WANDOUJIA;
		notifyUrlLenovo = HostFish.NOTIFY_URL_LENOVO;
		notifyUrlHtc = HostFish.NOTIFY_URL_htc;
		notifyUrlLewan = HostFish.NOTIFY_URL_LEWAN;
		notifyUrlMomo = HostFish.NOTIFY_URL_MOMO;
		notifyUrlSamsungYx = HostFish.NOTIFY_URL_samsungyx;
		notifyUrlSamsung = HostFish.NOTIFY_URL_samsung;
		notifyUrlLetv = HostFish.NOTIFY_URL_letv;

		orderUrl = HostFish.BASIC_URL_ORDER;
		orderIncomeWayUrl = HostFish.BASIC_URL_ORDER_INCOME_WAY;
		userLoginUrl = HostFish.BASIC_URL_USER_LOGIN;
		roleAddUrl = HostFish.BASIC_URL_ROLD_ADD;
		roleLoginUrl = HostFish.BASIC_URL_ROLD_LOGIN;
		roleLevelUrl = HostFish.BASIC_URL_ROLD_LEVEL;
		errorApiUrl = HostFish.BASIC_URL_ERRORAPI;
		refreshTokenUrl = HostFish.BASIC_URL_REFRESH_TOKEN;
		initSdkUrl = HostFish.BASIC_URL_INIT_SDK;
		downTimeUrl = HostFish.BASIC_URL_DOWNTIME;
		txPayUrl = HostFish.BASIC_URL_TX_PAY;
		kkkNotifyUrl = HostFish.NOTIFI_URL_KKK;
		txHunhe3kPayUrl = HostFish.BASIC_URL_TX_HUNHE_3K_PAY;
		yybHunhe3kPayUrl = HostFish.BASIC_URL_YYB_HUNHE_3K_PAY;
		baiduCpsUrl = HostFish.NOTIFI_URL_BAIDU_3K_CPS;
		checkBindPhoneUrl = HostFish.NOTIFI_URL_CHECK_BIND_PHONE;
		bindPhoneUrl = HostFish.NOTIFI_URL_BIND_PHONE;
		orderStatusUrl = HostFish.NOTIFI_URL_ORDER_STATUS;
	}
	
	/**
	 * Sets only the fields common to all three loaders, with no 3k notify URLs, orderStatusUrl,
	 * downStatisticsUrl, gmUrl or bilibiliUrl.
	 */
	public void loadFenririoUrls() {
		notifyUrl360 = HostFenriRio.NOTIFI_URL_360;
		notifyUrlAnfan = HostFenriRio.NOTIFI_URL_ANFAN;
		notifyUrlUc = HostFenriRio.NOTIFI_URL_UC;
		notifyUrlWandoujia = HostFenriRio.NOTIFI_URL_WANDOUJIA;
		notifyUrlLenovo = HostFenriRio.NOTIFY_URL_LENOVO;
		notifyUrlHtc = HostFenriRio.NOTIFY_URL_htc;
		notifyUrlLewan = HostFenriRio.NOTIFY_URL_LEWAN;
		notifyUrlMomo = HostFenriRio.NOTIFY_URL_MOMO;
		notifyUrlSamsungYx = HostFenriRio.NOTIFY_URL_samsungyx;
		notifyUrlSamsung = HostFenriRio.NOTIFY_URL_samsung;
		notifyUrlLetv = HostFenriRio.NOTIFY_URL_letv;

		orderUrl = HostFenriRio.BASIC_URL_ORDER;
		orderIncomeWayUrl = HostFenriRio.BASIC_URL_ORDER_INCOME_WAY;
		userLoginUrl = HostFenriRio.BASIC_URL_USER_LOGIN;
		roleAddUrl = HostFenriRio.BASIC_URL_ROLD_ADD;
		roleLoginUrl = HostFenriRio.BASIC_URL_ROLD_LOGIN;
		roleLevelUrl = HostFenriRio.BASIC_URL_ROLD_LEVEL;
		errorApiUrl = HostFenriRio.BASIC_URL_ERRORAPI;
		refreshTokenUrl = HostFenriRio.BASIC_URL_REFRESH_TOKEN;
		initSdkUrl = HostFenriRio.BASIC_URL_INIT_SDK;
		downTimeUrl = HostFenriRio.BASIC_URL_DOWNTIME;
		txPayUrl = HostFenriRio.BASIC_URL_TX_PAY;
		kkkNotifyUrl = HostFenriRio.NOTIFI_URL_KKK;
		txHunhe3kPayUrl = HostFenriRio.BASIC_URL_TX_HUNHE_3K_PAY;
		yybHunhe3kPayUrl = HostFenriRio.BASIC_URL_YYB_HUNHE_3K_PAY;
		baiduCpsUrl = HostFenriRio.NOTIFI_URL_BAIDU_3K_CPS;
		checkBindPhoneUrl = HostFenriRio.NOTIFI_URL_CHECK_BIND_PHONE;
		bindPhoneUrl = HostFenriRio.NOTIFI_URL_BIND_PHONE;
	}
	
}
