package cn.draritro.commonsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.api.KKKCallback;
import cn.draritro.commonsdk.api.PermissionCallBack;
import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;
import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.ToastUtil;

/**
 * The game's entry to the SDK: each call goes to the KKKGameSdk call of the same role, and the
 * SDK's (code, result) callbacks come back to the game's CommonSdkCallBack as (result, code).
 * Calls that need the SDK started are dropped with a log until initCommonSdk has run.
 */
public class CommonSdkManger {
	private static final String TAG = "commonsdk";
	private static CommonSdkManger instance;

	private Activity activity;

	public static synchronized CommonSdkManger getInstance() {
		if (instance == null) {
			instance = new CommonSdkManger();
		}
		return instance;
	}

	private boolean isInited(String method) {
		if (activity == null) {
			Log.e(TAG, method + ": initCommonSdk has not been called");
			return false;
		}
		return true;
	}

	public void initCommonSdk(Activity activity, CommonSdkInitInfo initInfo, final CommonSdkCallBack callBack) {
		this.activity = activity;
		KKKGameSdk.getInstance().init(activity, initInfo.getInfo(), new KKKGameCallBack() {
			@Override
			public void initOnFinish(int code, String msg) {
				// The fuse core reports a plain success with no text; the game shows the text as is.
				callBack.initOnFinish(msg == null ? "" : msg, code);
			}

			@Override
			public void loginOnFinish(int code, String msg) {
				callBack.loginOnFinish(msg, code);
			}

			@Override
			public void logoutOnFinish(int code, String msg) {
				callBack.logoutOnFinish(msg, code);
			}

			@Override
			public void chargeOnFinish(int code, String msg) {
				callBack.chargeOnFinish(msg, code);
			}

			@Override
			public void exitViewOnFinish(int code, String msg) {
				callBack.exitViewOnFinish(msg, code);
			}

			@Override
			public void reloginOnFinish(int code, String msg) {
				callBack.ReloginOnFinish(msg, code);
			}

			@Override
			public void extendFunctionOnFinish(String function, String msg) {
				if ("realName".equals(function)) {
					callBack.realNameOnFinish(CommonBackLoginInfo.getInstance().age);
				}
			}
		});
	}

	public void setDebug(boolean debug) {
		Logger.DEBUG = debug;
		ToastUtil.DEBUG = debug;
	}

	public String getCurrentUserId(Activity activity) {
		return KKKGameSdk.getInstance().getCurrentUserId(activity);
	}

	/**
	 * The login info is not used: the SDK's login view chooses the account itself.
	 */
	public void showLoginView(Activity activity, Object loginInfo) {
		if (isInited("showLoginView")) {
			KKKGameSdk.getInstance().login(activity);
		}
	}

	public void showReLogionView(Activity activity, Object loginInfo) {
		if (isInited("showReLogionView")) {
			KKKGameSdk.getInstance().reLogin(activity);
		}
	}

	/**
	 * The SDK has one call for switching and leaving the account: its result comes back as
	 * ReloginOnFinish or logoutOnFinish.
	 */
	public void logOut(Activity activity) {
		if (isInited("logOut")) {
			KKKGameSdk.getInstance().reLogin(activity);
		}
	}

	public void showChargeView(Activity activity, CommonSdkChargeInfo chargeInfo) {
		if (isInited("showChargeView")) {
			KKKGameSdk.getInstance().charge(activity, chargeInfo.getInfo());
		}
	}

	public void sendExtendData(Activity activity, CommonSdkExtendData extendData) {
		if (isInited("sendExtendData")) {
			KKKGameSdk.getInstance().roleLogin(activity, extendData.getData());
		}
	}

	public void sendExtendDataRoleCreate(Activity activity, CommonSdkExtendData extendData) {
		if (isInited("sendExtendDataRoleCreate")) {
			KKKGameSdk.getInstance().roleCreate(activity, extendData.getData());
		}
	}

	public void sendExtendDataRoleLevelUpdate(Activity activity, CommonSdkExtendData extendData) {
		if (isInited("sendExtendDataRoleLevelUpdate")) {
			KKKGameSdk.getInstance().roleLevelUpdate(activity, extendData.getData());
		}
	}

	public boolean hasExitView(Activity activity) {
		return KKKGameSdk.getInstance().hasExitView(activity);
	}

	public void ShowExitView(Activity activity) {
		if (isInited("ShowExitView")) {
			KKKGameSdk.getInstance().showExitView(activity);
		}
	}

	public void showPersonView(Activity activity) {
		if (isInited("showPersonView")) {
			KKKGameSdk.getInstance().showPersonView(activity);
		}
	}

	/**
	 * Read from the app's config, so it answers before init.
	 */
	public int getPlatformChanleId(Context context) {
		return MetaDataUtil.getPlatformChannelId(context);
	}

	public String getKKKChanleId(Context context) {
		return MetaDataUtil.getChanleId(context);
	}

	public int getUserAge() {
		if (!isInited("getUserAge")) {
			return 0;
		}
		Object age = KKKGameSdk.getInstance().extendFunctionExecute(activity, "getUserAge", null);
		return age instanceof Integer ? (Integer) age : 0;
	}

	public void postGiftCode(String code) {
		if (isInited("postGiftCode")) {
			KKKGameSdk.getInstance().extendFunctionExecute(activity, "postGiftCode", code);
		}
	}

	/**
	 * A page the game names opens in the SDK's web view; without one the SDK asks its server
	 * for the GM page of the current role.
	 */
	public void openGmPage(Activity activity, String url) {
		if (!isInited("openGmPage")) {
			return;
		}
		if (url == null || url.length() == 0) {
			KKKGameSdk.getInstance().openGmPage(activity);
		} else {
			openWebView(activity, url, null);
		}
	}

	/**
	 * Opens the bind-phone page that the login answer gave.
	 */
	public void showBindPhoneView(Activity activity, KKKCallback callback) {
		if (isInited("showBindPhoneView")) {
			openWebView(activity, CommonBackLoginInfo.getInstance().bindPhoneUrl, callback);
		}
	}

	private void openWebView(Activity activity, String url, KKKCallback callback) {
		try {
			JSONObject json = new JSONObject();
			json.put("url", url);
			KKKGameSdk.getInstance().extendFunctionExecute(activity, "openFuseWebView", json.toString(),
					callback == null ? null : new cn.draritro.gamesdk.api.KKKCallback() {
						@Override
						public void onSuccess(String data) {
							callback.onSuccess(data);
						}

						@Override
						public void onFailure(String msg, int code) {
							callback.onFailure(msg, code);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Answers "1" when the current user has bound a phone, else "0".
	 */
	public void checkBindPhone(KKKCallback callback) {
		callback.onSuccess(KKKGameSdk.getInstance().checkBindPhoneState() ? "1" : "0");
	}

	/**
	 * The permission counts as granted when the SDK reports none of it denied.
	 */
	public void checkPermission(Activity activity, String permission, final PermissionCallBack callBack) {
		KKKGameSdk.getInstance().checkPermission(activity, new String[]{permission},
				new cn.draritro.gamesdk.api.PermissionCallBack() {
					@Override
					public void checkPermissionResult(String[] granted, String[] denied) {
						callBack.checkPermissionResult(denied == null || denied.length == 0);
					}
				});
	}

	/**
	 * The floating window shows while the game is in front (true on resume) and hides on pause.
	 */
	public void controlFlowView(Activity activity, boolean show) {
		if (show) {
			KKKGameSdk.getInstance().onResume(activity);
		} else {
			KKKGameSdk.getInstance().onPause(activity);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		KKKGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		KKKGameSdk.getInstance().onNewIntent(intent);
	}

	public void onWindowFocusChange(boolean hasFocus) {
		KKKGameSdk.getInstance().onWindowFocusChanged(hasFocus);
	}

	public void onStop(Activity activity) {
		KKKGameSdk.getInstance().onStop(activity);
	}

	public void DoRelease(Activity activity) {
		KKKGameSdk.getInstance().onDestroy(activity);
	}
}
