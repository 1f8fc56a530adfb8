/*
 * Connects a game to a per-channel SDK and to this layer's own server. The game calls
 * initApplication, initCommonSdk and initChannelSdk, then login, charge, the role reports and
 * callExtendFunction, and the class hands each call to a channel interface or an ApiRequests call.
 * Initialization runs as an asynchronous chain: message 200 on messageHandler fetches domains,
 * startInit checks the downtime notice, fetchAppConfig fills the static initBean, and the update
 * and notice dialogs follow before isInitPending is cleared. Most public entry points first check
 * MetaDataUtil.getYunClientEnable and, when it is true, hand the whole call to YunPluginManager.
 * State shared across calls includes initBean, the CommonBackLoginInfo singleton, the first
 * activity passed in, and the flags that gate login and charge.
 */
package cn.draritro.gamesdk.fuse;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.draritro.apm.albeza.DataInsideEntity;
import cn.draritro.apm.albeza.DataInsideEvent;
import cn.draritro.apm.albeza.AlbeZaPluginSdk;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.capture.KKKCaptureSdk;
import cn.draritro.gamesdk.base.entity.AppUpdate;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IChannelCharge;
import cn.draritro.gamesdk.base.inter.IChannelExtendFunction;
import cn.draritro.gamesdk.base.inter.IChannelLogin;
import cn.draritro.gamesdk.base.inter.IChannelRelogin;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.inter.KKKAdCallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.track.ActionIDUtils;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.Constants;
import cn.draritro.gamesdk.base.util.EntityCloneUtil;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.PhoneInfoUtil;
import cn.draritro.gamesdk.base.util.ScheduledWorker;
import cn.draritro.gamesdk.base.util.TipsConfirmDialog;
import cn.draritro.gamesdk.base.util.TipsDialog;
import cn.draritro.gamesdk.base.util.ToastUtil;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.base.util.log.LogMode;
import cn.draritro.gamesdk.fuse.bean.AgeLimitUtil;
import cn.draritro.gamesdk.fuse.bean.init.H5Config;
import cn.draritro.gamesdk.fuse.bean.init.InitBean;
import cn.draritro.gamesdk.fuse.bean.order.OrderResult;
import cn.draritro.gamesdk.fuse.bean.share.ShareInfo;
import cn.draritro.gamesdk.fuse.http.ApiRequests;
import cn.draritro.gamesdk.fuse.http.HostFuse;
import cn.draritro.gamesdk.fuse.media.MediaParamMap;
import cn.draritro.gamesdk.fuse.media.MediaSdk;
import cn.draritro.gamesdk.fuse.media.MediaUtils;
import cn.draritro.gamesdk.fuse.media.PollingUtils;
import cn.draritro.gamesdk.fuse.media.YunPluginManager;
import cn.draritro.gamesdk.fuse.media.plugins.LebianYunPlugin;
import cn.draritro.gamesdk.fuse.media.plugins.TouTiaoAdVideoPlugin;
import cn.draritro.gamesdk.fuse.util.AgreementDialog;
import cn.draritro.gamesdk.fuse.util.DialogUtil;
import cn.draritro.gamesdk.fuse.util.ImageNoticeDialog;
import cn.draritro.gamesdk.fuse.util.NoticeDialog;
import cn.draritro.gamesdk.fuse.util.PayTipDialog;
import cn.draritro.gamesdk.fuse.util.PosterDialog;
import cn.draritro.gamesdk.fuse.util.RealNameDialog;
import cn.draritro.gamesdk.fuse.util.UpdateDialog;
import cn.draritro.gamesdk.fuse.util.wechat.WechatShare;
import cn.draritro.tools.AppUtils;
import cn.draritro.tools.FileUtils;
import cn.draritro.tools.SDCardUtils;
import cn.draritro.tools.TKIDUtils;
import cn.draritro.tools.device.DeviceInfoUtils;
import cn.draritro.tools.download2.DownloadJob;
import cn.draritro.tools.download2.DownloadJobListener;
import cn.draritro.tools.encryption.Md5Utils;
import cn.draritro.tools.msa.MsaHandler;
import cn.draritro.tools.msa.MsaInitCallback;
import cn.draritro.tools.thread.ThreadManager;
import cn.draritro.tools.view.dialog.CircleProgressLoadingDialog;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FuseSdk {
	private String tapTapAppId;
	/**
	 * Stays -1 until initChannelSdk reads the platform channel id from meta-data; checkPrivacy
	 * also overwrites it. relogin, doCharge and the update dialog's TapTap branch choose their
	 * path by comparing this value with fixed id lists.
	 */
	private int channelId = -1;
	/**
	 * Static, so that the static showRealNameCheck and the background runnable in postDataEvent
	 * can read it. setChannelInfo writes it, and initCommonSdk copies it into the common and media
	 * request parameters, so setChannelInfo has to run first for those parameters to carry a real
	 * value.
	 */
	private static String channelName = "";
	/**
	 * Written by setChannelInfo and sent as the platform_version request parameter in
	 * initCommonSdk.
	 */
	private String platformVersion = "";
	private KKKGameInitInfo initInfo;
	/**
	 * Holds the last response of requestInitSdk; fetchAppConfig replaces it on every init attempt,
	 * including retries.
	 */
	private ResultInfo initResult;

	/**
	 * Built by buildAppUpdate from initBean's update config and null when the server sent no
	 * update config; downloadUpdate and the update dialog buttons read it.
	 */
	private AppUpdate appUpdate;
	/**
	 * 下载游戏更新包的任务
	 */
	private DownloadJob downloadJob;
	/**
	 * 是否正在下载中
	 */
	private boolean isDownloading;
	/**
	 * 版本升级的提示对话框
	 */
	private UpdateDialog updateDialog;
	/**
	 * Set to the Application by initApplication; initChannelSdk falls back to its activity only
	 * when initApplication was never called.
	 */
	private Context appContext;
	/**
	 * 网络广播接收器
	 */
	private NetworkReceiver networkReceiver;
	/**
	 * The first activity passed to initCommonSdk or initChannelSdk; later calls do not replace it.
	 * Dialogs, the network receiver registration and the deferred login thread all use this one
	 * instance.
	 */
	private Activity activity;
	/**
	 * Created only at the end of a successful initChannelSdk, so onExitConfirm reports nothing
	 * before that.
	 */
	private FuseCallbackImpl implCallback;
	/**
	 * The game's callback, set in initChannelSdk. setChannelInfo, notifyInitResult and the
	 * real-name dialogs call it, so those paths need initChannelSdk to have run first.
	 */
	private KKKGameCallBack gameCallBack;
	/**
	 * 是否停机中
	 */
	private boolean isHalted = false;
	/**
	 * 渠道初始化已执行完成
	 */
	private boolean isInitDone = false;
	/**
	 * 融合SDK就绪
	 */
	private boolean isSdkReady = true;
	/**
	 * Set by submitRoleData only after its checks pass; charge reads it just to warn, and never
	 * blocks on it.
	 */
	private boolean isRoleInfoSent = false;
	/**
	 * Set by the two-argument constructor; its constants object is shared with the rest of the SDK
	 * through this.constants.
	 */
	private Config config;
	//融合SDK的常量池
	private Constants constants;

	//融合初始化执行失败重试次数
	private int initRetryCount = 0;
	/**
	 * 融合初始化Handler消息
	 */
	private Handler messageHandler = new Handler() {
		// Built with the no-argument Handler constructor, so it runs on the looper of the thread
		// that constructed FuseSdk; the dialogs shown from here need that to be the main thread.
		// Each branch is picked by msg.what, and senders include downloadUpdate's listener,
		// initCommonSdk, retryLogin, notifyInitResult and WxShareCallback.
		@Override
		public void handleMessage(Message msg) {
			// The install file is passed as null and the dialog set to state 3, the same state
			// downloadUpdate uses for a finished file. The tracking call reads
			// initBean.union.updateCfg directly; this holds because a download job exists only
			// when buildAppUpdate found an update config.
			if (msg.what == 100) { // 下载完成
				if (updateDialog != null) {
					updateDialog.setInstallFile(null);
					updateDialog.setState(3);
				}
				String task_id = initBean.union.updateCfg.taskId;
				String update_url = initBean.union.updateCfg.updateUrl;
				String update_type = initBean.union.updateCfg.updateType + "";
				trackActionEvent(appContext, 80004, task_id, update_url, update_type);
			} else if (msg.what == 101) { // 更新下载进度
				if (updateDialog != null) {
					updateDialog.setDownloadedSize(((Long) msg.obj).longValue());
				}
			} else if (msg.what == 102) { // 下载错误
				// The download error listener clears isDownloading before it posts 102, so the
				// toast normally shows. A pause from the network receiver does not post 102 at
				// all.
				if (!isDownloading) {
					ToastUtil.toastInfo(activity, "下载失败，请检查存储权限是否为允许");
				}
			} else if (msg.what == 911) {
				activity.finish();
				System.exit(0);
			} else if (msg.what == 200) {
				//融合初始化开始
				boolean needDialog = MetaDataUtil.getCopyRightFlag(activity);
				if (needDialog && initRetryCount == 0) {
					showCountdownNotice();
					return;
				}
				Logger.d(LogMode.INIT, "开始执行融合初始化流程...");
				// The result of fetchDomains is ignored; startInit runs whether or not the domain
				// fetch succeeded.
				ApiRequests.fetchDomains(activity, new IRequestCallback() {
					@Override
					public void onResponse(ResultInfo result) {
						startInit();
					}
				});
			} else if (msg.what == 300) {
				// Posted by notifyInitResult once the common init state is known, and only does
				// work when initBean was parsed. For platform channel 33 or 86 an extra id is
				// registered first. After that exactly one WeChat app id source is used, in order:
				// the manifest id, then channelConfig, then union.appConfig. Note that a non-null
				// channelConfig wins even when it holds no app_cfg entry, so union.appConfig is
				// reached only when channelConfig is null.
				if (initBean != null) {
					//Step 1: 加载QQ配置
					int platformChannelId = MetaDataUtil.getPlatformChannelId(activity);
					if (platformChannelId == 33 || platformChannelId == 86) {
						try {
							// Takes element 2 of the returned array. A short array, a null array
							// or a failed lookup is caught below, and the step is skipped.
							String qqGameData = MetaDataUtil.getQQGameData(activity)[2];
							Logger.d(LogMode.INIT, qqGameData + "");
							if (!TextUtils.isEmpty(qqGameData)) {
								WechatShare.register(activity.getApplicationContext(), qqGameData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// A manifest id takes priority over any server value, which lets a local debug
					// build register its own app id.
					String wxAppId = MetaDataUtil.getK3WXAppID(activity);
					if (!TextUtils.isEmpty(wxAppId)) {
						//Step 2: 加载Manifest中的微信appid
						Logger.d(LogMode.INIT, "Manifest 配置了微信APPID，加载此APPID用于本地调试");
						WechatShare.register(activity.getApplicationContext(), wxAppId);
					} else if (initBean.channelConfig != null) {
						// step 3: 加载融合接口的微信appid
						try {
							// Each level is checked with hasJsonKey, so a missing app_cfg, wechat
							// or appid key skips registration without throwing.
							if (Utils.hasJsonKey(initBean.channelConfig, "app_cfg")) {
								JSONObject appCfg = initBean.channelConfig.getJSONObject("app_cfg");
								if (Utils.hasJsonKey(appCfg, "wechat")) {
									JSONObject wechatCfg = appCfg.getJSONObject("wechat");
									if (Utils.hasJsonKey(wechatCfg, "appid")) {
										String appId = wechatCfg.getString("appid");
										if (!TextUtils.isEmpty(appId)) {
											WechatShare.register(activity.getApplicationContext(),
													appId);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (initBean.union.appConfig != null) {
						//Step 4: 融合接口向SDK下发的微信appid
						try {
							// Overwrites the local wxAppId, which was empty on this path, with the
							// id the init response sent in union.appConfig.
							wxAppId = initBean.union.appConfig.wxAppId;
							Logger.d(LogMode.INIT, "融合获取init_app_config wx_appId" + wxAppId);
							if (!TextUtils.isEmpty(wxAppId)) {
								WechatShare.register(activity.getApplicationContext(),
										wxAppId);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else if (msg.what == 302) {
				// Refreshes the share client, then shares the current WechatShare.shareInfo using
				// the stored shareType.
				WechatShare.refresh();
				WechatShare.share(WechatShare.shareInfo, shareType);
			} else if (msg.what == 303) {
				WechatShare.refresh();
			} else if (msg.what == 304) {
				// Posted 1000 ms after a WeChat response by WxShareCallback.onWxResp. It reports
				// success with an empty payload to the callback captured on the first share call.
				if (wxShareCallback != null && wxShareCallback.callback != null) {
					Logger.d("");
					wxShareCallback.callback.onSuccess("");
				}
			}
		}
	};
	/**
	 * Static because the static showRealNameCheck builds it, and its own button listeners dismiss
	 * it through this field.
	 */
	static Dialog realNameDialog;

	/**
	 * showRealNameVerify rebuilds this dialog on every call; its close and result listeners
	 * dismiss it through this field.
	 */
	private RealNameDialog realNameVerifyDialog;
	/**
	 * 本地充值的加载界面
	 */
	private Dialog chargeLoadingDialog;

	/**
	 * Static and null until fetchAppConfig parses a successful init response; every response
	 * handling resets it to null first. isLoginReady treats null as a failed init and triggers a
	 * retry. The notice, update and tracking code reads it without checking, so those paths must
	 * only run after a successful parse.
	 */
	public static InitBean initBean;
	/**
	 * 公告对话框的监听器
	 */
	private PosterDialog.Listener dialogListener = new PosterDialog.Listener() {

		// Shared by every PosterDialog that buildNoticeDialog creates, so the downtime notice and
		// the text notice both route their actions here.
		@Override
		public void onAction(View view, int order, int showType, String url,
				int openType) {
			// Only action-type taps are handled; every other show type is ignored.
			if (showType != PosterDialog.SHOW_TYPE_ACTION)
				return;
			// Order 1000 closes the notice, finishes the activity and ends the process.
			if (order == 1000) { // 关闭应用
				announcementDialog.dismiss();
				activity.finish();
				System.exit(0);
			} else if (!TextUtils.isEmpty(url)) { // 不为空表示需要跳转
				// openType 1 opens the url in an external browser, and when the notice set
				// exitMode to 1 the app also exits. openType 0 opens the in-app FuseWebActivity
				// and keeps the dialog open. Any other openType with a url does nothing.
				if (openType == 1) { // 在浏览器中打开
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
					if (exitMode == 1) {
						announcementDialog.dismiss();
						activity.finish();
						System.exit(0);
					}
				} else if (openType == 0) {
					FuseWebActivity.start(appContext, url);
				}
			} else {
				// An action without a url just closes the notice, unless exitMode is 1, in which
				// case the app also exits.
				announcementDialog.dismiss();
				if (exitMode == 1) {
					announcementDialog.dismiss();
					activity.finish();
					System.exit(0);
				}
			}
		}

		// Link clicks inside the notice body are intentionally ignored.
		@Override
		public void onLinkClick(View view, String url) {
		}
	};
	/**
	 * 融合公告对话框
	 */
	private PosterDialog announcementDialog;
	/**
	 * Set once login has passed its gates, and cleared either at once or when the deferred login
	 * thread finishes. A second login call in between only logs and returns.
	 */
	private boolean isLoginQueued;
	public ICallback pendingCallback;
	/**
	 * 退出模式
	 */
	private int exitMode = 0;
	/**
	 * Cached policy url. checkPrivacy fills it from the server config; openPrivacyPolicy builds a
	 * default one only when it is still empty.
	 */
	private String privacyUrl;
	/**
	 * 是否延迟登录
	 */
	private boolean isLoginDeferred = false;
	/**
	 * Timestamp of the last accepted openAgreementTip call; calls less than 3000 ms after it are
	 * rejected.
	 */
	private long lastAgreementClickTime = 0;
	/**
	 * Static slot that openFuseWebView fills from outParams before starting FuseWebActivity; it
	 * becomes null when outParams is not an ICallback.
	 */
	public static ICallback globalCallback;

	/**
	 * 渠道初始化状态
	 */
	int channelInitState = -1;
	/**
	 * 融合初始化状态
	 */
	private int commonInitState = -1;
	/* 标记初始化状态（延迟登录的线程轮询此值） */
	private volatile boolean isInitPending = true;
	/* 标记服务器初始化操作正常 */
	private boolean isServerInitOk = true;
	/**
	 * Read once in the constructor from meta-data. When true, a successful init passes the H5 url
	 * to initOnFinish in place of null.
	 */
	private boolean isH5Game = false;

	/**
	 * Makes initIdentifiers run once per instance, although both initApplication and
	 * initChannelSdk call it.
	 */
	private boolean isIdentifiersInitialized = false;
	/* 融合接口获取用户协议配置信息 */
	private ICallback agreementCallback = null;

	/**
	 * Stores the inverse of the caller's shareType argument: a caller value of 1 becomes 0 here,
	 * and any other value becomes 1.
	 */
	private int shareType = 0; // 0:WECHAT_FRIEND, 1:WECHAT_FRIEND_CERCLE

	/**
	 * 微信分享回调处理
	 */
	private WxShareCallback wxShareCallback = null;
	/**
	 * Created lazily and shared by the heartbeat report and the online status report, so both feed
	 * the same dialog handling.
	 */
	private AddictionCallback addictionCallback;
	/**
	 * Created on the first status 1 anti-addiction response and reused afterwards; doRelease
	 * dismisses it and sets it to null.
	 */
	private TipsDialog addictionTipsDialog;
	/**
	 * Static; created on the first status 2 response, with that response's message, and reused for
	 * later ones.
	 */
	private static TipsConfirmDialog addictionConfirmDialog;
	/**
	 * The last role that passed submitRoleData's checks. The heartbeat, the GM page and the share
	 * function all depend on it.
	 */
	private KKKGameRoleData lastRoleData;
	private Dialog lowStorageDialog;
	/**
	 * Static copy of initInfo.isNewLoginMode. It switches on the stored-auth-code shortcut in
	 * login, the relogin handling, checkUserInfo, and the checkUserOver requirement in the role
	 * reports.
	 */
	public static boolean isNewLoginMode;
    /**
     * Tracks the two-step confirm in showCountdownNotice: the first confirm only switches the
     * content, the second one starts init.
     */
    private boolean hasConfirmedNotice;
	private Dialog noticeDialog;
	/**
	 * Static flag meaning a real-name check from the anti-addiction flow is open or was left
	 * unfinished. It keeps the status 2 dialog from being shown again and is cleared only when the
	 * check returns 0.
	 */
	private static boolean isRealNameDenied;
	/**
	 * Created lazily by startHeartbeat; relogin on channel 33 and doRelease cancel it.
	 */
	public ScheduledWorker heartbeatWorker;
	public Timer loginTimer;

	/**
	 * Leaves config and constants null, and skips the HostFuse and ApiRequests setup that the
	 * two-argument constructor performs.
	 */
	public FuseSdk() {
	}

	/**
	 * config must be non-null; its constants object gets the SDK version and company name, and is
	 * then shared as this.constants. HostFuse and ApiRequests are set up here, before any request
	 * is made.
	 */
	public FuseSdk(Context context,Config config) {
		if (MetaDataUtil.getYunClientEnable(context)) {
			YunPluginManager.getInstance().attachBaseContext(context);
		}
		this.isH5Game = MetaDataUtil.getH5GameFlag(context);
		HostFuse.init(context);
		ApiRequests.initialize(context, config);
		this.config = config;
		this.config.constants.sdkVersion = this.getSdkVersion();
		this.config.constants.huaweiCompanyName = "示例工作室";
		this.constants = this.config.constants;
	}

	/**
	 * 初始化SDK
	 *
	 * @param application
	 */
	public void initApplication(Application application) {
		// Called with the Application, so appContext outlives any single activity.
		this.appContext = application;
		// The capture proxy starts only when KKKCaptureSdk is on the classpath, which
		// isCaptureAvailable checks by reflection.
		if (this.isCaptureAvailable()) {
			Logger.d("");
			KKKCaptureSdk.getInstance().initProxy(application);
		}
		//用户已同意隐私协议时获取设备标识
		if (Utils.isAgreeYinSi(application)) {
			// Device identifiers are read here only if the user already agreed to the privacy
			// notice. initChannelSdk calls initIdentifiers again later without that check, and the
			// isIdentifiersInitialized flag turns the second call into a no-op.
			initIdentifiers(application);
		}
		MediaSdk.getInstance().initApplication(application);
		//SDK广告功能
		if (this.isVideoPluginAvailable()) {
			// The ad plugin is created at most once, and only when its class exists and
			// TouTiaoAdVideoPlugin.isEnable is true; initCommonSdk later calls initVideo on it.
			if (TouTiaoAdVideoPlugin.isEnable(application) && videoPlugin == null) {
				videoPlugin = new TouTiaoAdVideoPlugin(application);
				videoPlugin.initSdk(application);
			}
		}
	}

	/**
	 * 初始化客户端设备唯一标识符
	 *
	 * @param application
	 */
	public void initIdentifiers(Application application) {
		// The flag is set before any work, so an exception further down does not lead to a second
		// attempt.
		if (isIdentifiersInitialized) return;
		isIdentifiersInitialized = true;
		// Avenger and JLog start before the device id lookup; JLog reads the same meta-data debug
		// switch that initChannelSdk uses.
		Avenger.getInstance().initSystem(application);
		Logger.d("");
		JLog.init(PhoneInfoUtil.getOWNDebug(application));
		// Two id paths. Plugin id 6 or platform channel 248 use the OAID library; everything else
		// uses MsaHandler, and only above Android M (API 24 or later).
		if (MediaUtils.getPluginId(application) == 6 || MetaDataUtil.getPlatformChannelId(application) == 248) {
			try {
				DeviceIdentifier.register(application);
				// The lookup is asynchronous. Its result lands in the static MsaHandler.oaid some
				// time later, and errors are only logged.
				DeviceID.getOAID(application, new IGetter() {
					@Override
					public void onOAIDGetComplete(String result) {
						Logger.d(LogMode.INIT, "get oaid success : " + result);
						MsaHandler.oaid = result;
					}

					@Override
					public void onOAIDGetError(Exception error) {
						Logger.d(LogMode.INIT, "get oaid error : " + error.getMessage());
					}
				});
			} catch (Exception e) {
				Logger.d(LogMode.INIT, "get oaid throw try...");
			}

		} else {
			try {
				Logger.d(LogMode.INIT, "");
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
					// MsaHandler reports its id or error code through this callback; both outcomes
					// are only logged.
					MsaHandler.getInstance().init(application, new MsaInitCallback() {
						@Override
						public void success(String id) {
							Logger.d(LogMode.INIT, "init msa success : " + id);
						}

						@Override
						public void error(int code, String errorMsg) {
							Logger.d(LogMode.INIT, " msa error ，code :" + code + ", msg :" + errorMsg);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.d(LogMode.INIT, "init msa throw try...");
			}
		}
	}

	/**
	 * Stays null unless initApplication created it, which makes the ad functions in
	 * callExtendFunction report no ad support.
	 */
	private TouTiaoAdVideoPlugin videoPlugin;

	/**
	 * 融合SDK初始化
	 *
	 * @param activity
	 */
	public void initCommonSdk(Activity activity) {
		// Passes the current gameCallBack, which is set only by initChannelSdk, so the order of
		// these two init calls decides what YunPluginManager receives.
		if (MetaDataUtil.getYunClientEnable(activity)) {
			YunPluginManager.getInstance().setSdkCallBack(gameCallBack);
		}
		if (this.isCaptureAvailable()) {
			Logger.d(LogMode.INIT, "初始化合规SDK上传器");
			KKKCaptureSdk.getInstance().initUploader(activity);
		}
		Logger.d(LogMode.INIT, "initCommonSdk···");
		// Keeps the first activity; a later call with another activity does not replace it.
		if (this.activity == null) this.activity = activity;
		//参数初始化
		CommonParamMap.init(activity);
		// platform_version and channel come from setChannelInfo. If it has not run yet, these
		// parameters are sent as empty strings.
		CommonParamMap.put("platform_version", platformVersion);
		CommonParamMap.put("channel", channelName);
		MediaParamMap.put("channel", channelName);
		// The key is "<package_id>_<game_id>_<channel>", for example package 12, game 34 and
		// channel abc give "12_34_abc", which is MD5-hashed and lower-cased into package_md5.
		String packageInfo = CommonParamMap.get("package_id")
				+ "_" + CommonParamMap.get("game_id") + "_" + channelName + "";
		CommonParamMap.put("package_md5", Md5Utils.encodeByMD5(packageInfo).toLowerCase());
		this.tapTapAppId = MetaDataUtil.getTapTapAppId(activity);
		// Starts the init chain on messageHandler; this method returns before any network work
		// happens.
		messageHandler.sendEmptyMessage(200);
		//广告模块的初始化操作
		if (this.isVideoPluginAvailable()) {
			// initVideo runs only if initApplication created the plugin.
			if (videoPlugin != null) {
				videoPlugin.initVideo(activity);
			}
		}
		// The media SDK is told the activity is active after the init chain has been queued.
		MediaSdk.getInstance().onActive(activity);
	}

	/**
	 * 渠道SDK初始化
	 *
	 * @param initInfo 初始化参数
	 * @param gameCallBack 初始化回调
	 * @see KKKGameCallBack 初始化回调说明
	 */
	public ImplCallback initChannelSdk(Activity activity, KKKGameInitInfo initInfo,
			KKKGameCallBack gameCallBack) {
		// Every failed check reports initOnFinish(-1) and returns null. Success registers the
		// network receiver, reads device identifiers, sets isInitDone and returns a new
		// FuseCallbackImpl.
		Logger.d(LogMode.INIT, "initChannelSdk···");
		// Fallback for games that never called initApplication.
		if (this.appContext == null) this.appContext = activity;
		if (this.activity == null) this.activity = activity;
		this.channelId = MetaDataUtil.getPlatformChannelId(activity);
		this.gameCallBack = gameCallBack;
		this.initInfo = initInfo;
		// Copied into a static so the static parts of the login flow can read the mode.
		isNewLoginMode = initInfo.isNewLoginMode;
		Logger.d(LogMode.INIT, "" + isNewLoginMode);
		initInfo.setConfig(this.config);
		constants.fromId3k = initInfo.getFromId3k();
		//允许通过meta-data标签开启调试
		if (PhoneInfoUtil.getOWNDebug(activity)) {
			// The meta-data switch can only turn debug on; it never forces it off.
			initInfo.setDebug(true);
		}
		// Logger.DEBUG and ToastUtil.DEBUG are static, so this choice applies to the whole
		// process.
		if (initInfo.isDebug()) {
			Logger.DEBUG = true;
			ToastUtil.DEBUG = true;
		} else {
			Logger.DEBUG = false;
			ToastUtil.DEBUG = false;
		}
		// The id is turned into text, so a missing value that reads as 0 is rejected the same way
		// as an empty one.
		String gameID = MetaDataUtil.getGameId(activity) + "";
		if (TextUtils.isEmpty(gameID) || gameID.equals("0")) {
			ToastUtil.toastInfo(this.activity, "fuse_cfg.properties 没有配3KWAN_GAMEID等参数");
			Logger.e("初始化失败，fuse_cfg.properties 没有配3KWAN_GAMEID等参数");
			gameCallBack.initOnFinish(-1,
					"初始化失败，fuse_cfg.properties 没有配3KWAN_GAMEID等参数");
			return null;
		}
		// The package id from meta-data gets the same empty-or-"0" check as the game id.
		String packageId = MetaDataUtil.get3kPackageId(activity);
		if (TextUtils.isEmpty(packageId) || packageId.equals("0")) {
			ToastUtil.toastInfo(this.activity, "fuse_cfg.properties 没有配3KWAN_PackageID参数");
			Logger.e("初始化失败，fuse_cfg.properties 没有配3KWAN_PackageID参数");
			gameCallBack.initOnFinish(-1,
					"初始化失败，fuse_cfg.properties 没有配3KWAN_PackageID参数");
			return null;
		}

		// A negative rate or an empty product name in initInfo stops init before anything is
		// registered.
		if (this.initInfo.getRate() < 0 || TextUtils.isEmpty(this.initInfo.getProductName())) {
			ToastUtil.toastInfo(activity,
					"");
			gameCallBack.initOnFinish(-1,
					"");
			return null;
		}

		if (initInfo.getRate() < 0 || TextUtils.isEmpty(initInfo.getProductName())) {
			ToastUtil.toastInfo(activity,
					"");
			gameCallBack.initOnFinish(-1,
					"");
			return null;
		}

		// isHalted is set by the asynchronous downtime check in startInit, so this check only
		// blocks once that check has already found an active downtime window.
		if (isHalted) {
			gameCallBack.initOnFinish(-1, "已经停机，停止初始化init");
			return null;
		}
		//注册网络变化监听
		IntentFilter intentFilter = new IntentFilter();
		// Listens for connectivity changes so the update download can pause and resume; see
		// NetworkReceiver.
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetworkReceiver();
		// ACCESS_NETWORK_STATE is the broadcast permission a sender must hold, and the null
		// scheduler makes onReceive run on the main thread.
		this.activity.registerReceiver(networkReceiver, intentFilter,
				Manifest.permission.ACCESS_NETWORK_STATE, null);
		// Runs whether or not the privacy notice was accepted; the flag skips it when
		// initApplication already did it.
		this.initIdentifiers(activity.getApplication());
		// login and charge refuse to run until this is true.
		isInitDone = true;
		// FuseCallbackImpl receives this instance, the game callback, the config and the channel
		// id.
		implCallback = new FuseCallbackImpl(this.activity, this, this.gameCallBack,
				this.config, this.channelId);
		return implCallback;
	}

	/**
	 * 注册渠道SDK名称和版本号信息，写入到参数中
	 *
	 * @param channelName    3k内部识别渠道名称标记
	 * @param platformVersion 渠道SDK版本号
	 */
	public void setChannelInfo(String channelName, String platformVersion) {
		// channelName is static, so the value is shared by every FuseSdk instance.
		FuseSdk.channelName = channelName;
		this.platformVersion = platformVersion;
		Logger.d(FuseSdk.channelName + "|" + this.platformVersion);
		// An empty name reports an init failure through gameCallBack, so initChannelSdk must
		// already have set the callback. The constants are then left unchanged.
		if (TextUtils.isEmpty(FuseSdk.channelName)) {
			gameCallBack.initOnFinish(-1,
					"");
			ToastUtil.toastInfo(activity,
					"");
			return;
		}
		// constants is null when the no-argument constructor was used.
		if (this.constants != null) {
			this.constants.channelName = channelName;
			this.constants.channelVersion = platformVersion;
		}
	}

	/**
	 * Allows three retries: initRetryCount goes 0, 1, 2, 3, and a fourth call only shows a toast.
	 * Each retry shows the loading dialog and posts message 200; because the count is now above
	 * zero, the countdown notice is skipped. The login that triggered the retry is not repeated
	 * afterwards, so the game has to call login again.
	 */
	private void retryLogin() {
		if (initRetryCount >= 3) {
			Logger.e("发起登录失败：InitBean is null");
			ToastUtil.toastInfo(this.activity,
					"");
			return;
		}
		showLoading();
		initRetryCount++;
		Logger.e("发起登录失败：InitBean is null，融合初始化失败。开始第（" + this.initRetryCount
				+ "）次重新执行初始化操作...");
		// notifyInitResult hides the loading dialog once the retried init reports back.
		messageHandler.sendEmptyMessage(200);
	}

	/**
	 * 渠道登录接口调用
	 *
	 * @param channelLogin 登录流程调用
	 * @see IChannelLogin
	 */
	public void login(final Activity context, final IChannelLogin channelLogin) {
		// In this mode the channel login is replaced entirely by the YunPluginManager login.
		if (MetaDataUtil.getYunClientEnable(context)) {
			YunPluginManager.getInstance().invokeWeiClientLogin(context, gameCallBack);
			return;
		}
		// In new login mode with a stored auth code, the stored login result is returned to the
		// game instead of running a channel login. The isLogined flag makes this happen only once,
		// so later calls return silently.
		if (isNewLoginMode && !TextUtils.isEmpty(CommonBackLoginInfo.getInstance().authCode)) {
			if (CommonBackLoginInfo.getInstance().isLogined) {
				Logger.d(LogMode.LOGIN_REGISTER, "已登录状态，不重复回调登录成功");
				return;
			}
			Logger.d(LogMode.LOGIN_REGISTER, "");
			Logger.d("回调CP -> noticeLoginSuccess -> loginOnFinish.");
			CommonBackLoginInfo.getInstance().isLogined = true;
			gameCallBack.loginOnFinish(CommonBackLoginInfo.getInstance().statusCode,
					CommonBackLoginInfo.getInstance().toJsonAuthCode());
			return;
		}
		Logger.d(LogMode.LOGIN_REGISTER, "");
		// The gates run in a fixed order: SDK ready, downtime, channel init done, exit mode from
		// the notice, a deferred login already waiting, then a login already queued.
		if (!isSdkReady) {
			ToastUtil.toastInfo(context, "");
			Log.e("commonsdk", "");
			return;
		}
		if (isHalted) {
			Log.e("commonsdk", "有宕机公告，停止登录");
			return;
		}
		if (!isInitDone) {
			ToastUtil.toastInfo(context, "");
			Log.e("commonsdk", "");
			return;
		}
		// exitMode 1 comes from the notice config in showNotice, and it makes login fail at once.
		if (exitMode == 1) {
			Log.e("commonsdk", "");
			gameCallBack.loginOnFinish(-1, "");
			return;
		}
		if (isLoginDeferred) {
			Log.e("commonsdk", "登录接口已经正在执行中(等待初始化完成)，请等待...");
			return;
		}
		if (isLoginQueued) {
			Log.e("commonsdk", "登录接口已经存在队列中操作，请等待...");
			return;
		}
		// Set before the branch below; each branch clears it again, either at once or at the end
		// of the deferred thread.
		isLoginQueued = true;
		// While init is pending, the game gets an immediate -1, and a background thread polls the
		// volatile isInitPending every 2 s. isInitPending is cleared when fetchAppConfig finishes
		// without a forced update, when a button on the update or low-storage dialog is pressed,
		// or when notifyInitResult reports a common init failure.
		if (isInitPending) {
			Log.e("commonsdk", "初始化进行中，延迟登录，状态：" + isInitPending);
			gameCallBack.loginOnFinish(-1, "初始化进行中，延迟登录");
			// isLoginDeferred keeps a second call from starting another polling thread while the
			// first one is still waiting.
			if (!isLoginDeferred) {
				isLoginDeferred = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (isInitPending) {
							try {
								Log.e("commonsdk", "初始化进行中，延迟2秒后自动登录，状态："
										+ isInitPending);
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Both flags are cleared before the UI post, so a new login call can be
						// accepted once the channel login is on its way.
						isLoginDeferred = false;
						isLoginQueued = false;
						// Uses the stored activity rather than the context passed to login,
						// because that is the activity the SDK's dialogs are tied to.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.e("commonsdk", "初始化完成，发起登录...");
								// 在主线程中发起渠道登录
								if (isLoginReady()) {
									// The channel receives channelConfig as a JSON string.
									// isLoginReady has just confirmed that initBean is set.
									channelLogin.channelLogin(initBean.channelConfig.toString());
								}
							}
						});
					}
				}).start();
			}

		} else {
			isLoginQueued = false;
			// Init is already complete, so the channel login runs at once on the caller's thread.
			if (isLoginReady()) {
				channelLogin.channelLogin(initBean.channelConfig.toString());
			}
		}
	}

	/**
	 * Returns true only when initBean exists, and resets the action id for the new login attempt.
	 * When initBean is null, init is retried only while isServerInitOk is true; a server response
	 * with a code other than 0 or -1 turned that flag off, so those failures are never retried.
	 */
	final boolean isLoginReady() {
		if (initBean == null) {
			if (isServerInitOk) {
				retryLogin();
			}
			return false;
		} else {
			ActionIDUtils.resetActionId();
			return true;
		}
	}

	/**
	 * 渠道切换账号接口
	 *
	 * @param relogin 切换账号回调
	 * @param context  上下文
	 */
	public void relogin(final Activity context, final IChannelRelogin relogin) {
		// Outside the YunPluginManager path, only new login mode does anything; in the old mode
		// this method does nothing.
		if (MetaDataUtil.getYunClientEnable(context)) {
			YunPluginManager.getInstance().invokeWeiClientReLogin(context);
			return;
		}
		if (isNewLoginMode) {
			Logger.d(LogMode.LOGIN_REGISTER, "new reLogin");
			// These channels handle the account switch themselves through channelRelogin, and the
			// SDK's own login info is left unchanged.
			if (channelId == 0 || channelId == 145 || channelId == 241 || channelId == 242
					|| channelId == 56 || channelId == 174 || channelId == 25 || channelId == 139
					|| channelId == 92 || channelId == 244 || channelId == 51 || channelId == 245
					|| channelId == 246 || channelId == 32 || channelId == 209 || channelId == 3
					|| channelId == 13 || channelId == 247 || channelId == 250 || channelId == 252
					|| channelId == 253 || channelId == 255 || channelId == 258) {
				relogin.channelRelogin();
			} else if (channelId == 33) {
				// Channel 33 stops the role heartbeat, lets the channel relogin, then clears the
				// SDK's login info and reports a successful logout to the game itself.
				if (heartbeatWorker != null) {
					heartbeatWorker.cancel();
				}
				relogin.channelRelogin();
				CommonBackLoginInfo.getInstance().reset();
				gameCallBack.logoutOnFinish(0, "账号注销成功");
			} else {
				// All other channels are never called: the SDK clears its login info and reports
				// the logout directly.
				CommonBackLoginInfo.getInstance().reset();
				gameCallBack.logoutOnFinish(0, "账号注销成功");
			}
			// Runs for every channel in new login mode, after the branch above.
			MediaSdk.getInstance().onUserLogout(context);
		}
	}

	/**
	 * 登录验证接口
	 * @param activity
	 * @param userInfo
	 */
	public void checkUserInfo(Activity activity, KKKGameUserInfo userInfo) {
		// The YunPluginManager check runs before the null check, so null arguments are passed on
		// in that mode.
		if (MetaDataUtil.getYunClientEnable(activity)) {
			YunPluginManager.getInstance().invokeWeiClientCheckUserInfo(activity, userInfo);
			return;
		}
		if (activity == null || userInfo == null) {
			return;
		}
		Logger.d(LogMode.LOGIN_REGISTER, "进行登录验证：isLoginSuccess="
				+ userInfo.isLoginSuccess() + ", userId=" + userInfo.getUserId()
				+ ", deployId=" + userInfo.getDeployId());
		// The check only applies in new login mode. It runs once, because checkUserOver is set
		// below, and only when the SDK holds a logged-in user.
		if (!isNewLoginMode) return;
		if (CommonBackLoginInfo.getInstance().checkUserOver) {
			return;
		}
		if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
			return;
		}
		// If the game reports its own login as failed, the SDK's login info is cleared and onPause
		// is sent to the media SDK.
		if (!userInfo.isLoginSuccess()) {
			CommonBackLoginInfo.getInstance().reset();
			ToastUtil.toastInfo(activity, "");
			onPause(activity);
			return;
		}
		String userId = userInfo.getUserId();
		int deployId = userInfo.getDeployId();
		// Either a different user id or a different deploy id opens the exit dialog with code 0.
		// getDeployId gives the id this package expects.
		if (!CommonBackLoginInfo.getInstance().cpUserId.equals(userId) || getDeployId(activity) != deployId) {
			showErrorAndExit(0);
		}
		// Set even after a mismatch, so roleLogin and roleCreate will not show error 1 on top of
		// the exit dialog.
		CommonBackLoginInfo.getInstance().checkUserOver = true;
	}

	/**
	 * A blocking dialog whose only button finishes the activity and ends the process. The codes
	 * used in this class are: 0 for a user mismatch in checkUserInfo, 1 for a role report before
	 * that check, 2 for a role uid mismatch, and 3 for a charge uid mismatch.
	 */
	private void showErrorAndExit(int errorCode) {
		TipsDialog tipsDialog = new TipsDialog(this.activity);
		tipsDialog.setCancelable(false);
		tipsDialog.setCanceledOnTouchOutside(false);
		tipsDialog.setRightText("");
		tipsDialog.setContentText(
				"" + errorCode + "");
		tipsDialog.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipsDialog.dismiss();
				if (FuseSdk.this.activity != null && !FuseSdk.this.activity.isFinishing()) {
					FuseSdk.this.activity.finish();
				}
				System.exit(0);
			}
		});
		tipsDialog.show();
	}

	/**
	 * 充值接口
	 */
	public void charge(Activity activity, KKKGameChargeInfo chargeInfo, IChannelCharge channelCharge) {
		// The gates are: channel init done, SDK ready, network connected, and a logged-in SDK
		// user. A failed gate shows a toast and does not call back into the game.
		if (MetaDataUtil.getYunClientEnable(activity)) {
			YunPluginManager.getInstance().invokeWeiClientCharge(activity, chargeInfo);
			return;
		}
		Logger.d(LogMode.PAY, "");
		if (!isInitDone) {
			ToastUtil.toastInfo(activity, "");
			Log.e("commonsdk", "");
			return;
		}
		if (!isSdkReady) {
			ToastUtil.toastInfo(activity,
					"");
			Log.e("commonsdk", "");
			return;
		}
		if (!DeviceInfoUtils.isNetworkConnected(activity)) {
			ToastUtil.toastInfo(activity,
					"请检查您的网络配置，稍后重试！");
			return;
		}
		String userId = CommonBackLoginInfo.getInstance().userId;
		if (TextUtils.isEmpty(userId)) {
			// For an expired user only the caller's chargeInfo is marked failed with a message; no
			// callback is made.
			chargeInfo.setState(false);
			chargeInfo.setMsg("用户信息过期，请重新登录");
			ToastUtil.toastInfo(activity, "用户信息过期，请重新登录");
			return;
		}
		// An empty uid from the game is accepted. A non-empty one must match the SDK's cpUserId,
		// or the exit dialog with code 3 opens.
		if (!TextUtils.isEmpty(chargeInfo.getUid())
				&& !CommonBackLoginInfo.getInstance().cpUserId.equals(chargeInfo.getUid())) {
			showErrorAndExit(3);
			return;
		}
		// The uid is replaced with the SDK's userId (not cpUserId) before the order is placed.
		chargeInfo.setUid(userId);
		// A missing role report only shows a warning and does not stop the charge.
		if (!isRoleInfoSent) {
			ToastUtil.toastInfo(activity,
					"角色登录等统计接口没有调用");
		}
		doCharge(activity, chargeInfo, channelCharge);
	}

	/**
	 * Validates the charge, then asks either the channel or the SDK server for an order id. Both
	 * paths report to ChargeOrderCallback.
	 */
	private void doCharge(final Activity context, final KKKGameChargeInfo chargeInfo,
			final IChannelCharge channelCharge) {
		// These product ids are shown only as debug toasts.
		if (!TextUtils.isEmpty(chargeInfo.getProductIdCp())) {
			ToastUtil.toastDebugInfo(context, "getProductIdCp : " + chargeInfo.getProductIdCp());
		}
		if (!TextUtils.isEmpty(chargeInfo.getProductId())) {
			ToastUtil.toastDebugInfo(context, "getProductId : " + chargeInfo.getProductId());
		}
		// validateChargeInfo works on the caller's object, and it may also fill sociaty with
		// "none".
		if (!this.validateChargeInfo(context, chargeInfo)) {
			return;
		}
		// Every later change is made on the object returned by EntityCloneUtil.clone, and that
		// object is the one handed to the channel.
		final KKKGameChargeInfo currentChargeInfo = EntityCloneUtil.clone(chargeInfo);
		// The game's callback info is kept in CallBackInfoCP. CallBackInfo is blanked here and
		// later refilled with the order id in ChargeOrderCallback.
		currentChargeInfo.setCallBackInfoCP(currentChargeInfo.getCallBackInfo());
		currentChargeInfo.setCallBackInfo("");

		// A missing or blank description is replaced by the one Utils.getDes builds from the
		// charge info.
		if (currentChargeInfo.getDes() == null || currentChargeInfo.getDes().trim().isEmpty()) {
			currentChargeInfo.setDes(Utils.getDes(currentChargeInfo));
		}
		// Cancels a loading dialog left over from an earlier charge, so only one is shown at a
		// time.
		if (chargeLoadingDialog != null && chargeLoadingDialog.isShowing()) {
			chargeLoadingDialog.cancel();
			chargeLoadingDialog = null;
		}
		// ChargeOrderCallback cancels this dialog when the order response arrives.
		chargeLoadingDialog = DialogUtil.showLoadingDialog(context, "");
		//记录支付点击事件统计
		EventTrackManager.getInstance().invokeTrackEvent(
				FuseSdk.this.appContext.getApplicationContext(),
				3, 30001,
				String.valueOf(chargeInfo.getAmount()));
		// One callback instance is shared by both order paths below.
		IRequestCallback dataCallback = new ChargeOrderCallback(currentChargeInfo,
				channelCharge);
		// For these channel ids the channel SDK supplies the order id through getOrderId; every
		// other channel places the order through the SDK server.
		if (channelId == 0 || channelId == 9 || channelId == 22 || channelId == 53 || channelId == 33
				|| channelId == 86 || channelId == 20 || channelId == 128 || channelId == 32
				|| channelId == 174 || channelId == 182 || channelId == 145 || channelId == 171
				|| channelId == 204 || channelId == 186 || channelId == 6 || channelId == 116
				|| channelId == 8 || channelId == 235 || channelId == 254 || channelId == 247
				|| channelId == 255) {
			//由渠道获取订单号
			channelCharge.getOrderId(context, currentChargeInfo, dataCallback);

		} else {
			//下单请求接口
			ApiRequests.requestCreateOrder(
					context.getApplicationContext(), currentChargeInfo, null,
					dataCallback);
		}
	}

	/**
	 * Handles the order response. It closes the loading dialog, fills the order fields on success
	 * and starts the channel payment, or reports the failure and shows a matching message.
	 */
	class ChargeOrderCallback implements IRequestCallback {

		KKKGameChargeInfo chargeInfo;
		IChannelCharge chargeCallback;

		/**
		 * chargeInfo is the prepared copy built in doCharge, and channelCharge is the channel
		 * interface that performs the payment.
		 */
		public ChargeOrderCallback(KKKGameChargeInfo chargeInfo,
				IChannelCharge channelCharge) {
			this.chargeInfo = chargeInfo;
			this.chargeCallback = channelCharge;
		}

		@Override
		public void onResponse(ResultInfo result) {
			try {
				// Cancelling is wrapped in try because the dialog's window may already be gone
				// when the response arrives.
				if (chargeLoadingDialog != null && chargeLoadingDialog.isShowing()) {
					chargeLoadingDialog.cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Success needs code 0, non-empty data, and a parsed order with a non-empty order id;
			// anything less counts as a failure.
			if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
				OrderResult orderBean = OrderResult.parse(result.data);
				if (orderBean == null || orderBean.order == null
						|| TextUtils.isEmpty(orderBean.order.orderId)) {
					chargeInfo.setState(false);
					ToastUtil.toastInfo(activity, "获取订单号为空，请稍等再下单");
					EventTrackManager.getInstance().invokeTrackEvent(FuseSdk.this.appContext.getApplicationContext(),
							3, 30301,
							String.valueOf(chargeInfo.getAmount()));
					return;
				}
				// Order id, sign and notify url always come from the order response; productId is
				// replaced only when the response sends one.
				chargeInfo.setOrderId(orderBean.order.orderId);
				chargeInfo.setOrderSign(orderBean.order.orderSign);
				chargeInfo.setChannelNotifyUrl(orderBean.order.notifyUrl);
				if (!TextUtils.isEmpty(orderBean.order.productId)) {
					chargeInfo.setProductId(orderBean.order.productId);
				}
				// 设置下单成功的标识
				chargeInfo.setState(true);
				// The media SDK records the order and starts checking its status before the
				// payment begins.
				MediaSdk.getInstance().onOrder(appContext, chargeInfo.getOrderId(),
						chargeInfo.getAmount());
				MediaSdk.getInstance().checkNewOrderStatus(appContext, chargeInfo.getOrderId(),
						chargeInfo.getAmount());
				try {
					// CallBackInfo becomes "<realAppid>||<orderId>", or just the order id. It is
					// set before the braces are stripped from the order id, so order "{A1}" with
					// appid "x" gives callback info "x||{A1}" and order id "A1".
					if (!TextUtils.isEmpty(MetaDataUtil.getRealAppid(activity))) {
						chargeInfo.setCallBackInfo(MetaDataUtil.getRealAppid(activity)
								+ "||" + chargeInfo.getOrderId());
					} else {
						chargeInfo.setCallBackInfo(chargeInfo.getOrderId());
					}
					chargeInfo.setOrderId(chargeInfo.getOrderId().replace("{", ""));
					chargeInfo.setOrderId(chargeInfo.getOrderId().replace("}", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When the server asks for a tip, the payment starts only after the dialog closes,
				// and both confirm and cancel proceed to pay.
				if (orderBean.tip != null && orderBean.tip.showFlag == 1) {
					//支付前的提示框
					PayTipDialog.create(activity, orderBean.tip.content, "", false,
							new PayTipDialog.Listener() {

								@Override
								public void onConfirm() {
									Logger.d("order====" + chargeInfo.getCallBackInfo());
									chargeCallback.doCharge(activity, chargeInfo);
								}

								@Override
								public void onCancel() {
									Logger.d("order====" + chargeInfo.getCallBackInfo());
									chargeCallback.doCharge(activity, chargeInfo);
								}
							}).show();

				} else {
					// No tip was requested, so the channel payment starts at once.
					Logger.d("order====" + chargeInfo.getCallBackInfo());
					chargeCallback.doCharge(activity, chargeInfo);
				}
			} else {
				// Every failed order is tracked with the amount and marked failed on chargeInfo;
				// then a message is chosen by code.
				EventTrackManager.getInstance().invokeTrackEvent(FuseSdk.this.appContext.getApplicationContext(),
						3, 30301,
						String.valueOf(chargeInfo.getAmount()));
				chargeInfo.setState(false);
				// Code 4003 shows the server message in a dialog that only closes.
				if (result.code == 4003) {
					final TipsDialog tipsDialog = new TipsDialog(activity);
					tipsDialog.setContentText(result.msg);
					tipsDialog.setRightText("");
					tipsDialog.setRightListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (tipsDialog.isShowing()) {
								tipsDialog.dismiss();
							}
						}
					});
					tipsDialog.show();
				} else if (result.code == 5201) {
					final TipsDialog tipsDialog = new TipsDialog(activity);
					tipsDialog.setContentText(result.msg);
					tipsDialog.setRightText("");
					tipsDialog.setRightListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (tipsDialog.isShowing()) {
								tipsDialog.dismiss();
							}
							new RealNameDialog(activity, gameCallBack).show();
						}
					});
					tipsDialog.show();
				} else {
					// Any other code shows the server message, or the code when there is no
					// message.
					if (result.msg != null) {
						ToastUtil.toastInfo(activity, result.msg);
					} else {
						ToastUtil.toastInfo(activity, "" + result.code);
					}

				}

			}
		}
	}

	/**
	 * 角色登录上报
	 */
	public void roleLogin(Activity activity, KKKGameRoleData roleData) {
		// The YunPluginManager path skips every check below.
		if (MetaDataUtil.getYunClientEnable(activity)) {
			YunPluginManager.getInstance().invokeWeiClientSendRoleInfo(activity, roleData, "roleLogin");
			return;
		}
		// In new login mode checkUserInfo must have run first; otherwise the exit dialog with code
		// 1 opens and the flag is set so it does not open twice.
		if (isNewLoginMode && !CommonBackLoginInfo.getInstance().checkUserOver) {
			showErrorAndExit(1);
			CommonBackLoginInfo.getInstance().checkUserOver = true;
			return;
		}
		// A non-empty uid that differs from cpUserId opens the exit dialog with code 2.
		if (!TextUtils.isEmpty(roleData.getUid())
				&& !CommonBackLoginInfo.getInstance().cpUserId.equals(roleData.getUid())) {
			showErrorAndExit(2);
			return;
		}
		Logger.d(LogMode.LOGIN_REGISTER, "");
		// Type 1 uploads a role login. The data event and media call below still run when
		// submitRoleData rejected the data, because it returns nothing.
		submitRoleData(1, activity, roleData);
		trackDataEvent(activity, ("" + DataInsideEvent.SDK_ROLE_LOGIN).toLowerCase(), roleData);
		MediaSdk.getInstance().onRoleLogin(activity, roleData.getRoleId(), roleData.getRoleLevel());
	}

	/**
	 * 创建角色上报
	 */
	public void roleCreate(Activity activity, KKKGameRoleData roleData) {
		// roleCreate has the checkUserOver requirement but, unlike roleLogin, no uid comparison.
		if (MetaDataUtil.getYunClientEnable(activity)) {
			Logger.d(LogMode.LOGIN_REGISTER, "lebian wei client roleCreate···");
			YunPluginManager.getInstance().invokeWeiClientSendRoleInfo(activity, roleData, "roleCreate");
			return;
		}
		if (isNewLoginMode && !CommonBackLoginInfo.getInstance().checkUserOver) {
			showErrorAndExit(1);
			CommonBackLoginInfo.getInstance().checkUserOver = true;
			return;
		}
		Logger.d(LogMode.LOGIN_REGISTER, "");
		// Type 0 uploads both a role creation and a role login; see submitRoleData.
		submitRoleData(0, activity, roleData);
		trackDataEvent(activity, ("" + DataInsideEvent.SDK_ROLE_ADD).toLowerCase(), roleData);
		MediaSdk.getInstance().onRoleCreate(activity, roleData.getRoleId(), roleData.getRoleLevel());
	}

	/**
	 * 角色升级上报
	 */
	public void roleLevelUpdate(Activity activity, KKKGameRoleData roleData) {
		// This report runs without the checkUserOver and uid checks of the other role reports.
		if (MetaDataUtil.getYunClientEnable(activity)) {
			Logger.d(LogMode.LOGIN_REGISTER, "lebian wei client roleLevelUpdate···");
			YunPluginManager.getInstance().invokeWeiClientSendRoleInfo(activity, roleData, "roleLevelUpdate");
			return;
		}
		Logger.d(LogMode.LOGIN_REGISTER, "");
		// Type 2 uploads a level change only.
		submitRoleData(2, activity, roleData);
		trackDataEvent(activity, ("" + DataInsideEvent.SDK_ROLE_LEVEL).toLowerCase(), roleData);
		MediaSdk.getInstance().onRoleUpgrade(activity, roleData.getRoleId(), roleData.getRoleLevel());
	}

	/**
	 * 校验并上报角色数据
	 *
	 * @param type 0:创建角色 1:角色登录 2:角色升级
	 */
	private void submitRoleData(int type, final Activity activity, final KKKGameRoleData roleData) {
		// Rejects the data with a toast, and uploads nothing, when there is no SDK user, when user
		// money or VIP level is empty, or when the creation time is not exactly 10 characters (the
		// length of a Unix timestamp in seconds).
		if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
			ToastUtil.toastInfo(activity, "");
			return;
		}
		if (TextUtils.isEmpty(roleData.getUserMoney()) || TextUtils.isEmpty(roleData.getVipLevel())) {
			ToastUtil.toastInfo(activity,
					"");
			return;
		}
		if (TextUtils.isEmpty(roleData.getRoleCTime()) || roleData.getRoleCTime().length() != 10) {
			ToastUtil.toastInfo(activity,
					"角色登录：RoleCTime必须传服务器时间，并且是10位时间戳不能变动的");
			return;
		}
		// These two fields are updated only after validation, so the heartbeat and share functions
		// always see role data that passed it.
		isRoleInfoSent = true;
		lastRoleData = roleData;
		Logger.d(LogMode.LOGIN_REGISTER, "角色上报数据 : " + roleData.toString());
		try {
			// A creation is also uploaded as a login, so one roleCreate call produces two uploads
			// in that order.
			if (type == 0) {
				Logger.d(LogMode.LOGIN_REGISTER, "--------- roleCreate ---------");
				ApiRequests.uploadRoleInfo(this.activity, 0, roleData);
				Logger.d(LogMode.LOGIN_REGISTER, "--------- roleLogin ---------");
				ApiRequests.uploadRoleInfo(this.activity, 1, roleData);
			} else if (type == 1) {
				Logger.d(LogMode.LOGIN_REGISTER, "--------- roleLogin ---------");
				ApiRequests.uploadRoleInfo(this.activity, 1, roleData);
			} else if (type == 2) {
				Logger.d(LogMode.LOGIN_REGISTER, "--------- roleLevelUp ---------");
				ApiRequests.uploadRoleInfo(this.activity, 2, roleData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted to the UI thread because toasts need it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.toastDebugInfo(activity, roleData.toString());
			}
		});
	}

	/**
	 * 开启角色在线统计
	 */
	public void startHeartbeat() {
		// Any earlier schedule is cancelled before the new one starts, so repeated calls never run
		// two heartbeats.
		if (heartbeatWorker == null) {
			heartbeatWorker = new ScheduledWorker(1);
		}
		heartbeatWorker.cancel();
		// heartbeat_interval is in seconds and used as both the delay and the period: with 300 the
		// first report goes out after 300 s and then every 300 s. The reports feed
		// AddictionCallback, which may show blocking dialogs.
		long interval = CommonBackLoginInfo.getInstance().heartbeat_interval;
		heartbeatWorker.invokeAtFixedRate(new Runnable() {
			@Override
			public void run() {
				Logger.d(LogMode.LOGIN_REGISTER, "**** 角色在线统计开始执行 ****");
				if (addictionCallback == null) {
					addictionCallback = new AddictionCallback();
				}
				ApiRequests.reportRoleOnlineHeartbeat(activity, lastRoleData, addictionCallback);
			}
		}, interval, interval, TimeUnit.SECONDS);
		if (MetaDataUtil.getCopyRightFlag(activity)) {
			if (addictionCallback == null) {
				addictionCallback = new AddictionCallback();
			}
			ApiRequests.reportRoleOnlineStatus(activity, addictionCallback);
		}
	}

	/**
	 * Static so that AddictionCallback and the retry button can call it again. It opens a closable
	 * real-name dialog; a result of 0 clears isRealNameDenied.
	 */
	private static void showRealNameCheck(final Activity activity, final KKKGameCallBack callback) {
		RealNameDialog dialog = new RealNameDialog(activity, callback);
		dialog.showCloseButton();
		dialog.setCallback(new RealNameDialog.RealNameListener() {

			@Override
			public void onResult(int resultCode, String msg) {
				if (resultCode == 0) {
					isRealNameDenied = false;
				} else {
					// Only config mode 2 combined with result 2 opens the follow-up notice. Other
					// failures leave isRealNameDenied set, which stops the status 2 dialog from
					// appearing again.
					if (CommonBackLoginInfo.getInstance().loginRealNameCfgMode == 2
							&& resultCode == 2) {
						// Depending on channelName, the notice shows either a fixed message or the
						// server's login_real_name_close_msg.
						String content;
						if ("".equals(channelName)) {
							content = "根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录进行游戏。";
						} else {
							content = CommonBackLoginInfo.getInstance().login_real_name_close_msg;
						}
						realNameDialog = TipsConfirmDialog.Companion.newNoticeDialog(
								activity, "", content,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (realNameDialog.isShowing()) {
											realNameDialog.dismiss();
										}
										// Retrying builds a fresh real-name dialog by calling this
										// method again.
										showRealNameCheck(activity, callback);
									}
								}, "", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (realNameDialog.isShowing()) {
											realNameDialog.dismiss();
										}
										if (!activity.isFinishing()) {
											activity.finish();
										}
										// The second button finishes the activity and ends the
										// process.
										System.exit(0);
									}
								}, "");
						realNameDialog.show();
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Forwards the pause to MediaSdk. checkUserInfo also calls it after the game reports a failed
	 * login.
	 */
	public void onPause(Activity context) {
		Logger.d("commonsdk", "onPause");
		MediaSdk.getInstance().onPause(context);
	}

	/**
	 * Forwards the resume to MediaSdk only.
	 */
	public void onResume(Activity activity) {
		Logger.d("commonsdk", "onResume");
		MediaSdk.getInstance().onResume(activity);
	}

	/**
	 * 事件释放执行函数
	 *
	 * @param activity 上下文
	 */
	public void doRelease(Activity activity) {
		Logger.d("commonsdk", "********* doRelease 释放接口调用*******");
		// A null activity skips all release work.
		if (activity == null) return;
		if (MetaDataUtil.getYunClientEnable(activity)) {
			YunPluginManager.getInstance().onDestroy(activity);
		}
		Avenger.getInstance().onDestory();
		//防沉迷相关
		if (addictionTipsDialog != null) {
			// The anti-addiction tip is dismissed and dropped; the static confirm dialog is left
			// as it is.
			if (addictionTipsDialog.isShowing()) {
				addictionTipsDialog.dismiss();
			}
			addictionTipsDialog = null;
		}
		// Stops the heartbeat so no report runs after release.
		if (heartbeatWorker != null) {
			heartbeatWorker.cancel();
		}
		//网络广播接收器注销
		if (this.activity != null && this.networkReceiver != null) {
			// The receiver is unregistered from the stored activity, which is the one
			// initChannelSdk registered it on.
			this.activity.unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
		MediaSdk.getInstance().onDestroy(activity);
		// Media shutdown and polling pause come last.
		PollingUtils.getInstance().pausePolling();
	}

	/**
	 * 3k渠道标识获取
	 *
	 * @return 渠道包ID
	 */
	public String getPackageId(Context context) {
		// A non-empty package id from YunPluginManager wins; otherwise the meta-data package id is
		// used.
		if (MetaDataUtil.getYunClientEnable(context)) {
			String weiClientPackageId = YunPluginManager.getInstance().invokeWeiClientGetPackageId();
			if (!TextUtils.isEmpty(weiClientPackageId)) {
				return weiClientPackageId;
			}
		}
		return MetaDataUtil.get3kPackageId(context);
	}

	public int getDeployId(Context context) {
		// Order of sources: a non-zero YunPluginManager id, then an explicitly configured deploy
		// id, then the platform channel id. A configured value that fails to parse, such as "abc",
		// returns 0.
		if (MetaDataUtil.getYunClientEnable(context)) {
			int deployId = YunPluginManager.getInstance().invokeWeiClientGetDeployId();
			if (deployId != 0) {
				return deployId;
			}
		}
		//如果配置了deployId则优先获取
		if (MetaDataUtil.checkDeployId(this.appContext)) {
			int deployId = 0;
			try {
				deployId = Integer.parseInt(MetaDataUtil.getDeployId(this.appContext));
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("commonsdk", "getPlatformChanleId 配置id出现异常！");
			}
			return deployId;
		}
		return MetaDataUtil.getPlatformChannelId(context);
	}

	/**
	 * 游戏Gm管理页面拉起
	 *
	 * @param context 上下文信息
	 */
	public void openGmPage(final Context context) {
		if (MetaDataUtil.getYunClientEnable(context)) {
			YunPluginManager.getInstance().invokeWeiClientOpenGmPage(context);
			return;
		}
		// The GM page needs role data, so roleLogin, roleCreate or roleLevelUpdate must have
		// passed submitRoleData first.
		if (lastRoleData == null) {
			ToastUtil.toastInfo(context, "角色接口还未调用");
			Log.e("commonsdk", "角色接口还未调用");
			return;
		}
		ApiRequests.fetchRoleInfo(this.appContext.getApplicationContext(),
				lastRoleData, new IRequestCallback() {

					@Override
					public void onResponse(ResultInfo result) {
						// A null result does nothing. A non-zero code shows the server message.
						// Otherwise the gm_url from the data opens in FuseWebActivity, and a
						// missing key is only logged.
						if (result != null) {
							if (result.code != 0) {
								ToastUtil.toastInfo(appContext, result.msg);
								return;
							}
							if (!TextUtils.isEmpty(result.data)) {
								try {
									JSONObject dataJSON = new JSONObject(result.data);
									String gmURL = dataJSON.getString("gm_url");
									FuseWebActivity.start(context, gmURL);
								} catch (JSONException e) {
									Log.e("commonsdk", "");
									e.printStackTrace();
								}
							}
						}
					}
				});
	}

	/**
	 * 展示隐私策略
	 *
	 * @param context 当前上下文
	 */
	public void openPrivacyPolicy(final Context context) {
		// Built once and cached in privacyUrl, from the policy base url plus the spare, vest_id,
		// channel and cate_id meta-data values.
		if (TextUtils.isEmpty(privacyUrl)) {
			privacyUrl = HostFuse.BASIC_URL_YINSI + "?spare="
					+ MetaDataUtil.getMaJiaFlag(context) + "&vest_id="
					+ MetaDataUtil.getVestId(context) + "&channel="
					+ MetaDataUtil.getChannelName(context) + "&cate_id="
					+ MetaDataUtil.getGroupID(context);
		}
		// Posted to the main looper, so this can be called from any thread.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Logger.d("" + privacyUrl);
				AgreementDialog dialog = new AgreementDialog(context);
				dialog.setStyle(1);
				dialog.setContent(3, privacyUrl);
				dialog.setButtonMode(1);
				dialog.show();
			}
		});
	}

	public void showRealNameVerify(final Context context, Integer type) {
		// The dialog is rebuilt on every call. type is unboxed below, so a null Integer throws
		// NullPointerException.
		realNameVerifyDialog = null;
		if (realNameVerifyDialog == null) {
			realNameVerifyDialog = new RealNameDialog(context, gameCallBack);
			// Only type 1 lets the user close the dialog.
			if (type == 1) {
				//允许自主关闭
				realNameVerifyDialog.showCloseButton();
			} else {
				realNameVerifyDialog.hideCloseButton();
			}
			realNameVerifyDialog.setFromLogin();

			realNameVerifyDialog.setCloseListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (realNameVerifyDialog != null) {
						realNameVerifyDialog.dismiss();
					}
					// Closing counts as a skip: isSkipRealname is set and the game gets a
					// "realName" result built from the stored age with false.
					CommonBackLoginInfo.getInstance().isSkipRealname = 1;
					gameCallBack.extendFunctionOnFinish("realName", AgeLimitUtil.buildAgeResult(CommonBackLoginInfo.getInstance().age, false));
				}
			});

			// Any result, success or failure, just dismisses the dialog.
			realNameVerifyDialog.setCallback(new RealNameDialog.RealNameListener() {

				@Override
				public void onResult(int resultCode, String msg) {
					if (realNameVerifyDialog != null) {
						realNameVerifyDialog.dismiss();
					}
				}
			});
		}
		realNameVerifyDialog.show();
	}

	public boolean isPhoneBound() {
		// Without the YunPluginManager path, no logged-in user means false; otherwise any non-zero
		// isBindPhone counts as bound.
		if (MetaDataUtil.getYunClientEnable(this.appContext)) {
			return YunPluginManager.getInstance().invokeWeiClientCheckBindPhoneState();
		}
		if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
			Logger.d("userId is null");
			return false;
		}
		return CommonBackLoginInfo.getInstance().isBindPhone != 0;
	}

	/**
	 * 获取融合的SDK版本号
	 *
	 * @return The SDK version string.
	 */
	public String getSdkVersion() {
		// Fixed version string; the constructor also copies it into constants.sdkVersion.
		return "10.3.8";
	}

	/**
	 * Ends in exactly one of three ways: the caller's callback gets null after consent or when no
	 * dialog is needed, or the process exits on rejection. Event 50501 is posted as soon as the
	 * check starts.
	 */
	public void checkPrivacy(final Activity activity,
							 final IRequestCallback dataCallback) {
		// In this mode the privacy check is skipped and the callback fires at once.
		if (MetaDataUtil.getYunClientEnable(activity)) {
			dataCallback.onResponse(null);
			return;
		}
		postDataEvent(activity, DataInsideEvent.SDK_PRIVACY + "",
				"50501", null, null);

		ApiRequests.requestPrivacyConfig(activity, new IRequestCallback() {

			@Override
			public void onResponse(ResultInfo result) {
				// A usable server config has code 0, non-empty data and a privacy object. With
				// enable 1 the server url and version drive the dialog; any other enable value
				// skips the dialog.
				if (result != null && result.code == 0
						&& !TextUtils.isEmpty(result.data)) {
					try {
						JSONObject dataJSON = new JSONObject(result.data)
								.getJSONObject("privacy");
						if (dataJSON.getInt("enable") == 1) {
							privacyUrl = dataJSON.getString("url");
							int version = dataJSON.getInt("version");
							showPrivacyDialog(activity, privacyUrl,
									version, dataCallback);
						} else {
							dataCallback.onResponse(null);
						}
						// This return is reached only after a successful parse. A JSONException
						// falls through to the fallback below.
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// failed to get from server
				channelId = MetaDataUtil.getPlatformChannelId(activity);
				// Fallback when the server gave no usable config: every channel except 243, 252
				// and 253 shows the dialog with the default url and version 1; those three skip
				// it.
				if (channelId != 243 && channelId != 252
						&& channelId != 253) {
					showPrivacyDialog(activity, null, 1,
							dataCallback);
				} else {
					dataCallback.onResponse(null);
				}
			}
		});
	}

	/**
	 * 是否需要弹框
	 */
	private boolean needPrivacyDialog(Activity activity, int version) {
		// The dialog is needed when this version has not been shown yet, or when the user never
		// agreed at all.
		return Utils.isShowYinSiDialog(activity, version)
				|| !Utils.isAgreeYinSi(activity);
	}

	private void showPrivacyDialog(final Activity activity,
								   String privacyUrl, final int privacyVersion,
								   final IRequestCallback dataCallback) {
		// When no dialog is needed the callback fires at once and no 50502 event is sent.
		if (!needPrivacyDialog(activity, privacyVersion)) {
			dataCallback.onResponse(null);
			return;
		}
		postDataEvent(activity, DataInsideEvent.SDK_PRIVACY + "",
				"50502", privacyVersion + "", null);
		// A missing url is replaced with the same default policy url that openPrivacyPolicy
		// builds.
		if (TextUtils.isEmpty(privacyUrl)) {
			privacyUrl = HostFuse.BASIC_URL_YINSI + "?spare="
					+ MetaDataUtil.getMaJiaFlag(activity) + "&vest_id="
					+ MetaDataUtil.getVestId(activity) + "&channel="
					+ MetaDataUtil.getChannelName(activity) + "&cate_id="
					+ MetaDataUtil.getGroupID(activity);
		}
		Logger.d("" + privacyUrl + ", version="
				+ privacyVersion);
		// Button mode 2 with a listener, while openPrivacyPolicy uses mode 1 without one.
		AgreementDialog dialog = new AgreementDialog(activity);
		dialog.setStyle(1);
		dialog.setContent(3, privacyUrl);
		dialog.setButtonMode(2);
		dialog.setListener(new AgreementDialog.Listener() {
			@Override
			public void onCancel() {
				postDataEvent(activity, DataInsideEvent.SDK_PRIVACY + "",
						"50504", privacyVersion + "",
						null);
				// reject
				try {
					// The rejection event has been handed to a background thread; the 500 ms sleep
					// runs before the activity finishes and the process exits.
					long sleepTime = 500;
					Thread.sleep(sleepTime);
					activity.finish();
					System.exit(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onConfirm() {
				postDataEvent(activity, DataInsideEvent.SDK_PRIVACY + "",
						"50503", privacyVersion + "",
						null);
				// Consent is stored twice, as a cache file and through Utils.setAgreeYinSi, before
				// the caller continues.
				FileUtils.write2AppCache(activity, "yinsi_confirmed", "true");
				Utils.setAgreeYinSi(activity.getApplicationContext(), true);
				// The Lebian plugin is told about the consent only when its hotfix or client
				// meta-data flag is set.
				if (MetaDataUtil.getLBHotfixEnable(activity) || MetaDataUtil.getLBWeiClientEnable(activity)) {
					LebianYunPlugin.setPrivacyChecked(activity.getApplication());
				}
				dataCallback.onResponse(null);

			}
		});
		dialog.show();
	}

	private class NetworkReceiver extends BroadcastReceiver {
		/**
		 * Runs on every connectivity change. When online, an existing download job that is not
		 * running is started. When offline, it is paused and the update dialog shows a tip.
		 * Because downloadJob exists as soon as downloadUpdate prepares the dialog, reconnecting
		 * can start the download before the user taps update.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (activity != null) {
				if (DeviceInfoUtils.isNetworkConnected(context)) {
					if (downloadJob != null && !isDownloading) {
						isDownloading = true;
						downloadJob.start();
					}
				} else {
					// The offline branch writes to updateDialog, which downloadUpdate creates in
					// the same pass that creates downloadJob.
					if (downloadJob != null) {
						downloadJob.pause();
						isDownloading = false;
						updateDialog.setTips("网络已断开，请联网重试");
					}
				}
			}
		}
	}

	/**
	 * 防沉迷检查结果处理
	 */
	class AddictionCallback implements IRequestCallback {
		/**
		 * Reads addiction_cfg from the data; a missing key gives status 0 and an empty message,
		 * which do nothing. Status 1 shows a countdown tip that exits on its button. Status 2
		 * offers a real-name check or exit.
		 */
		@Override
		public void onResponse(ResultInfo result) {
			if (result != null && !TextUtils.isEmpty(result.data)) {
				try {
					JSONObject dataJSON = new JSONObject(result.data);
					String msg = "";
					int status = 0;
					if (Utils.hasJsonKey(dataJSON, "addiction_cfg")) {
						JSONObject addictionCfg = dataJSON.getJSONObject("addiction_cfg");
						if (Utils.hasJsonKey(addictionCfg, "status")) {
							status = addictionCfg.getInt("status");
						}
						if (Utils.hasJsonKey(addictionCfg, "msg")) {
							msg = addictionCfg.getString("msg");
						}
					}
					if (status == 1) {
						// The message is set only when the dialog is first created, so later
						// status 1 responses show the first text again.
						if (addictionTipsDialog == null) {
							addictionTipsDialog = new TipsDialog(activity);
							addictionTipsDialog.setContentText(msg);
							addictionTipsDialog.setRightListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (addictionTipsDialog != null) {
										addictionTipsDialog.dismiss();
									}
									if (activity != null && !activity.isFinishing()) {
										activity.finish();
									}
									System.exit(0);
								}
							});
						}
						// Shown and counted down again on every status 1 response.
						addictionTipsDialog.show();
						addictionTipsDialog.startCountDown();
					} else if (status == 2) {
						// Built once; its right button opens the real-name check at most once
						// until that check passes, and its left button exits.
						if (addictionConfirmDialog == null) {
							addictionConfirmDialog = new TipsConfirmDialog(activity);
							addictionConfirmDialog.setContentText(msg);
							addictionConfirmDialog.setLeftText("");
							addictionConfirmDialog.setRightText("");
							addictionConfirmDialog.setRightListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (addictionConfirmDialog != null) {
										addictionConfirmDialog.dismiss();
									}
									if (!isRealNameDenied) {
										isRealNameDenied = true;
										showRealNameCheck(activity, gameCallBack);
									}
								}
							});
							addictionConfirmDialog.setLeftListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (addictionConfirmDialog != null) {
										addictionConfirmDialog.dismiss();
									}
									if (activity != null && !activity.isFinishing()) {
										activity.finish();
									}
									System.exit(0);
								}
							});
						}
						// Not shown again while a real-name check from this flow is open or
						// unfinished.
						if (!isRealNameDenied) {
							addictionConfirmDialog.show();
							addictionConfirmDialog.startCountDown();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 回调用户协议的配置信息
	 *
	 * @param activity
	 */
	private void executeAgreementConfigCallback(final Activity activity) {

		Logger.d("executeGetAgreementConfigCallback");
		// Runs when getAgreementConfig registers the callback and again after a successful init,
		// so whichever happens second delivers the data. It returns without calling back when the
		// activity, the callback, initBean, union or privacyCfg is missing.
		if (activity == null) {
			Logger.d("executeGetAgreementConfigCallback -> activity=null");
			return;
		}

		if (agreementCallback == null) {
			Logger.d("executeGetAgreementConfigCallback -> mGetAgreementConfigCallback=null");
			return;
		}
		final String noticeText;
		JSONObject json = null;
		try {
			json = new JSONObject();
			if (initBean == null || initBean.union == null
					|| initBean.union.privacyCfg == null) {
				if (initBean == null) {
					Logger.d("executeGetAgreementConfigCallback -> mInitBean = null");
				} else if (initBean.union == null) {
					Logger.d("executeGetAgreementConfigCallback -> mInitBean.union = null");
				} else {
					Logger.d("executeGetAgreementConfigCallback -> mInitBean.union.privacy_cfg = null");
				}
				return;
			}
			json = new JSONObject();

			// An empty policy url sends visible, ageLevel and selected as 0. Otherwise visible is
			// 1 and the other two come from the server config.
			if (TextUtils.isEmpty(initBean.union.privacyCfg.url)) {
				json.put("visible", 0);
				json.put("ageLevel", 0);
				json.put("selected", 0);
			} else {
				json.put("visible", 1);
				json.put("ageLevel", initBean.union.privacyCfg.ageLevel);
				json.put("selected", initBean.union.privacyCfg.selected);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An exception after the object was created still sends whatever keys were put before it.
		noticeText = (json != null) ? json.toString() : null;

		// The game's callback is always invoked on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (noticeText != null) {
					Logger.d("executeGetAgreementConfigCallback -> onSuccess. data="
							+ noticeText);
					agreementCallback.onSuccess(noticeText);
				} else {
					Logger.d("executeGetAgreementConfigCallback -> onFailure");
					agreementCallback.onFailure("", -1);
				}
			}
		});
	}

	/**
	 * Registered with the channel on the first share call. It keeps that call's callback, and each
	 * WeChat response goes through onWxResp.
	 */
	class WxShareCallback implements IWXApi {
		public ICallback callback;

		public WxShareCallback(ICallback callback) {
			this.callback = callback;
		}

		@Override
		public void onWxResp(int type, String transaction, String errorMsg) {
			Logger.d("fuse 收到微信分享回调 type = " + type);
			ToastUtil.toastInfo(appContext, "");
			// The success callback is sent 1000 ms later through message 304, even when shareInfo
			// is null.
			messageHandler.sendEmptyMessageDelayed(304, 1000);
			if (WechatShare.shareInfo == null) {
				return;
			}
			// A share without a location is tracked as 100001; one with a location as 100003, with
			// the location added.
			if (TextUtils.isEmpty(WechatShare.shareInfo.location)) {
				EventTrackManager.getInstance().invokeTrackEvent(
						appContext.getApplicationContext(),
						10, 100001,
						WechatShare.shareInfo.id,
						WechatShare.shareInfo.title,
						"" + WechatShare.shareInfo.resType,
						"" + shareType, "1", "");
			} else {
				EventTrackManager.getInstance().invokeTrackEvent(
						appContext.getApplicationContext(),
						10, 100003,
						WechatShare.shareInfo.id,
						WechatShare.shareInfo.title,
						"" + WechatShare.shareInfo.resType,
						"" + shareType, "1", WechatShare.shareInfo.location);
			}
		}
	}

	/**
	 * Dispatches extension calls by name, and any name not handled here goes to the channel's
	 * extendChannelFunctionExecute.
	 */
	public Object callExtendFunction(Activity context, String functionName,
									 String inParams, Object outParams,
									 IChannelExtendFunction extendFunction) {
		String sharePath = "";
		int currentShareType = 1;
		Logger.d("func : " + functionName);
		// For callJoinQQGroup, inParams is replaced by the group key from initBean. No branch
		// below matches this name, so the rewritten value then goes to the channel.
		if (functionName.equals("callJoinQQGroup")) {
			inParams = initBean.union.qqGroup.groupKey;
		}
		if (functionName.equals("getUserAge")) {
			Logger.d("return user age : " + CommonBackLoginInfo.getInstance().age);
			return CommonBackLoginInfo.getInstance().age;
		} else if (functionName.equals("playFuseVideoAdEnable")) {
			if (isVideoPluginAvailable()) {
				return videoPlugin != null;
			}
			return false;
		} else if ("playFuseVideoAd".equals(functionName) && outParams instanceof KKKAdCallback) {
			if (this.isVideoPluginAvailable() && this.videoPlugin != null) {
				this.videoPlugin.playCommonVideoAd(context, (KKKAdCallback) outParams);
			}
			return null;
		} else if (functionName.equals("openFuseWebView")) {

			// inParams must be JSON with a non-empty url; anything else is ignored without error.
			if (!TextUtils.isEmpty(inParams)) {
				try {
					JSONObject urlParams = new JSONObject(inParams);
					if (urlParams.has("url") && !TextUtils.isEmpty(urlParams.getString("url"))) {
						Logger.d("openFuseWebView url : " + urlParams.getString("url"));
						globalCallback = outParams instanceof ICallback ? (ICallback) outParams : null;
						FuseWebActivity.start(context, urlParams.getString("url"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		} else if ("getAgreementConfig".equals(functionName)) {

			// The callback is stored first, so the data can still arrive later when init finishes.
			if (outParams == null) {
				Logger.d("getAgreementConfig -> callback is null");
				return null;
			}

			if (!(outParams instanceof ICallback)) {
				Logger.d("getAgreementConfig -> callback is not ICallback type");
				return null;
			}

			agreementCallback = (ICallback) outParams;
			executeAgreementConfigCallback(context);
			return null;
		} else if ("openAgreementTip".equals(functionName)
				&& MetaDataUtil.getPlatformChannelId(context) != 237) {

			// A second call within 3000 ms of the last accepted one returns false. Channel 237
			// never enters this branch and goes to the channel function instead.
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastAgreementClickTime < 3000) {
				Log.e("commonsdk", "");
				return false;
			}
			lastAgreementClickTime = currentTime;
			if (MetaDataUtil.getYunClientEnable(context)) {
				YunPluginManager.getInstance().invokeWeiClientOpenAgreementTip(context);
				return true;
			} else if (initBean != null && initBean.union != null
					&& initBean.union.privacyCfg != null) {
				final String param = inParams;
				context.runOnUiThread(new Runnable() {

					private String getWebUrl(String webUrl, String param) {

						String extendParam = "";
						if (TextUtils.equals("1", param)) { // 年龄协议
							extendParam = "?&fw_doc_type=age";
						} else if (TextUtils.equals("2", param)) { // 防沉迷协议
							extendParam = "";
						} else if (TextUtils.equals("3", param)) { // 隐私协议
							extendParam = "?&fw_doc_type=yinsi";
						}
						return webUrl + extendParam;
					}

					@Override
					public void run() {
						String webUrl = getWebUrl(
								initBean.union.privacyCfg.url,
								param);
						AgreementDialog dialog = new AgreementDialog(context);
						dialog.setStyle(1);
						dialog.setContent(3, webUrl);
						dialog.setButtonMode(1);
						dialog.show();
					}
				});
				return true;

			} else {

				// Without the privacy config no dialog opens; the log names the first missing
				// level and false is returned.
				if (initBean == null) {
					Logger.d("openAgreementTip -> mInitBean = null");
				} else if (initBean.union == null) {
					Logger.d("openAgreementTip -> mInitBean.union = null");
				} else {
					Logger.d("openAgreementTip -> mInitBean.union.init_privacy_notice = null");
				}
				return false;
			}

		} else if (functionName.equals("shareWechatEnable")) {
			// Reports share support only by whether WechatShare.api was registered during init
			// (message 300).
			if (WechatShare.api == null) {
				Logger.d("");
				return false;
			} else {
				Logger.d("");
				return true;
			}

		} else if (functionName.equals("share")) {
			// Sharing requires the WeChat client package, a registered api and role data, and each
			// missing piece gets its own toast.
			if (!AppUtils.isPackageInstalled(appContext, "com.tencent.mm")) {
				ToastUtil.toastInfo(appContext, "请安装微信客户端后再使用");
				return null;
			}
			if (WechatShare.api == null) {
				ToastUtil.toastInfo(appContext, "");
				return null;
			}
			if (lastRoleData == null) {
				ToastUtil.toastInfo(appContext, "请先进行登录角色");
				return null;
			}
			ActionIDUtils.resetActionId();
			int shareId = 0;
			String shareLocation = "";
			try {
				if (inParams != null) {
					// inParams must be JSON with shareType; shareId, shareResPath and
					// shareLocation are optional.
					JSONObject json = new JSONObject(inParams);
					currentShareType = json.getInt("shareType");
					if (json.has("shareId")) {
						shareId = json.getInt("shareId");
					}
					if (json.has("shareResPath")) {
						sharePath = json.getString("shareResPath");
					}
					if (json.has("shareLocation")) {
						shareLocation = json.getString("shareLocation");
					}
					Logger.d("" + currentShareType + " ,shareId:"
							+ shareId + " ,shareResPath:" + sharePath
							+ " ,shareLocation:" + shareLocation);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} finally {

				// The finally block runs even when the JSON fails to parse, so the default caller
				// value of 1 still becomes internal type 0.
				int currentShareTypeFinal;
				if (currentShareType == 1) {
					currentShareTypeFinal = 0;
				} else {
					currentShareTypeFinal = 1;
				}
				this.shareType = currentShareTypeFinal;
				// Only shares with a resource path are sent, as resource type 2; without
				// shareResPath nothing is shared.
				if (!TextUtils.isEmpty(sharePath)) {
					WechatShare.shareInfo = new ShareInfo();
					WechatShare.shareInfo.resType = 2;
					WechatShare.shareInfo.resPath = sharePath;
					WechatShare.shareInfo.location = shareLocation;
					// The share callback is created and registered only on the first share, so
					// later calls keep the first call's ICallback.
					if (wxShareCallback == null) {
						if (outParams != null) {
							if (outParams instanceof ICallback) {
								wxShareCallback = new WxShareCallback(
										(ICallback) outParams);
							} else {
								wxShareCallback = new WxShareCallback(null);
							}
						} else {
							wxShareCallback = new WxShareCallback(null);
						}

						extendFunction.setShareCallback(wxShareCallback);
					}

					WechatShare.share(WechatShare.shareInfo, currentShareTypeFinal);
				}

			}
			return null;
		} else {

			// Every unmatched name, and the fall-throughs noted above, are run by the channel.
			return extendFunction.extendChannelFunctionExecute(context, functionName,
					inParams);

		}

	}

	final void startInit() {
		// Cached orders are rechecked only on the first attempt, not on retries.
		if (this.initRetryCount == 0) {
			MediaSdk.getInstance().checkCacheOrderStatus(appContext);
		}
		Logger.d(LogMode.INIT, "");
		EventTrackManager.getInstance().invokeTrackEvent(
				this.appContext, 1,
				10001);
		//上报融合SDK初始化
		trackDataEvent(this.appContext, ("" + DataInsideEvent.SDK_INIT).toLowerCase());
		//获取宕机公告
		ApiRequests.requestDowntime(appContext.getApplicationContext(), new IRequestCallback() {

			// Reads the downtime notice. data is either "json##serverMillis", using the server
			// time, or plain JSON checked against the device clock; for example "{...}##123"
			// checks the window at 123. An active window sets isHalted and shows a forced notice.
			@Override
			public void onResponse(ResultInfo result) {
				try {
					Logger.d(LogMode.INIT, "downTime = " + result.data);
					if (!TextUtils.isEmpty(result.data)) {
						String haltNoticeString = null;
						long curTimeInitial = 0;
						if (result.data.contains("##")) {
							String[] haltCheckStrings = result.data.split("##");
							haltNoticeString = haltCheckStrings[0];
							curTimeInitial = Long.parseLong(haltCheckStrings[1]);
						} else {
							haltNoticeString = result.data;
							curTimeInitial = System.currentTimeMillis();
						}
						JSONObject downTimeJson = new JSONObject(haltNoticeString)
								.getJSONObject("halt_notice");
						String startTime = downTimeJson.getString("start_time");
						String endTime = downTimeJson.getString("end_time");
						if (Utils.checkDownTime(curTimeInitial, startTime, endTime)) {
							String showContent = downTimeJson.getString("content");
							Logger.d(LogMode.INIT, "服务器维护中 content=" + showContent);
							isHalted = true;

							// When the notice is shown, the return skips both the failure report
							// and fetchAppConfig. If the activity is gone, the code falls through,
							// and the isHalted branch below reports init failure.
							if (!(activity == null || activity.isFinishing())) {
								HashMap<String, Object> posterMap = new HashMap<>();
								posterMap.put("title", "");
								posterMap.put("content", showContent);
								posterMap.put("actionCount", 1);
								posterMap.put("leftAction", "");
								announcementDialog = buildNoticeDialog(
										1000, posterMap);
								announcementDialog.setForceMode();
								announcementDialog.show();
								return;
							}
						}
					} else {
						Log.e("commonsdk", "宕机公告出现异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("commonsdk", "宕机公告出现异常");
				}

				// Only the finishing-activity case reaches here with isHalted set; commonInitState
				// 1 makes notifyInitResult report -1.
				if (isHalted) {
					commonInitState = 1;
					notifyInitResult(gameCallBack, "", -1);
					return;
				}
				// No active downtime, or a JSON error, continues to the init config request.
				fetchAppConfig();
			}
		});

	}

	/**
	 * 获取App的配置信息，进行融合接口初始化操作
	 */
	private void fetchAppConfig() {
		Logger.d(LogMode.INIT, "开始融合初始化...");
		// Update info saved on the last launch is compared with the running game version, and a
		// difference is tracked as 80006 with the saved task.
		AppUpdate appUpdatInfo = Utils.getAppUpdateInfo(activity);
		if (appUpdatInfo != null) {
			try {
				if (!appUpdatInfo.last_app_version.equals(PhoneInfoUtil.getGameVersion(activity))) {
					String task_id = appUpdatInfo.task_id + "";
					String update_url = appUpdatInfo.update_url;
					String update_type = appUpdatInfo.update_type + "";
					trackActionEvent(appContext, 80006, task_id, update_url, update_type);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ApiRequests.requestInitSdk(appContext.getApplicationContext(),
				new IRequestCallback() {
					@Override
					public void onResponse(ResultInfo result) {
						// A null response leaves commonInitState at -1, and notifyInitResult then
						// takes its -1 branch.
						initResult = result;
						if (initResult == null) {
							notifyInitResult(gameCallBack, "", -1);
							return;
						}
						// Cleared before the code check, so a failed attempt leaves initBean null
						// and login retries init.
						initBean = null;
						if (initResult.code != 0) {
							// Code -1 keeps isServerInitOk true, so login may still retry. Any
							// other non-zero code sets it false and login stops retrying.
							if (initResult.code == -1) {
								EventTrackManager.getInstance().invokeTrackEvent(
										appContext.getApplicationContext(),
										1,
										10002, initResult.msg);
							} else {
								isServerInitOk = false;
								EventTrackManager.getInstance().invokeTrackEvent(
										appContext.getApplicationContext(),
										1,
										10003, initResult.msg);
							}
							boolean needDialog = MetaDataUtil
									.getCopyRightFlag(activity);
							if (needDialog) {
								initResult.msg = "";
							} else {
								initResult.msg = "" + initResult.msg;
							}
							Logger.d(LogMode.INIT,
									initResult.msg);
							ToastUtil.toastInfo(activity, initResult.msg);
							// State 1 makes notifyInitResult clear isInitPending and report the
							// failure code.
							commonInitState = 1;
							notifyInitResult(gameCallBack, initResult.msg, -1);
							return;
						}
						//解析融合初始化数据
						initBean = InitBean.parse(initResult.data);
						// initBean is used right after parsing, so InitBean.parse must return an
						// object for valid data.
						Logger.d(LogMode.INIT, initBean.toString());
						if (initBean.union != null && initBean.union.reportConfig != null) {
							MediaSdk.getInstance().setReportEvents(initBean.union.reportConfig.events);
						}
						// Set before notifyInitResult, which reports success only once the channel
						// side is also 0.
						commonInitState = 0;
						String h5Data;
						// 为h5游戏返回融合h5 url
						if (isH5Game && initBean.union != null) {
							// H5 games get the H5 url, or an empty string when no H5 config was
							// sent.
							h5Data = getH5Url(initBean.union.h5);
							Logger.d(LogMode.INIT, "init H5 url , h5Data = " + h5Data);
							notifyInitResult(gameCallBack, h5Data, 0);
						} else {
							notifyInitResult(gameCallBack, null, 0);
						}
						//TKID只保存一次
						if (initBean.union != null && !TextUtils.isEmpty(initBean.union.tkid)) {
							// A tkid from the server is stored only if none was saved before, so
							// the first tkid a device receives stays in use.
							if (TextUtils.isEmpty(TKIDUtils.getTKIDInfo(appContext))) {
								CommonParamMap.put("tkid", initBean.union.tkid);
								TKIDUtils.saveTKIDInfo(appContext, initBean.union.tkid);
							}
						}
						// Builds appUpdate and also saves it for the version comparison on the
						// next launch.
						appUpdate = buildAppUpdate(initBean);
						// 回调用户协议的配置信息
						executeAgreementConfigCallback(activity);
						// When an update dialog is due, isInitPending stays true until a button on
						// it, or on the low-storage dialog, clears it. Without one, init ends here
						// and the notice is shown.
						if (isForceUpdate(appUpdate)) {
							Logger.e(LogMode.INIT, "执行检查强更配置...需要强更");
							showLowMemoryDialog();
						} else {
							isInitPending = false;
							showNotice();
						}
					}
				});
	}

	/**
	 * Blocks init until two confirms. The first replaces the content and shows the dialog again;
	 * the second fetches domains and calls startInit. Cancel does nothing, so init never starts
	 * without confirming.
	 */
	private void showCountdownNotice() {
		final AgreementDialog dialog = new AgreementDialog(activity);
		dialog.setStyle(1);
		dialog.setContent(1, "");
		dialog.setButtonMode(1);
		dialog.setButtonText("");
		dialog.show();
		// The listener is attached after show, before any button can be tapped.
		dialog.setListener(new AgreementDialog.Listener() {
			@Override
			public void onConfirm() {
                if (!hasConfirmedNotice) {
                    dialog.setContent(2, "");
                    dialog.setButtonText("");
                    dialog.show();
                    hasConfirmedNotice = true;
                    return;
                }
                Logger.d(LogMode.INIT, "开始执行融合初始化流程...");
                ApiRequests.fetchDomains(activity, new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo result) {
                        startInit();
                    }
                });
			}

            @Override
            public void onCancel() {
            }
        });
	}

	/**
	 * On low storage only a storage warning is shown; its button clears isInitPending, and with
	 * update_type 1 the app exits. No update or notice dialog follows it. Otherwise the update
	 * prompt is tracked as 80001 and the update dialog opens.
	 */
	private void showLowMemoryDialog() {
		if (isLowStorage()) {
			lowStorageDialog = NoticeDialog.newNoticeDialog(
					activity,
					null,
					"",
					"手机内存不足，请及时清理内存更新到新版本",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isInitPending = false;
							if (lowStorageDialog != null
									&& lowStorageDialog.isShowing()) {
								lowStorageDialog.dismiss();
							}
							if (appUpdate.update_type == 1) {
								activity.finish();
								System.exit(0);
							}
						}
					}, "", null);
			lowStorageDialog.show();
		} else {
			//更新游戏提示框统计
			String task_id = initBean.union.updateCfg.taskId;
			String update_url = initBean.union.updateCfg.updateUrl;
			String update_type = initBean.union.updateCfg.updateType + "";
			trackActionEvent(appContext, 80001, task_id, update_url, update_type);
			showUpdateDialog(initInfo);
		}

	}

	/**
	 * 根据融合初始化数据创建版本升级信息并保存
	 */
	private AppUpdate buildAppUpdate(InitBean bean) {
		// Without an update config the field becomes null. Both the package id and the task id are
		// parsed with Integer.parseInt, so both must be numeric text or NumberFormatException
		// escapes the init callback.
		if (bean.union != null && bean.union.updateCfg != null) {
			AppUpdate update = appUpdate = new AppUpdate(PhoneInfoUtil.getGameVersion(activity),
					bean.union.updateCfg.updateUrl, 1, 0,
					Integer.parseInt(MetaDataUtil.get3kPackageId(activity)),
					bean.union.updateCfg.updateType,
					Integer.parseInt(bean.union.updateCfg.taskId),
					bean.union.updateCfg.title, bean.union.updateCfg.content);
			// Saved so that fetchAppConfig can compare last_app_version with the game version on
			// the next launch.
			Utils.setAppUpdateInfo(activity, update);
		} else {
			appUpdate = null;
		}
		return appUpdate;
	}

	/**
	 * 是否需要弹出更新提示
	 */
	private boolean isForceUpdate(AppUpdate update) {
		// Only is_update 1 can need a dialog. update_type 2 defers to
		// Utils.getUpdateDialogShowTime, and every other type always shows, so type 1 returns
		// true.
		if (update != null && update.is_update == 1) {
			if (update.content != null) {
				update.content = update.content.replace("", "<font");
				update.content = update.content.replace("", "</font><br/>");
			}
			return update.update_type == 2 ? Utils.getUpdateDialogShowTime(activity) : true;
		}
		return false;
	}

	/**
	 * 存储空间是否不足
	 *
	 * @return
	 */
	private boolean isLowStorage() {
		// -1 from getFreeSpace means the size is unknown, which counts as enough space. The limit
		// is 314572800 bytes, which is 300 MiB.
		long privateFreeStorage = SDCardUtils.getFreeSpace(activity, "apks");
		if (privateFreeStorage != -1
				&& privateFreeStorage < 314572800L) {
			return true;
		}
		return false;
	}

	protected void notifyInitResult(KKKGameCallBack callback, String data, int code) {
		// Combines the common and channel init states into at most one initOnFinish call per
		// report. commonInitState -1 means no init response was received. With that, a known
		// channel state reports any non-zero code, and an unknown channel state reports -1. Common
		// state 0 reports success only when channelInitState is 0; for example 0 and -1 report
		// nothing. Common state 1 clears isInitPending and reports the code.
		hideLoading();
		Logger.d(LogMode.INIT, "initChannelState = " + channelInitState
				+ " , initCommonSdkState = " + commonInitState);
		// Message 300, the WeChat app id registration, is posted whenever an init response exists,
		// whether it succeeded or failed.
		if (commonInitState != -1) {
			//加载微信APPID
			messageHandler.sendEmptyMessage(300);
			if (commonInitState == 0) {
				if (channelInitState != 0) {
					return;
				} else {
					Logger.d(LogMode.INIT, "");
				}
				callback.initOnFinish(0, data);
			} else {
				Logger.d(LogMode.INIT, "callInitSuccess：initChannelState=" + channelInitState + "\tinitCommonSdkState=" + commonInitState);
				isInitPending = false;
				callback.initOnFinish(code, data);
			}
		} else {
			if (channelInitState != -1) {
				if (code == 0) return;
				Logger.d(LogMode.INIT, "" + code);
				callback.initOnFinish(code, data);
			} else {
				Logger.d(LogMode.INIT, "");
				callback.initOnFinish(-1, "");
			}

		}

	}

	/**
	 * A null H5 config gives an empty url.
	 */
	private String getH5Url(H5Config h5Config) {
		String url = "";

		if (h5Config != null) {
			url = h5Config.url;
		}
		return url;
	}


	/**
	 * 游戏更新下载过程
	 *
	 * @param initInfo 初始化参数信息
	 */
	private void showUpdateDialog(KKKGameInitInfo initInfo) {
		// Posted to the UI thread because downloadUpdate creates and shows a dialog.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				downloadUpdate(initInfo);
			}
		});
	}


	private void downloadUpdate(final KKKGameInitInfo initInfo) {
		// 创建下载任务
		if (appUpdate == null || appUpdate.is_update != 1) return;
		// A missing url shows a long toast and stops; no dialog opens and isInitPending stays
		// true.
		if (TextUtils.isEmpty(appUpdate.update_url)) {
			Toast.makeText(activity, "下载链接为空，请联系客服", Toast.LENGTH_LONG).show();
			return;
		}
		String urlTmp = appUpdate.update_url;
		// The file name is the last path segment with ".apk" removed and "_.apk" added:
		// ".../game_1.2.apk" becomes "game_1.2_.apk". A url without a slash uses the whole string.
		int startIndex = urlTmp.lastIndexOf("/") + 1;
		int endIndex = urlTmp.length();
		String newApkName = urlTmp.substring(startIndex, endIndex).replace(".apk", "")
				+ "_.apk";
		File file = new File(SDCardUtils.getPrivatePath(this.appContext,
				"apks"));
		// The private apks directory is created when it is missing or when a plain file has that
		// name.
		if (!file.exists() || file.isFile()) {
			file.mkdirs();
		}
		File downfile = new File(file, newApkName);
		Logger.d("apk update url : " + appUpdate.update_url);
		Logger.d("apk downfile : " + downfile.getAbsolutePath());
		// The job is only created here. It starts on the update button or when NetworkReceiver
		// sees the network come back.
		this.downloadJob = new DownloadJob(this.activity, appUpdate.update_url,
				downfile, 1);
		this.downloadJob.setType(1);
		this.downloadJob.setName("");
		this.downloadJob.setDownloadJobListener(new DownloadJobListener() {

			@Override
			public void onDownloading(DownloadJob downloadJob, long event) {
				Logger.d("apk downloading " + event);
				// Progress goes to messageHandler as message 101 and, separately, to the dialog
				// directly.
				Message msg = new Message();
				msg.what = 101;
				msg.obj = Long.valueOf(event);
				messageHandler.sendMessage(msg);
				updateDialog.setProgress(downloadJob.getProgress());
                if (downloadJob.getProgress() == 100) {
                    Logger.d("down downloading 100% progress");
                }
			}

			@Override
			public void onDownloadStateChanged(DownloadJob downloadJob,
											   int newState) {
				Logger.d("apk onDownloadStateChanged state=" + newState);
				if (newState == DownloadJob.STATE_COMPLETED) {
					// 下载完成
					if (messageHandler != null) {
						messageHandler.sendEmptyMessageDelayed(100, 0);
					}
				} else if (newState == DownloadJob.STATE_ERROR) {
					// 下载失败：结束下载状态，可再次点击更新
					isDownloading = false;
					// State 1 lets the user tap update again, and message 102 shows the error
					// toast.
					updateDialog.setState(1);
					if (messageHandler != null) {
						messageHandler.sendEmptyMessageDelayed(102, 0);
					}
				}
			}
		});
		// An apk already downloaded opens the dialog in state 3 with the install file at 100%.
		// Otherwise it opens in state 1 with the download target, and state 2 is set when the
		// download starts.
		boolean downloaded = SDCardUtils.isApkFileExists(downfile);
		//提示用户更新信息的弹窗
		if (downloaded) {
			updateDialog = buildUpdateDialog(appUpdate);
			updateDialog.setProgress(100);
			updateDialog.setState(3);
			updateDialog.setInstallFile(downfile);
			updateDialog.show();
		} else {
			updateDialog = buildUpdateDialog(appUpdate);
			updateDialog.setDownloadFile(downfile);
			updateDialog.setState(1);
			updateDialog.show();
		}
	}


	/**
	 * 创建游戏版本升级的提示对话框
	 */
	private UpdateDialog buildUpdateDialog(final AppUpdate appUpdate) {
		// The same dialog carries both buttons: the first downloads, the second skips or exits.
		UpdateDialog dialog = new UpdateDialog(
				activity);
		dialog.setUrl(appUpdate.update_url);
		dialog.setContent(appUpdate.title, appUpdate.content, appUpdate.update_type);
		dialog.setListeners(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Channel 0 with a TapTap app id sends the user to the store page, through the app
				// scheme when the app is installed or the web page otherwise, and never downloads.
				if (!TextUtils.isEmpty(tapTapAppId) && channelId == 0) {
					if (Utils.isTapTapAvilible(appContext)) {
						Uri uri = Uri.parse("taptap://taptap.com/app?app_id=" + tapTapAppId
								+ "&source=outer|update");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						appContext.startActivity(intent);
					} else {
						Uri uri = Uri.parse("https://www.taptap.com/app/" + tapTapAppId);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						appContext.startActivity(intent);
					}
					return;
				}
				// While a download is running, a second tap is ignored.
				if (isDownloading) {
					Logger.d("已经在下载中");
					return;
				}
				updateDialog.setState(2);
				downloadJob.start();
				isDownloading = true;
				String task_id = initBean.union.updateCfg.taskId;
				String update_url = initBean.union.updateCfg.updateUrl;
				String update_type = initBean.union.updateCfg.updateType + "";
				trackActionEvent(appContext, 80003, task_id, update_url, update_type);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The skip is tracked as 80002 and clears isInitPending, which releases a deferred
				// login.
				String task_id = initBean.union.updateCfg.taskId;
				String update_url = initBean.union.updateCfg.updateUrl;
				String update_type = initBean.union.updateCfg.updateType + "";
				trackActionEvent(appContext, 80002, task_id, update_url, update_type);
				updateDialog.dismiss();
				isInitPending = false;
				// update_type 1 cannot be skipped: the app exits. Other types go on to the notice.
				if (appUpdate.update_type == 1) {
					// 强制更新
					activity.finish();
					System.exit(0);
				} else {
					// 继续显示公告
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showNotice();
						}
					});

				}
			}
		});
		return dialog;
	}

	/**
	 * 显示融合接口内容的公告信息
	 */
	final void showNotice() {
		// Needs initBean from a successful init. It returns with no notice config or when the
		// activity is gone.
		if (initBean.union == null || initBean.union.notice == null)
			return;
		try {
			if (activity == null || activity.isFinishing())
				return;
			String title = initBean.union.notice.title;
			String content = initBean.union.notice.content;
			int url_type = initBean.union.notice.urlType;
			String url = initBean.union.notice.url;
			String landscapeImage = initBean.union.notice.landscapeImage;
			String portraitImage = initBean.union.notice.portraitImage;
			int noRemind = initBean.union.notice.noRemind;
			// exitMode is set here, before the no-remind check, so login and the notice actions
			// see it even when no notice is shown.
			exitMode = initBean.union.notice.exitMode;
			// With noRemind 0 the notice is skipped when Utils.getDialogShowTimeByTypeId returns
			// false for the "#" key.
			boolean isDismiss = (noRemind == 0) && !Utils.getDialogShowTimeByTypeId(activity, "#");
			if (isDismiss) return;
			// 未返回海报，弹出文字公告
			if (TextUtils.isEmpty(portraitImage)) {
				// Without a portrait image a text notice of type 2000 is built. Force mode applies
				// only with exitMode 1, url_type 1 and a url.
				HashMap<String, Object> posterMap = new HashMap<String, Object>();
				posterMap.put("title", title);
				posterMap.put("content", content);
				posterMap.put("actionCount", 1);
				posterMap.put("url", url);
				posterMap.put("url_type", url_type);
				if (TextUtils.isEmpty(url)) {
					posterMap.put("leftAction", "");
				} else {
					posterMap.put("leftAction", "");
				}

				announcementDialog = buildNoticeDialog(
						2000, posterMap);
				if (exitMode == 1) {
					if (url_type == 1 && !TextUtils.isEmpty(url)) {
						announcementDialog.setForceMode();
					}
				}
				announcementDialog.show();
			} else {
				// Image notices pick the portrait or landscape image by the current orientation.
				int orientation = activity.getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					noticeDialog = ImageNoticeDialog.create(activity, portraitImage, url,
							title, url_type);
				} else {
					noticeDialog = ImageNoticeDialog.create(activity, landscapeImage,
							url, title, url_type);
				}
				if (noticeDialog != null) {
					noticeDialog.show();
				}
			}
		} catch (Exception e) {
			// 公告异常不阻塞游戏初始化
			e.printStackTrace();
			Log.e("commonsdk", "融合公告解析出现异常");
		}
	}

	/**
	 * Every notice built here shares dialogListener, so actions go through its onAction.
	 */
	private PosterDialog buildNoticeDialog(int postType, HashMap<String, Object> posterMap) {
		PosterDialog.Builder builder = new PosterDialog.Builder(activity);
		builder.setType(postType);
		builder.setData(posterMap);
		builder.setListener(dialogListener);
		return builder.build();
	}

	/**
	 * Tracks update events in category 8, always with "0" as the second field.
	 */
	public static void trackActionEvent(Context context, int event_id, String task_id, String update_url, String update_type) {
		Logger.d("" + event_id);
		EventTrackManager.getInstance().invokeTrackEvent(
				context.getApplicationContext(), 8, event_id,
				task_id, "0", update_url, update_type);
	}

	public static void trackCommonEvent(Context context, int event_id) {
		// Reads the update config from the static initBean, so it needs a successful init that
		// included updateCfg.
		String task_id = initBean.union.updateCfg.taskId;
		String update_url = initBean.union.updateCfg.updateUrl;
		String update_type = initBean.union.updateCfg.updateType + "";
		trackActionEvent(context, event_id, task_id, update_url, update_type);
	}


	/**
	 * 本地校验充值参数的合理性
	 *
	 * @param activity 上下文
	 * @param param  充值参数
	 */
	private boolean validateChargeInfo(Activity activity,
									KKKGameChargeInfo param) {
		// Checks run in order and the first failure shows a toast and returns false. An amount or
		// rate of 0 passes; only negative values fail.
		if (param.getAmount() < 0) {
			ToastUtil.toastInfo(activity, "");
			return false;
		}
		if (TextUtils.isEmpty(param.getServerName())) {
			ToastUtil.toastInfo(activity, "");
			return false;
		}
		if (TextUtils.isEmpty(param.getRoleLevel())) {
			ToastUtil.toastInfo(activity, "");
			return false;
		}
		// An empty sociaty is not an error; it is set to "none" on the charge copy.
		if (TextUtils.isEmpty(param.getSociaty())) {
			Logger.d("");
			param.setSociaty("none");
		}
		if (TextUtils.isEmpty(param.getLastMoney())) {
			ToastUtil.toastInfo(activity, "");
			return false;
		}
		if (TextUtils.isEmpty(param.getVipLevel())) {
			ToastUtil.toastInfo(activity, "");
			return false;
		}
		// 回调地址可由服务端配置，游戏可不传（如 cocos 游戏的支付），只提示不拦截
		if (TextUtils.isEmpty(param.getCallbackURL())) {
			// A missing callback url only shows a toast and does not stop the charge.
			ToastUtil.toastInfo(activity, "");
		}
		if (TextUtils.isEmpty(param.getRoleId())) {
			ToastUtil.toastInfo(activity, "");
			return false;
		}
		if (TextUtils.isEmpty(param.getServerId())) {
			ToastUtil.toastInfo(activity, "");
			return false;
		}
		if (TextUtils.isEmpty(param.getProductName())) {
			ToastUtil.toastInfo(activity, "");
			return false;
		}
		if (param.getRate() < 0) {
			ToastUtil.toastInfo(activity, "");
			return false;
		}
		return true;
	}

	/**
	 * Sends a data event with no option type, version or role.
	 */
	public void trackDataEvent(Context context, String eventName) {
		postDataEvent(context, eventName, null, null, null);
	}

	/**
	 * Adds role fields to the event; used by the three role reports.
	 */
	public void trackDataEvent(Context context, String eventName, KKKGameRoleData roleData) {
		postDataEvent(context, eventName, null, null, roleData);
	}

	public void postDataEvent(final Context context, String eventName, final String opt_type,
							  final String version, final KKKGameRoleData roleData) {
		// The name is lower-cased, so the "sdk_privacy" comparison below matches however the event
		// name was cased.
		final String lowerName = eventName.toLowerCase();
		Logger.d("" + lowerName + " on new thread running");
		// Built and sent on a ThreadManager thread, so the caller never waits.
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				DataInsideEntity dataInsideEntity;
				// Privacy events use the DataInsideEntity constructor without a context; all
				// others pass the context.
				if ("sdk_privacy".equals(lowerName)) {
					dataInsideEntity = new DataInsideEntity();
				} else {
					dataInsideEntity = new DataInsideEntity(context);
				}
				dataInsideEntity.pn = lowerName;
				dataInsideEntity.game_id = MetaDataUtil.getGameId(context);
				// device_uuid and utma are read with toString, so CommonParamMap must already hold
				// both.
				dataInsideEntity.device_uuid = CommonParamMap.get("device_uuid").toString();
				dataInsideEntity.utma = CommonParamMap.get("utma").toString();
				dataInsideEntity.channel = FuseSdk.channelName;
				dataInsideEntity.from_id = "" + MetaDataUtil.getChanleId(context);
				dataInsideEntity.platform_version = MetaDataUtil.getChannelName(context);
				dataInsideEntity.version = constants != null ? constants.sdkVersion : "";
				dataInsideEntity.package_id = MetaDataUtil.get3kPackageId(context);
				// A null user id or guid is sent as an empty string.
				if (CommonBackLoginInfo.getInstance().userId != null) {
					dataInsideEntity.user_id = CommonBackLoginInfo.getInstance().userId;
				} else {
					dataInsideEntity.user_id = "";
				}
				if (CommonBackLoginInfo.getInstance().guid != null) {
					dataInsideEntity.guid = CommonBackLoginInfo.getInstance().guid;
				} else {
					dataInsideEntity.guid = "";
				}
				dataInsideEntity.reg_type = CommonBackLoginInfo.getInstance().reg_type;
				// opt_type and the privacy version are set only when non-empty.
				if (!TextUtils.isEmpty(opt_type)) {
					dataInsideEntity.opt_type = opt_type;
				}
				if (!TextUtils.isEmpty(version)) {
					dataInsideEntity.user_privacy_version = version;
				}
				// Role fields are added only when roleData was passed.
				if (roleData != null) {
					dataInsideEntity.role_id = roleData.getRoleId();
					dataInsideEntity.role_level = roleData.getRoleLevel();
					dataInsideEntity.role_name = roleData.getRoleName();
					dataInsideEntity.vip_level = roleData.getVipLevel();
					dataInsideEntity.balance = roleData.getUserMoney();
					dataInsideEntity.server_id = roleData.getServerId();
					dataInsideEntity.server_name = roleData.getServerName();
				}
				// A failure while posting is caught and printed, and never reaches the caller.
				try {
					AlbeZaPluginSdk.getInstance().postDomesticDataV2(context, dataInsideEntity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private CircleProgressLoadingDialog loadingDialog;

	/**
	 * Built once with the stored activity and reused for every later show.
	 */
	private CircleProgressLoadingDialog getLoadingDialog() {
		if (loadingDialog == null) {
			CircleProgressLoadingDialog.Builder builder = new CircleProgressLoadingDialog.Builder(activity);
			loadingDialog = builder.build();
		}
		return loadingDialog;
	}

	public void showLoading() {
		loadingDialog = getLoadingDialog();
		// The instance is created even when the activity is finishing, but it is not shown then.
		if (activity.isFinishing()) {
			return;
		}
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Does nothing once the activity is finishing.
	 */
	public void hideLoading() {
		if (activity.isFinishing()) {
			return;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// Dismissed through runOnUiThread, so init callbacks on any thread can hide the
			// dialog.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingDialog.dismiss();
				}
			});
		}
	}

	/**
	 * 兼容没有广告插件包的情况
	 *
	 * @return
	 */
	private boolean isVideoPluginAvailable() {
		// The ad plugin class may be absent from the package; a missing class gives false instead
		// of a crash.
		try {
			Class.forName("cn.draritro.gamesdk.fuse.media.plugins.TouTiaoAdVideoPlugin");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	private boolean isCaptureAvailable() {
		// Same reflection check for the capture SDK class.
		try {
			Class.forName("cn.draritro.capture.KKKCaptureSdk");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Holds the exit dialog so onExitConfirm can dismiss it.
	 */
	TipsConfirmDialog exitDialog = null;

	public void showExitDialog(Activity activity) {
		// Uses a different flag, getTencentYunClientEnable, from the getYunClientEnable check in
		// the other methods.
		if (MetaDataUtil.getTencentYunClientEnable(activity)) {
			YunPluginManager.getInstance().invokeWeiClientShowExitDialog(activity);
			return;
		}
		exitDialog = DialogUtil.createExitDialog(activity, v -> onExitConfirm(v));
		exitDialog.show();
	}

	/**
	 * The exit result goes to the game through implCallback, which exists only after
	 * initChannelSdk succeeded; before that the dialog just closes.
	 */
	private void onExitConfirm(View v) {
		if (exitDialog != null) exitDialog.dismiss();
		if (implCallback != null) implCallback.exitViewOnFinish(0, "");
	}

	/**
	 * 初始化欢迎页面
	 *
	 * @param activity
	 * @param callBack
	 */
	public void initWelcomeActivity(Activity activity, ICallback callBack) {
		// Always hands off to YunPluginManager, with no flag check.
		YunPluginManager.getInstance().initWelcomeActivity(activity, callBack);
	}


}
