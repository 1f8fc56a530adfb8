/*
 * Acts as the front end of the SDK API: it checks the game's arguments, shows a toast when a
 * required value is missing, and passes each call on to one SdkController built in the
 * constructor. The constructor reads a host type from shared preferences into a ChannelConfig and
 * gives the same SdkConfig to that config and to the controller, so both read one configuration.
 * init keeps the first activity and context it receives. Several lifecycle forwards later use that
 * stored activity instead of their argument, so init should run before them. Channel-specific
 * branches are keyed on the host type that SdkConfig reports.
 */
package cn.welmefen.control;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.welmefen.common.api.ActivityCallback;
import cn.welmefen.common.api.ControllerExtension;
import cn.welmefen.common.api.SdkApi;
import cn.welmefen.common.api.SdkCallback;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.common.impl.Channel0Impl;
import cn.welmefen.common.util.NetworkUtils;
import cn.welmefen.common.util.SdkConfig;
import cn.welmefen.common.util.SdkLog;
import cn.welmefen.common.util.SdkUtils;
import cn.welmefen.common.util.ToastUtils;

public class SdkController2 implements SdkApi {
	private SdkController2 self;
	private SdkFlag sdkFlag = SdkFlag.NONE;
	private SdkConfig metaDataUtil;
	/**
	 * Static, so it is shared by every instance; only bindPhone writes it.
	 */
	public static ActivityCallback callback;

	private SdkController impl;

	/**
	 * Set by init only while still null, and replaced by attachApplication(Application). If
	 * attachApplication runs first, init keeps the application here.
	 */
	private Context context;
	/**
	 * Set once by the first init call. onPause, onResume, onStop, onDestroy, onNewIntent,
	 * onActivityResult and bindPhone's success path read it, and it is null until init has run.
	 */
	private android.app.Activity activity;
	private ChannelConfig host;

	/**
	 * The order matters: the ChannelConfig is built first, then it gets the same SdkConfig
	 * instance that is passed into the SdkController, so host and controller share one
	 * configuration.
	 */
	public SdkController2(Context context, SdkFlag flag) {
		sdkFlag = flag;
		int hostType = getHostType(context);
		host = new ChannelConfig(flag, hostType);
		metaDataUtil = new SdkConfig(sdkFlag);
		host.helper = metaDataUtil;
		impl = new SdkController(sdkFlag, metaDataUtil);
		self = this;
	}

	public int getHostType(Context context) {
		SharedPreferences pref = context.getSharedPreferences("host",
				Context.MODE_PRIVATE);
		// Reads the key "host" from a private preferences file also named "host", and returns 3
		// when the key has never been written.
		return pref.getInt("host", 3);
	}

	/**
	 * 初始化方法
	 * 
	 * @param activity
	 * @param info
	 *            初始化参数 如 参数为空或null,初始化失败
	 */
	@Override
	public void init(android.app.Activity activity, SdkInitInfo info,
			SdkCallback sdkCallback) {
		// Only the first activity is kept; a later init with another activity does not replace the
		// stored one.
		if (this.context == null) {
			this.context = activity;
		}
		if (this.activity == null) {
			this.activity = activity;
		}
		// Fills in the flag, host and config on the caller's info object before it goes to the
		// controller, so the controller receives them inside info.
		info.setSdkFlag(sdkFlag);
		info.setHost(host);
		info.setMetaDataUtil(metaDataUtil);
		host.environment = info.getFromId3k();
		if (NetworkUtils.isDebugMode(activity)) {
			info.setDebug(true);
		}
		// Appending "" turns the game id into a string, so a stored id of 0 becomes "0" and is
		// rejected by the next check like an empty one.
		String gameId = metaDataUtil.readGameId(activity) + "";
		if (!TextUtils.isEmpty(gameId) && !gameId.equals("0")) {
			// A negative rate or an empty product name stops init here: the controller is never
			// called, and the callback gets "初始化失败" with code -1.
			if (info.getRate() < 0 || TextUtils.isEmpty(info.getProductName())) {
				ToastUtils.show(activity, "初始化参数错误！");
				sdkCallback.onFailure("初始化失败", -1);
				return;
			}
			if (impl == null) {
				SdkLog.printLog("mImpl == null");
			}
			impl.initSdk(activity, info, sdkCallback, null);
		} else {
			// Uses the stored activity, which the lines above have just set if it was null.
			ToastUtils.show(this.activity, "manifest.xml没有填3KWAN_GAMEID等参数");
			sdkCallback.onFailure("初始化失败", -1);
		}

	}

	/**
	 * 拉起登录界面
	 * 
	 * @param activity
	 */
	@Override
	public void showLogin(android.app.Activity activity, SdkLoginInfo info) {
		Log.i("commonsdk", "showLoginView");
		impl.showLogin(activity, info);
	}

	/**
	 * 拉起充值界面
	 * 
	 * @param activity
	 * @param info
	 */
	@Override
	public void charge(android.app.Activity activity, SdkChargeInfo info) {
		System.out.println("进行充值");
		// Nothing happens beyond the toast when validation fails; the controller only sees orders
		// that passed every check.
		if (checkChargeInfo(activity, info)) {
			// Moves the game's callback info into the CP field and blanks the original before
			// forwarding, so the controller receives an empty callback info.
			info.setCallBackInfoCP(new String(info.getCallBackInfo()));
			info.setCallBackInfo("");
			// A null or whitespace-only description is replaced with one built from the order by
			// SdkUtils.buildDescription.
			if (info.getDes() == null || info.getDes().trim().isEmpty()) {
				info.setDes(SdkUtils.buildDescription(info));
			}
			impl.charge(activity, info);
		}
	}

	/**
	 * The checks run in a fixed order and stop at the first failure, so only one toast appears per
	 * call. An amount or rate of exactly 0 passes, because only values below 0 are rejected.
	 */
	private boolean checkChargeInfo(Activity activity, SdkChargeInfo info) {
		boolean result = false;
		if (info.getAmount() < 0) {
			ToastUtils.show(activity, "Amount 不能小于0");
		} else if (getChannelCode(activity) == 11
				&& !checkChargeExtraInfo(activity, info)) {
		} else if (TextUtils.isEmpty(info.getCallbackURL())) {
			ToastUtils.show(activity, "CallbackURL 不能为空");
		} else if (TextUtils.isEmpty(info.getRoleId())) {
			ToastUtils.show(activity, "RoleId 不能为空");
		} else if (TextUtils.isEmpty(info.getServerId())) {
			ToastUtils.show(activity, "ServerId 不能为空");
		} else if (TextUtils.isEmpty(info.getProductName())) {
			ToastUtils.show(activity, "ProductName 不能为空");
		} else if (info.getRate() < 0) {
			ToastUtils.show(activity, "Rate 不能小于0");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Applies only to channel 11, and shows its own toast, which is why the matching branch in
	 * checkChargeInfo is empty. For example, if ServerName is set but RoleLevel is empty, it shows
	 * "RoleLevel 不能为空" and returns false.
	 */
	private boolean checkChargeExtraInfo(Activity activity, SdkChargeInfo info) {
		boolean result = false;
		if (TextUtils.isEmpty(info.getServerName())) {
			ToastUtils.show(activity, "ServerName 不能为空");
		} else if (TextUtils.isEmpty(info.getRoleLevel())) {
			ToastUtils.show(activity, "RoleLevel 不能为空");
		} else if (TextUtils.isEmpty(info.getSociaty())) {
			ToastUtils.show(activity, "Sociaty 不能为空");
		} else if (TextUtils.isEmpty(info.getLastMoney())) {
			ToastUtils.show(activity, "LastMoney 不能为空");
		} else if (TextUtils.isEmpty(info.getVipLevel())) {
			ToastUtils.show(activity, "VipLevel 不能为空");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public boolean isLoggedIn(android.app.Activity activity) {
		return impl.isLoggedIn(activity);
	}

	/**
	 * 重新登录接口，未登录时改为拉起登录界面
	 */
	@Override
	public void reLogin(final android.app.Activity activity,
			SdkLoginInfo loginInfo) {
		Log.i("commonsdk", "showReLogionView");
		// For any host type other than 0, a user not yet logged in is sent to showLogin instead.
		// Host type 0 always goes straight to the controller's reLogin.
		if (metaDataUtil.readHostType(activity) != 0
				&& !CommonBackLoginInfo.getInstance().isLogined) {
			Log.i("commonsdk", "no login in,going to login");
			this.showLogin(activity, loginInfo);
		} else {
			impl.reLogin(activity, loginInfo);
		}
	}

	@Override
	public boolean isAccountCenterShown(android.app.Activity activity) {
		return impl.isAccountCenterShown(activity);
	}

	@Override
	public void onResumeOrPause(android.app.Activity activity, boolean flag) {
		// The controller is called twice per transition: once through onResumeOrPause with the
		// given activity, then again through onResume or onPause with the stored activity.
		impl.onResumeOrPause(activity, flag);
		if (flag == true) {
			Log.i("commonsdk", "onResume");
			this.onResume(activity);
		} else {
			Log.i("commonsdk", "onPause");
			this.onPause(activity);
		}
	}

	/**
	 * 释放接口
	 * 
	 * @param activity
	 */
	@Override
	public void release(android.app.Activity activity) {
		Log.i("commonsdk", "********* DoRelease 释放接口调用*******");
		// A null activity is skipped without any message.
		if (activity != null) {
			impl.release(activity);
		}
	}

	/**
	 * 角色进入统计接口
	 */
	@Override
	public void reportRoleEnter(final android.app.Activity activity,
			SdkExtendData roleInfo) {
		Log.d("commonsdk", "****角色进入统计接口**");
		// If UserMoney or VipLevel is empty, the report is dropped and a toast is shown on the UI
		// thread, because this method may be called off the main thread.
		if (TextUtils.isEmpty(roleInfo.getUserMoney())
				|| TextUtils.isEmpty(roleInfo.getVipLevel())) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					ToastUtils.show(activity,
							"缺少UserMoney,VipLevel参数，请参考运营统计接口文档");
				}
			});
		} else {
			impl.reportRoleEnter(activity, roleInfo);
		}
	}

	@Override
	public void reportRoleCreate(android.app.Activity activity,
			SdkExtendData data) {
		Log.d("commonsdk", "****角色创建统计接口**");
		impl.roleCreate2(activity, data);
	}

	@Override
	public void reportRoleUpgrade(android.app.Activity activity,
			SdkExtendData data) {
		Log.d("commonsdk", "****角色升级统计接口**");
		impl.roleLevelUpdate2(activity, data);
	}

	@Override
	public void onUpgradeApk(Context context, boolean auto, Handler handler) {
		Log.d("commonsdk", "****升级apk接口**");
		// Runs only when the controller also implements ControllerExtension; otherwise the call
		// does nothing.
		if (impl instanceof ControllerExtension) {
			ControllerExtension baseimpl = (ControllerExtension) impl;
			baseimpl.upgradeApk(context, auto, handler);
		}
		if (getChannelCode(context) == 75) {
		}
	}

	@Override
	public void onDestroy(android.app.Activity activity) {
		// Ignores its argument and uses the activity stored by init.
		impl.onDestroy(this.activity);
	}

	@Override
	public void exit() {
		if (impl instanceof ControllerExtension) {
			ControllerExtension baseImpl = (ControllerExtension) impl;
			baseImpl.exit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("commonsdk", "onActivityResult");
		impl.onActivityResult(this.activity, requestCode, resultCode, data);
	}

	public void onPause(android.app.Activity activity) {
		impl.onPause(this.activity);
	}

	public void onResume(android.app.Activity activity) {
		impl.onResume(this.activity);
	}

	@Override
	public void onStop(android.app.Activity activity) {
		impl.onStop(this.activity);
	}

	@Override
	public void onStart(android.app.Activity activity) {
		// Unlike the other lifecycle forwards, this one passes the caller's activity.
		impl.onStart(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		impl.onNewIntent(this.activity, intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (metaDataUtil.readHostType(context) == 92) {
		}
	}

	@Override
	public int getChannelCode(Context context) {
		// Reads the host type from SdkConfig, which is a different source from the preferences
		// value that getHostType reads.
		return metaDataUtil.readHostType(context);
	}

	@Override
	public String getPlatformName(Context context) {
		// Only under the KKK flag do channels 132 and 143 take this value from the controller.
		// Every other case reads the platform name from the config.
		if (sdkFlag == SdkFlag.KKK) {
			if (getChannelCode(context) == 132) {
				return impl.getChannelToken();
			}
			if (getChannelCode(context) == 143) {
				return impl.getChannelCode();
			}
		}
		return metaDataUtil.readPlatformName(context);
	}

	@Override
	public String getSdkVersion() {
		return impl.getSdkVersion();
	}

	@Override
	public String getGameId() {
		return impl.getGameId();
	}

	@Override
	public String getHostUrl() {
		return host.hostUrl;
	}

	@Override
	public String getUserId(android.app.Activity activity) {
		// Prefers the user id from the login singleton, and falls back to the controller's default
		// when it is null or empty.
		String userId = CommonBackLoginInfo.getInstance().userId;
		if (TextUtils.isEmpty(userId)) {
			userId = impl.getDefaultUserId();
		}
		return userId;
	}

	@Override
	public void onAttach(Context c) {
		impl.attachContext(c);
	}

	@Override
	public void attachApplication(Application application, Context base) {
		impl.attachApplication(application, base);
	}

	@Override
	public void attachApplication(Application application) {
		// Stores the application as the context, so a later init finds context already set and
		// leaves it as is.
		this.context = application;
		impl.initGamesApi(application);
	}

	@Override
	public boolean isSupportedFeature(Context context) {
		return impl.isSupported();
	}

	@Override
	public void setChannelParam(String params) {
		impl.onStringEvent(params);
	}

	@Override
	public void setExtraParam(String param) {
		int hosttype = metaDataUtil.readHostType(context);
		if (hosttype == 120 && !TextUtils.isEmpty(param)) {
		}
	}

	@Override
	public void onBackPressed(android.app.Activity activity) {
		if (impl instanceof ControllerExtension) {
			ControllerExtension baseImpl = (ControllerExtension) impl;
			baseImpl.onBackPressed(activity);
		}
	}

	@Override
	public void openIntent(Context context, Intent intent) {
		// A null context makes the call do nothing.
		if (context != null) {
			// 带有 gm_url 时直接打开，否则交给渠道实现处理
			String url = intent.getStringExtra("gm_url");
			if (url == null || url.isEmpty()) {
				impl.openGmPage(context, intent);
			} else {
				context.startActivity(intent);
			}
		}
	}

	@Override
	public int getAdStatus() {
		int statusCode = 0;
		// Stays 0 unless the host type is 0, in which case the static Channel0Impl status is
		// returned.
		if (metaDataUtil.readHostType(context) == 0) {
			statusCode = Channel0Impl.getAdStatus();
		}
		return statusCode;
	}

	@Override
	public void setCallback(ActivityCallback callback) {
		if (metaDataUtil.readHostType(context) == 12) {
		}
	}

	@Override
	public void setActivityCallback(Activity activity, ActivityCallback cb) {
		impl.setActivityCallback(activity, cb);
	}

	@Override
	public void setCallbackTarget(ActivityCallback callback) {
		impl.queryStatus(callback);
	}

	@Override
	public void bindPhone(final Context context, ActivityCallback callback,
			final Intent intent) {
		// Stores the caller's callback statically before the query; the query below does not use
		// it.
		SdkController2.callback = callback;
		impl.queryStatusString(new ActivityCallback() {

			@Override
			public void onSuccess(final String url) {
				// Posts to the main looper of the stored activity, so init must have run before
				// the query succeeds.
				Handler handler = new Handler(activity.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Setting gm_url makes openIntent start the intent directly instead of
						// calling openGmPage.
						intent.putExtra("gm_url", url);
						openIntent(context, intent);
					}
				});
			}

			@Override
			public void onFailure(String errWhat, int errCode) {
				// On failure the error is only logged; the caller gets no response here.
				Log.e("commonsdk", "showBindPhoneView.onFailure");
			}
		});
	}
}
