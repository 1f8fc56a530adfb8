/*
 * Connects a Cocos2d-x game's platform interface to the CommonSdkManger login, payment and exit
 * SDK, with MiPush for push and Bugly for crash data. The game calls the _Qd methods. Most of them
 * move onto the activity's UI thread before touching the SDK. Results come back through the single
 * sdkCallBack listener, which posts them to the GL thread and hands them to PlatformHelper.
 * _QdinitSDK must run before the methods that call through the manger field, because doInitSdk is
 * the only place that assigns it. Init state and login state are plain fields shared across
 * threads, and a login that finishes while init is still pending is held and replayed by the first
 * _QdopenLogin.
 */
package com.talrovex.kkkwan;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.draritro.commonsdk.CommonSdkManger;
import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.api.KKKCallback;
import cn.draritro.commonsdk.api.PermissionCallBack;
import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;

import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.IQdSDKAbstract;
import org.cocos2dx.lib.IQdSDKQueryExitCallback;
import org.cocos2dx.lib.PlatformHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class M3kwPlatformSDK implements IQdSDKAbstract {
	private static final String TAG = M3kwPlatformSDK.class.getName();
	private Activity mContext = null;
	private String mErrorMsg = "";
	
	/**
	 * Null until doInitSdk runs. Every later call through this field (login, logout, invoke and
	 * setting handlers) therefore depends on _QdinitSDK having run first. Exit and pay go through
	 * CommonSdkManger.getInstance() instead.
	 */
	private CommonSdkManger manger = null;
	
	/**
	 * Platform channel id, read in _Qdinit and again in doInitSdk. It selects the per-channel
	 * branches in _QdgetPlatformSetting and _QdopenPay, and through getSubChannelName it shapes
	 * the push account and channel topic names.
	 */
	private int mSdkSubChannelId = 0;
	private String mSdkSubChannelName = "";
	/**
	 * Kept as a string. _QdgetPlatformSetting compares it with "7771" for sdk.hideAppBig, and only
	 * when the sub-channel id is 0.
	 */
	private String mSdkDistId = "0";
	
	/**
	 * 0 means not started, 2 means init requested and pending, 1 means ready and -1 means failed.
	 * _QdinitSDK only starts init from 0 or -1, and loginOnFinish buffers logins while the state
	 * is 0 or 2.
	 */
	private int mSdkInitState = 0;
	/**
	 * Holds a login result that arrived before init completed (state 0 or 2) and before any
	 * _QdopenLogin. The first _QdopenLogin replays it once.
	 */
	private boolean mSdkInitLogined = false;
	/**
	 * These three values are read only while mSdkInitLogined is true. They are never cleared after
	 * the replay; what stops a second replay is mIsFirstLogin going false.
	 */
	private String mSdkInitLoginUid = "";
	private String mSdkInitLoginUname = "";
	private String mSdkInitLoginToken = "";
	
	/**
	 * Cleared by the first _QdopenLogin on the UI thread. While it is still true, loginOnFinish
	 * keeps results that arrive during init states 0 or 2 instead of reporting them.
	 */
	private boolean mIsFirstLogin = true;
	/**
	 * Set by loginResultSuccess and never reset in this class. After one reported login, every
	 * later _QdopenLogin shows the relogin view rather than the login view.
	 */
	private boolean mHaveLoginSucced = false;
	/**
	 * 0 means idle or logged out, 2 means a login view is open, 1 means logged in and -1 means
	 * login failed. _QdgetLoginState returns it, and the login callbacks pass its value to
	 * PlatformHelper.loginCallback at the moment the GL runnable runs.
	 */
	private int mLoginState = 0;
	/**
	 * Set by loginResultSuccess. _QdsetPlatformSetting uses it to build the push account name as
	 * subchannel_uid.
	 */
	private String mLoginUid = "";
	/**
	 * Taken from the guid field of a successful login response. sdk.copyGuid copies it and shows
	 * it, and it stays empty until a response carries all four signed fields.
	 */
	private String mGUid = "";

	/**
	 * Both start at -1 and are reported as decimal strings by _QdgetPlatformSetting, which reads
	 * them inside synchronized(this).
	 */
	private volatile int mSdkAntiStatus = -1;
	private volatile int mSdkRealNameRegStatus = -1;

	/**
	 * Set from game.showFloatButton. Any value other than exactly "true" stores false.
	 */
	private boolean mIsShowFloatButton = false;

	/**
	 * Only records the activity and channel ids; the SDK itself starts when _QdinitSDK is called.
	 */
	public M3kwPlatformSDK(Activity aContext) {
		_Qdinit(aContext);
	}
	
	/**
	 * Runs on the caller's thread, so sdk.subChannel, sdk.subChannelId and sdk.distId can be
	 * answered before SDK init. doInitSdk reads the same ids again.
	 */
	public void _Qdinit(Activity aContext) {
		mContext = aContext;
		
		mSdkSubChannelId = CommonSdkManger.getInstance().getPlatformChanleId(mContext);
		mSdkSubChannelName = getSubChannelName(mSdkSubChannelId);
		mSdkDistId = CommonSdkManger.getInstance().getKKKChanleId(mContext);
	}
	
	/**
	 * Goes through the singleton rather than manger, so it does not depend on init having run.
	 */
	public void _Qdexit() {
		CommonSdkManger.getInstance().DoRelease(mContext);
	}

	/**
	 * Written on the UI thread by _QdqueryExit and read by exitViewOnFinish. When it is still
	 * null, a confirmed exit finishes the activity instead.
	 */
	IQdSDKQueryExitCallback mExitViewCallback = null;

	/**
	 * Returns whether the SDK has its own exit view. If so, the view is shown on the UI thread and
	 * the callback is kept for exitViewOnFinish. False leaves the exit to the caller, as it does
	 * before _QdinitSDK has run.
	 */
	public boolean _QdqueryExit(final IQdSDKQueryExitCallback qecb) {
		// The null check short-circuits, so a query made before init returns false without calling
		// the SDK.
		final boolean ret = manger != null && manger.hasExitView(mContext);

		if (ret) {
			// The callback is stored inside the posted runnable. The method therefore returns true
			// before the view is shown and before the callback is recorded.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mExitViewCallback = qecb;
					manger.ShowExitView(mContext);
				}
			});
		}
		
		return ret;
	}

	/**
	 * The one listener given to initCommonSdk. Each result updates fields here and, where the game
	 * must hear of it, is posted with runOnGLThread to PlatformHelper. That cast requires mContext
	 * to be a TjxsmMainActivity.
	 */
	private CommonSdkCallBack sdkCallBack = new CommonSdkCallBack() {
		
		@Override
		public void initOnFinish(String aMsg, int code) {
			Log.e("[M3kwSDK]", "InitSdk:arg1=" + code);
			// Codes 0 and 1 both count as ready (state 1). Any other code sets -1, which lets a
			// later _QdinitSDK call retry.
			if (code == 0) {
				mSdkInitState = 1;
			} else if (code == 1) {
				mSdkInitState = 1;
			} else {
				mSdkInitState = -1;
			}
			
			((TjxsmMainActivity) mContext).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// The runnable reads mSdkInitState when it runs on the GL thread, not when it
					// was posted.
					PlatformHelper.initSDKCallback(mSdkInitState);
				}
			});
		}
		
		@Override
		public void loginOnFinish(String aMsg, int code) {
			Log.e("[M3kwSDK]", "login OnFinish:arg1=" + code);
			
			// Codes 0 and 1 are success, and code 2 is ignored without touching state. Every other
			// code reports failure with mLoginState set to -1.
			switch(code) {
			case 0:
			case 1:
				try {
					String strToken = "";
					// A response without a userId key throws JSONException. The outer catch
					// swallows it and the game gets no callback. An empty userId falls back to the
					// SDK's current user id, and if that is also empty the relogin view opens and
					// nothing is reported.
					JSONObject jsonObj = new JSONObject(aMsg);
					String strUid = jsonObj.getString("userId");

					if (TextUtils.isEmpty(strUid)) {
						strUid = manger.getCurrentUserId(mContext);
						if (TextUtils.isEmpty(strUid)) {
							manger.showReLogionView(mContext,null);

							return;
						}
					}
					
					// Builds the token by copying the signed fields into a new JSON string under
					// renamed keys. If any of timestamp, sign, guid or cp_ext is missing, the
					// exception is swallowed, the token stays empty and mGUid keeps its earlier
					// value.
					try {
						String strTime = jsonObj.getString("timestamp");
						String strSign = jsonObj.getString("sign");
						String strGUid = jsonObj.getString("guid");
						String strCpExt = jsonObj.getString("cp_ext");
						mGUid = strGUid;
						JSONObject inObj = new JSONObject();
						inObj.put("time", strTime);
						inObj.put("sign", strSign);
						inObj.put("user_id", strUid);
						inObj.put("guid", strGUid);
						inObj.put("cp_ext", strCpExt);
						inObj.put("__shenyou_format", "2");
						strToken = inObj.toString();
					} catch (JSONException e) {
					}

					if (strUid.equals("") && strToken.equals(""))
						return;
					
					// userName is optional and defaults to an empty string.
					String strUname = jsonObj.optString("userName", "");
					mLoginState = 1;
					
					// Login finished before init completed: keep the result for the first openLogin
					if (mIsFirstLogin && (mSdkInitState == 0 || mSdkInitState == 2)) {
						mSdkInitLogined = true;
						mSdkInitLoginUid = strUid;
						mSdkInitLoginUname = strUname;
						mSdkInitLoginToken = strToken;
						// Returning here skips loginResultSuccess, so mLoginUid and
						// mHaveLoginSucced stay unset until _QdopenLogin replays the result.
						// mLoginState is already 1 at this point.
						return;
					}

					loginResultSuccess(strUname, strUid, strToken);				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				break;
			default:
				// Failure sets the state before loginResultFail posts its runnable, so the game
				// receives -1.
				mLoginState = -1;
				loginResultFail();
				break;
			}
		}
		
		@Override
		public void logoutOnFinish(String aMsg, int code) {
			Log.e("[M3kwSDK]", "logout OnFinish:arg1=" + code);
			
			// Only code 0 is acted on. Other logout codes leave mLoginState as it was and send the
			// game nothing.
			if (code == 0) {
				mLoginState = 0;
				onLogout(0);
			}
		}
		
		@Override
		public void getAdultOnFinish(String aMsg, int code) {
			Log.e("[M3kwSDK]", "getAdult OnFinish:" + aMsg + "," +code);
			if (code == 0) {
				try {
					JSONObject jsonObj = new JSONObject(aMsg);
					int errcode = jsonObj.getInt("error_code");
					if (errcode == 0) {
						jsonObj.getJSONObject("content").getJSONArray("ret").getJSONObject(0).getInt("status");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void chargeOnFinish(String aMsg, int code) {
			Log.e("[M3kwSDK]", "charge OnFinish:arg1=" + code);
			
			// The game is told only when both the callback code and the statusCode in the message
			// are 0. Any other outcome sends no pay callback.
			if (code == 0) {
				try {
					JSONObject jsonObj = new JSONObject(aMsg);
					int statucCode = jsonObj.getInt("statusCode");
					String desc = jsonObj.optString("desc");
					
					if (statucCode == 0) {
						((TjxsmMainActivity) mContext).runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// Success is always reported as payState 1, with jsonArgs
								// {"payState":1}.
								int payState = 1;
								String jsonArgs = new String();
								try {
									JSONObject outObj = new JSONObject();
									outObj.put("payState", payState);
									jsonArgs = outObj.toString();
								} catch (JSONException e) {
								}
								PlatformHelper.payCallback(payState, jsonArgs);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void exitViewOnFinish(String aMsg, int code) {
			Log.e("[M3kwSDK]", "exitView OnFinish:arg1=" + code);

			// Only code 0 counts as a confirmed exit. Any other code leaves the app running and
			// the stored callback unused.
			if (code == 0) {
				if (mExitViewCallback != null) {
					mExitViewCallback.onExit();
				} else {
					mContext.finish();
				}
			}
		}

		@Override
		public void ReloginOnFinish(String aMsg, int code) {
			Log.e("[M3kwSDK]", "Relogin OnFinish:arg1=" + code);

			// Codes 0 and 3 report a plain logout (0), and code 1 reports logout with 4. Both
			// reset mLoginState to 0. Other codes change nothing.
			switch(code) {
				case 0:
				case 3:
					mLoginState = 0;
					onLogout(0);
					break;
				case 1:
					mLoginState = 0;
					onLogout(4);
					break;
				default:
					break;
			}
		}

		@Override
		public void realNameOnFinish(int age) {

			// Forwards the age as JSON under sdk.realNameOnFinish. For example, age 18 is sent as
			// {"age":18} with code 0.
			final int final_age = age;
			((TjxsmMainActivity) mContext).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					String jsonArgs = new String("");
					try {
						JSONObject outObj = new JSONObject();
						outObj.put("age", final_age);
						jsonArgs = outObj.toString();
					} catch (JSONException e) {
					}
					PlatformHelper.commonCallback("sdk.realNameOnFinish", 0, jsonArgs);
				}
			});
		}
	};
	
	/**
	 * Dispatches on the what key on the UI thread and always returns an empty string at once. Any
	 * result reaches the game later through PlatformHelper.commonCallback. Bad JSON, a null manger
	 * or any other exception is printed and swallowed, and unknown keys do nothing.
	 */
	public String _QdInvoke(final String what, final String jsonInvokeArgs) {
	    mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (what.equals("sdk.postGiftCode")) {
						JSONObject jsonObj = new JSONObject(jsonInvokeArgs);
						String strCode = jsonObj.optString("code");
						manger.postGiftCode(strCode);
					} else if (what.equals("sdk.openGm")) {
						JSONObject jsonObj = new JSONObject(jsonInvokeArgs);
						String strUrl = jsonObj.optString("url");
						manger.openGmPage(mContext,strUrl);
					} else if (what.equals("sdk.regPushTopic")) {
						JSONObject jsonObj = new JSONObject(jsonInvokeArgs);
						String strTopic = jsonObj.optString("topic");
						// Only topics with an underscore after the first character are handled.
						// For example, "server_12" gives the prefix "server_", which unsubscribes
						// "server_11" and subscribes "server_12". Topics with no underscore, or
						// one that starts with "_", are ignored.
						int nTopicIdx = strTopic.indexOf("_");
						if (nTopicIdx > 0) {
							// Drop other topics sharing the same prefix, then subscribe the new one
							String prefix = strTopic.substring(0, nTopicIdx + 1);
							List <String> old_topic_list = MiPushClient.getAllTopic(mContext.getApplicationContext());
							for (String s1 : old_topic_list) {
								if (s1.indexOf(prefix) == 0 && !s1.equals(strTopic)) {
									MiPushClient.unsubscribe(mContext.getApplicationContext(), s1, null);
								}
							}
							// A topic that ends in its underscore, such as "server_", unsubscribes
							// every topic in that group and subscribes nothing.
							if (nTopicIdx < strTopic.length() - 1) {
								Log.e("[M3kwSDK]", "Reg rxdgPush topic:" + strTopic);
								MiPushClient.subscribe(mContext.getApplicationContext(), strTopic, null);
							}
						}
					} else if (what.equals("sdk.clearPush")) {
						MiPushClient.clearNotification(mContext.getApplicationContext());
					} else if (what.equals("sdk.disablePush")) {
						MiPushClient.disablePush(mContext.getApplicationContext());
					} else if (what.equals("sdk.enablePush")) {
						MiPushClient.enablePush(mContext.getApplicationContext());
					} else if (what.equals("sdk.checkPermission")) {
						final JSONObject jsonObj = new JSONObject(jsonInvokeArgs);
						String permission = jsonObj.optString("permission", "");
						// The permission result arrives asynchronously. It is sent to the game as
						// {"result":1} when granted or {"result":0} when not, under
						// sdk.checkPermissionResult.
						CommonSdkManger.getInstance().checkPermission(mContext, permission, new PermissionCallBack() {
							@Override
							public void checkPermissionResult(boolean result) {

								final int final_result = result?1:0;
								((TjxsmMainActivity) mContext).runOnGLThread(new Runnable() {
									@Override
									public void run() {
										String jsonArgs = new String("");
										try {
											JSONObject outObj = new JSONObject();
											outObj.put("result", final_result);
											jsonArgs = outObj.toString();
										} catch (JSONException e) {
										}
										PlatformHelper.commonCallback("sdk.checkPermissionResult", 0, jsonArgs);
									}
								});

							}
						});

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	    return "";
	}


	/**
	 * The state check and the change to 2 both happen on the UI thread. Calls made while init is
	 * pending or after it succeeded are therefore no-ops, and only state 0 or -1 starts doInitSdk.
	 */
	public void _QdinitSDK() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mSdkInitState == 0 || mSdkInitState == -1) {
					mSdkInitState = 2;
					doInitSdk();
				}
			}
		});
	}

	/**
	 * Refreshes the channel ids, assigns manger and registers sdkCallBack, which later moves
	 * mSdkInitState away from 2.
	 */
	private void doInitSdk() {
		mSdkSubChannelId = CommonSdkManger.getInstance().getPlatformChanleId(mContext);
		mSdkSubChannelName = getSubChannelName(mSdkSubChannelId);
		mSdkDistId = CommonSdkManger.getInstance().getKKKChanleId(mContext);
		CommonSdkInitInfo initInfo = new CommonSdkInitInfo();
		initInfo.setLandScape(false);
		initInfo.setLocation(1);
		// Rate 10 is the same rate every charge sets in _QdopenPay.
		initInfo.setRate(10);
		initInfo.setProductName("金币");
		initInfo.setDebug(false);
		// This is the only assignment of manger, so every manger call in this class first becomes
		// usable here.
		manger = CommonSdkManger.getInstance();
		manger.initCommonSdk(mContext, initInfo, sdkCallBack);
	}

	public int _QdgetSDKInitState() {
		return mSdkInitState;
	}
	
	public String _QdgetPlatformId() {
		return "m3kw";
	}

	/**
	 * Answers synchronously on the caller's thread. Unknown keys return an empty string, and
	 * booleans are returned as the strings "true" or "false".
	 */
	public String _QdgetPlatformSetting(String Key) {
		String strRet = "";
		if (Key.equals("sdk.isDebug")) {
			strRet = M3kwSDKConfig.debugMode?"true":"false";
		} else if (Key.equals("sdk.subChannel")) {
			strRet = mSdkSubChannelName;
		} else if (Key.equals("sdk.subChannelId")) {
			strRet = String.valueOf(mSdkSubChannelId);
		} else if (Key.equals("sdk.distId")) {
			strRet = mSdkDistId;
		} else if (Key.equals("sdk.needInit") || Key.equals("sdk.needSubmitExt") || Key.equals("sdk.submitExtOnLev")) {
			strRet = "true";
		} else if (Key.equals("sdk.needAnti")) {
			strRet = "false";
		} else if (Key.equals("sdk.antiStatus")) {
			synchronized(this) {
				strRet = "" + mSdkAntiStatus;
			}
		} else if (Key.equals("sdk.realNameRegStatus")) {
			synchronized(this) {
				strRet = "" + mSdkRealNameRegStatus;
			}
		} else if (Key.equals("sdk.showSplash")) {
			strRet = "true";
		} else if (Key.equals("sdk.splashKeepSize")) {
			strRet = "true";
		} else if (Key.equals("sdk.splashImageNum")) {
			strRet = "2";
		} else if (Key.equals("sdk.splashImageName")) {
			// Sub-channel 13 uses the splash image prefix "uc_", and every other channel uses
			// "splash_".
			strRet = (mSdkSubChannelId == 13)?"uc_":"splash_";
		} else if (Key.equals("sdk.splashBgColor")) {
			strRet = "ff000000";
		} else if (Key.equals("sdk.hideAppBig")) {
			strRet = (mSdkSubChannelId == 0 && mSdkDistId.equals("7771"))?"true":"false";
		} else if (Key.equals("sdk.canDelayInit")) {
			// Delayed init is offered only to sub-channel 120.
			strRet = (mSdkSubChannelId == 120)?"true":"false";
		} else if (Key.equals("sdk.isSupportRealName")) {
		    strRet = "true";
		} else if (Key.equals("sdk.isRealName")) {
			// Counts as real-name verified when the SDK reports an age greater than 0. An age of 0
			// or below gives "false".
			strRet = (CommonSdkManger.getInstance().getUserAge()>0)?"true":"false";
		} else if (Key.equals("sdk.getUserAge")) {
			strRet = String.valueOf(CommonSdkManger.getInstance().getUserAge());
		} else if (Key.equals("sdk.regedPushTopic")) {
			// Joins all subscribed topics, each followed by ";". For example, channel_uc and
			// server_3 give "channel_uc;server_3;", and no topics give "".
			List <String> topic_list = MiPushClient.getAllTopic(mContext.getApplicationContext());
			strRet = "";
			for (String s : topic_list) {
				strRet = strRet + s + ";";
			}
		} else if (Key.equals("sdk.supportNewGm")) {
			strRet = "true";
		} else if (Key.equals("sdk.isSupportBindPhone")) {
			strRet = "true";
		} else if (Key.equals("sdk.isShowCopyGuid")) {
			strRet = "true";
		} else if (Key.equals("sdk.mustCheckPerm")) {
			// Reads the channel id from the SDK again instead of using the cached
			// mSdkSubChannelId; channel 8 requires the permission check.
			strRet = (CommonSdkManger.getInstance().getPlatformChanleId(mContext) == 8)?"true":"false";
		}
		return strRet;
	}
	
	/**
	 * Runs on the UI thread and returns before the work is done. Unknown keys are ignored.
	 */
	public void _QdsetPlatformSetting(final String key, final String value) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (key.equals("game.showFloatButton")) {
					boolean isShowFloatBtn = value.equals("true") ? true : false;
					mIsShowFloatButton = isShowFloatBtn;
				} else if (key.equals("sdk.submitExt")) {
					Log.d("[M3kwSDK]", "set sdk.submitExt");
					try {
						JSONObject jsonObj = new JSONObject(value);
						// Both flags default to false when absent, so a payload without isFirst is
						// treated as a level update.
						boolean isNewRole = jsonObj.optBoolean("isNewRole");
						boolean isFirst = jsonObj.optBoolean("isFirst");
						// Defaults to the current time in whole seconds since the epoch, sent as a
						// string.
						String roleCTime = jsonObj.optString("roleCTime", String.valueOf(System.currentTimeMillis()/1000));
						String roleId = jsonObj.optString("roleId");
						String roleSid = jsonObj.optString("roleSid");
						String roleSNo = jsonObj.optString("roleSno");
						String roleName = jsonObj.optString("roleName");
						String roleLev = jsonObj.optString("roleLev", "0");
						String vipLev = jsonObj.optString("vipLev", "0");
						String serverId = jsonObj.optString("serverId");
						String serverDispId = jsonObj.optString("serverDispId");
						String serverName = jsonObj.optString("serverName");
						
						String gold = jsonObj.optString("gold", "0");
						String power = jsonObj.optString("power", "0");
						
						// Missing or non-numeric guildId becomes 0.
						Integer guildId = jsonObj.optInt("guildId", 0);
						String guildName = jsonObj.optString("guildName", "none");
						
						// "0" and "1" map to the two fixed labels below. Anything else, including
						// a missing value, becomes "none".
						String gender = jsonObj.optString("gender", "");
						if (gender.equals("0")) {
							gender = "男";
						} else if (gender.equals("1")){
							gender = "女";
						} else {
							gender = "none";
						}

						Log.d("[M3kwSDK]", "guildId=====" + guildId);
						// Only positive ids are sent. For example, 35 gives "35", while 0 or a
						// negative id gives "".
						String guild_id_str = (guildId > 0)?Integer.toString(guildId):"";
						
						CommonSdkExtendData data = new CommonSdkExtendData();
						//角色id
						data.setRoleId(roleId);
						data.setRoleName(roleName);
						data.setRoleLevel(roleLev);
						// The server id given to the SDK comes from roleSno, not from serverId.
						data.setServceId(roleSNo);
						data.setServceName(serverName);
						data.setVipLevel(vipLev);
						data.setUserMoney(gold);
						//角色创建时间
						data.setRoleCTime(roleCTime);
						data.setGender(gender);

						data.setPower(power);
						
						data.setPartyid(guild_id_str);
						data.setPartyname(guildName);
						data.setProfessionid(0);
						data.setProfession("none");
						data.setPartyroleid(0);
						data.setPartyrolename("none");
						// Order of reports: role creation is sent first (only on the first submit
						// of a new role), then either the full data on the first submit or a level
						// update on later ones.
						if (isNewRole && isFirst) {
							manger.sendExtendDataRoleCreate(mContext, data);
						}

						if (isFirst) {
							manger.sendExtendData(mContext, data);
						} else {
							manger.sendExtendDataRoleLevelUpdate(mContext, data);
						}
						
						// On the first submit, push identity is rebuilt from the role. For
						// example, sub-channel name uc, uid 1001, roleSid 3, roleName Ann and
						// roleId 77 give account uc_1001, aliases 3_Ann and 3_Role77, and topics
						// channel_uc and server_3. RegisterPush removes any other topics,
						// including those added by sdk.regPushTopic.
						if (isFirst) {
							List <String> new_account_list = new ArrayList<String>();
							new_account_list.add(mSdkSubChannelName + "_" + mLoginUid);
							List <String> new_alias_list = new ArrayList<String>();
							new_alias_list.add(roleSid + "_" + roleName);
							new_alias_list.add(roleSid + "_Role" + roleId);
							List <String> new_topic_list = new ArrayList<String>();
							new_topic_list.add("channel_" + mSdkSubChannelName);
							new_topic_list.add("server_" + roleSid);
							RegisterPush(new_account_list, new_alias_list, new_topic_list);
						}
						
					} catch (Exception e) {
						Log.e("[M3kwSDK]", "set sdk.submitExt exception:" + e.toString());
					}
				} else if (key.equals("crash.roleid")) {
					CrashReport.setUserId(value);
				} else if (key.equals("crash.rolename")) {
					// The role name is stored in Bugly user data under the key "crash.rolename"
					// itself.
					CrashReport.putUserData(mContext, key, value);
				} else if (key.equals("sdk.bindPhone")) {
					// Success is sent as {"state":data} under sdk.bindPhoneSucc. Failures are not
					// reported to the game.
					manger.showBindPhoneView(mContext, new KKKCallback() {
						@Override
						public void onSuccess(final String data) {
							((TjxsmMainActivity) mContext).runOnGLThread(new Runnable() {
								@Override
								public void run() {
									String jsonArgs = new String("");
									try {
										JSONObject outObj = new JSONObject();
										outObj.put("state", data);
										jsonArgs = outObj.toString();
									} catch (JSONException e) {
									}
									PlatformHelper.commonCallback("sdk.bindPhoneSucc", 0, jsonArgs);
								}
							});
						}
						@Override
						public void onFailure(String msg, int code) {

						}
					});
				} else if (key.equals("sdk.checkBindPhone")) {
					// Uses the same sdk.bindPhoneSucc event as the bind view, so the game cannot
					// tell the two sources apart.
					manger.checkBindPhone(new KKKCallback() {
						@Override
						public void onSuccess(final String state) {
							Log.d("[M3kwSDK]", "sdk.bindPhoneSucc111 :");
							((TjxsmMainActivity) mContext).runOnGLThread(new Runnable() {
								@Override
								public void run() {
									String jsonArgs = new String("");
									try {
										JSONObject outObj = new JSONObject();
										outObj.put("state", state);
										jsonArgs = outObj.toString();
									} catch (JSONException e) {
									}
									PlatformHelper.commonCallback("sdk.bindPhoneSucc", 0, jsonArgs);
								}
							});
						}
						@Override
						public void onFailure(String msg, int code) {

						}
					});
				} else if (key.equals("sdk.copyGuid")) {
					Log.d("[M3kwSDK]", "sdk.copyGuid :" + mGUid);
					// The copy is posted as another UI runnable, so the toast can appear before
					// the clipboard is set. It shows an empty id if no login has supplied a guid.
					copyToClipboard(mGUid);
					Toast.makeText(mContext, "绑定ID复制成功(" + mGUid + ")", Toast.LENGTH_SHORT).show();
				} else if (key.equals("sdk.openRealNameWeb")) {
					Log.d("[M3kwSDK]", "sdk.openRealNameWeb" );
					manger.showPersonView(mContext);
				}
			}
		});
	}

	public String _QdgetError(String arg) {
		return mErrorMsg;
	}
	
	public void _QdsetUserInfo(String jsonArgs) {
	}
	
	/**
	 * mLoginState is set to 0 on the caller's thread immediately, then to 2 once the UI runnable
	 * starts, so a quick poll may see either value.
	 */
	public void _QdopenLogin(final String jsonArgs) {
		mLoginState = 0;
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoginState = 2;
				// Replays a login that arrived during init, at most once, because mIsFirstLogin is
				// cleared here and in the normal path below.
				if (mIsFirstLogin && mSdkInitLogined) {
					mIsFirstLogin = false;
					mLoginState = 1;
					loginResultSuccess(mSdkInitLoginUname, mSdkInitLoginUid, mSdkInitLoginToken);
					return;
				}

				// After any reported login, the relogin view is used. The view result comes back
				// through loginOnFinish.
				if (mHaveLoginSucced) {
					manger.showReLogionView(mContext,null);
				} else {
					manger.showLoginView(mContext,null);
				}
				mIsFirstLogin = false;
			}
		});
	}
	
	public void _Qdlogin(String jsonArgs) {
	}
	
	public int _QdgetLoginState(String strReserved) {
		return mLoginState;
	}

	/**
	 * Records the uid and the success flag on the caller's thread, then posts the callback. The
	 * payload is {"userName":…,"userId":…,"token":…}, where the token is the JSON string built in
	 * loginOnFinish or an empty string.
	 */
	private void loginResultSuccess(final String userName, final String userId, final String token) {
		mLoginUid = userId;
		mHaveLoginSucced = true;

		((TjxsmMainActivity) mContext).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Log.d("[M3kwSDK]", "loginResultSuccess :");
				String jsonArgs = new String("");
				try {
					JSONObject outObj = new JSONObject();
					outObj.put("userName", userName);
					outObj.put("userId", userId);
					outObj.put("token", token);
					jsonArgs = outObj.toString();
				} catch (JSONException e) {
				}
				PlatformHelper.loginCallback(mLoginState, userName, userId, token, jsonArgs);
			}
		});
	}
	/**
	 * Sends empty name, id, token and args along with whatever mLoginState holds when the runnable
	 * runs.
	 */
	private void loginResultFail() {
		((TjxsmMainActivity) mContext).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				PlatformHelper.loginCallback(mLoginState, "", "", "", "");
			}
		});
	}

	/**
	 * Resets the state to 0 right after asking the SDK to log out. The game is told through
	 * logoutOnFinish once the SDK answers with code 0.
	 */
	public void _Qdlogout(String jsonArgs) {
	    mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				manger.logOut(mContext);
				mLoginState = 0;
			}
		});
	}

	/**
	 * The code is passed through unchanged: 0 for a plain logout and 4 for relogin code 1, as
	 * sdkCallBack uses it.
	 */
	public void onLogout(final int ret) {
		Log.d("[M3kwSDK]", "onLogout " + ret);
		((TjxsmMainActivity) mContext).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				PlatformHelper.logoutCallback(ret);
			}
		});
	}
	
	/**
	 * Parses the order on the UI thread and opens the charge view. Parse errors and SDK exceptions
	 * are printed and swallowed, so the game gets no failure callback from here.
	 */
	public void _QdopenPay(final String jsonArgs) {
		Log.d("[M3kwSDK]", "_QdopenPay: ");
	    mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObj = new JSONObject(jsonArgs);
					String cpOrderId = jsonObj.optString("cpOrderId");//cp订单号
					String cpUserInfo = jsonObj.optString("cpUserInfo");
					int totalPrice = jsonObj.optInt("totalPrice");
					String orderExt1 = jsonObj.optString("orderExt1");
					String orderExt2 = jsonObj.optString("orderExt2");
					String goodsBid = jsonObj.optString("goodsBid");
					String productName = jsonObj.optString("productName");
					String productDesc = jsonObj.optString("productDesc");//商品描述
					int goodsCount = jsonObj.optInt("goodsCount");//商品个数
					String callbackUrl = jsonObj.optString("callbackUrl");
					
					String gameUserRoleId = jsonObj.optString("gameUserRoleId");//游戏角色ID
					Integer gameUserRoleSid = jsonObj.optInt("gameUserRoleSid");
					String gameUserRoleSno = jsonObj.optString("gameUserRoleSno");
					String gameUserRoleName = jsonObj.optString("gameUserRoleName");//游戏角色名称
					String gameUserRoleLev = jsonObj.optString("gameUserRoleLev");//游戏角色等级
					String gameUserVip = jsonObj.optString("gameUserVip");
					String gameUserGuild = jsonObj.optString("gameUserGuild");
					String gameUserBalance = jsonObj.optString("gameUserBalance");//当前角色余额
					String gameUserServerName = jsonObj.optString("gameUserServerName");//游戏服务器名称
					String gameUserServerId = jsonObj.optString("gameUserServerId");//游戏服务器ID
	
	                // Callback info joins order, role and server ids with "|". For example, order
	                // A1, role 77 and server 5 give "A1|77|5".
	                String payExt = cpOrderId + "|" + gameUserRoleId + "|" + gameUserServerId;
					// The product id comes from orderExt1 or, when that is empty, from goodsBid.
					// The product name comes from orderExt2 or, when that is empty, a fixed
					// default.
					String strProductId = TextUtils.isEmpty(orderExt1)?goodsBid:orderExt1;
					String strProductName = TextUtils.isEmpty(orderExt2)?"金币":orderExt2;

	
	                // For sub-channel 58, the server id sent is the run of digits at the end of
	                // gameUserRoleSno, so "S12" gives "12". An sno with no trailing digits, such
	                // as "abc", with sid 20005 gives "5".
	                if (mSdkSubChannelId == 58) {
	                    // Server id taken from the trailing digits of the sno, falling back to sid % 10000
	                    String sFixServerId = null;
	                    try {
	                        Pattern pt = Pattern.compile("(\\d+)$");
	                        Matcher mt = pt.matcher(gameUserRoleSno);
	                        while (mt.find()) {
	                        	sFixServerId = mt.group(1);
	                        }
	                    } catch (Exception ex) {
	                
	                    }
	                    if (sFixServerId == null) {
							sFixServerId = "" + (gameUserRoleSid % 10000);
						}
						gameUserRoleSno = sFixServerId;
	                } else if (mSdkSubChannelId == 121) {
						strProductId = "1";
						strProductName = "罗马时代";
					}
					CommonSdkChargeInfo info = new CommonSdkChargeInfo();
					// int arithmetic: totalPrice 6 becomes 600, and any totalPrice above 21474836
					// wraps around.
					info.setAmount(totalPrice * 100);
					info.setServerId(gameUserRoleSno);
					info.setRoleId(gameUserRoleId);// 设置角色信息
					info.setRoleName(gameUserRoleName);
					info.setRate(10);
					info.setProductName(strProductName);
					info.setDes(productDesc);//商品描述
					info.setServerName(gameUserServerName);//设置服务器名称
					info.setCallBackInfo(payExt);//自定拓展字段
					info.setProductId(strProductId);
					// The same id is sent as both the SDK product id and the CP product id.
					info.setProductIdCp(strProductId);
					info.setCallbackURL(callbackUrl);
					
	                info.setLastMoney(gameUserBalance);
	                info.setRoleLevel(gameUserRoleLev);//角色等级
	                // An empty guild is sent as "none", matching the default in the extend data.
	                if (TextUtils.isEmpty(gameUserGuild)) {
						gameUserGuild = "none";
					}
	                info.setSociaty(gameUserGuild);
					info.setVipLevel(gameUserVip);
					CommonSdkManger.getInstance().showChargeView(mContext, info);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}

	@Override
	public void _QdopenUserPanel() {
	}
	
	public void _QdonPause() {
	}
	
	public void _QdonResume() {
	}
	
	public void _QdSendStatistic(String value) {
	}
	
	public void _QdSendExtendInfo(String key, String value) {
	}

	public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void _QdplayAnimation() {
	}
	
	/**
	 * Maps a sub-channel id to a fixed lowercase name through a lookup table. Ids not in the table
	 * become "chn" followed by the id, so 200 gives "chn200". The result is used as the
	 * sdk.subChannel setting and inside push account and topic names.
	 */
	public String getSubChannelName(int subChannelId){
		String strRet = "";

		switch (subChannelId) {
            case 13:
                strRet = "uc";
                break;
            case 58:
                strRet = "kugou";
                break;
            case 55:
                strRet = "sdk65";
                break;
            case 11:
                strRet = "xiaomi";
                break;
            case 27:
                strRet = "gs";
                break;
            case 42:
                strRet = "yyhui";
                break;
            case 54:
                strRet = "youzisdk";
                break;
            case 10:
                strRet = "keno";
                break;
            case 22:
                strRet = "vivo";
                break;
            case 75:
                strRet = "linyou";
                break;
            case 76:
                strRet = "sogou";
                break;
            case 8:
                strRet = "huawei";
                break;
            case 31:
                strRet = "chanyou";
                break;
            case 84:
                strRet = "mzyw";
                break;
            case 21:
                strRet = "mogoo";
                break;
            case 41:
                strRet = "zhuodong";
                break;
            case 34:
                strRet = "uucun";
                break;
            case 104:
                strRet = "zlzs";
                break;
            case 19:
                strRet = "anzhi";
                break;
            case 43:
                strRet = "jifeng";
                break;
            case 72:
                strRet = "linyouyj";
                break;
            case 59:
                strRet = "teng3k";
                break;
            case 32:
                strRet = "meizu";
                break;
            case 60:
                strRet = "qtld";
                break;
            case 88:
                strRet = "paojiao";
                break;
            case 24:
                strRet = "youle";
                break;
            case 37:
                strRet = "fanyue";
                break;
            case 105:
                strRet = "diandianlegou";
                break;
            case 2:
                strRet = "wandoujia";
                break;
            case 3:
                strRet = "qihu360";
                break;
            case 47:
                strRet = "fanyueduowan";
                break;
            case 12:
                strRet = "oppo";
                break;
            case 67:
                strRet = "ioshaima";
                break;
            case 9:
                strRet = "jinli";
                break;
            case 25:
                strRet = "youmi";
                break;
            case 77:
                strRet = "diyiquab";
                break;
            case 69:
                strRet= "iosiiphone";
                break;
            case 107:
                strRet = "xscm";
                break;
            case 116:
                strRet = "aiyuewan";
                break;
            case 18:
                strRet = "syzj";
                break;
            case 4:
                strRet = "game3g";
                break;
            case 39:
                strRet = "yiguo";
                break;
            case 91:
                strRet = "sdk07073";
                break;
            case 94:
                strRet = "duwan";
                break;
            case 101:
                strRet = "huasuo";
                break;
            case 73:
                strRet = "jdkj";
                break;
            case 29:
                strRet = "ywan";
                break;
            case 30:
                strRet = "tianwan";
                break;
            case 44:
                strRet = "anjubao";
                break;
            case 15:
                strRet = "lenovo";
                break;
            case 20:
                strRet = "tengxun";
                break;
            case 80:
                strRet = "game37";
                break;
            case 1:
                strRet = "baidu91";
                break;
            case 40:
                strRet = "case7";
                break;
            case 92:
                strRet = "liebao";
                break;
            case 5:
                strRet = "anfan";
                break;
            case 35:
                strRet = "zhidian";
                break;
            case 82:
                strRet = "ewan";
                break;
            case 36:
                strRet = "baina";
                break;
            case 28:
                strRet = "ddle";
                break;
            case 16:
                strRet = "union";
                break;
            case 6:
                strRet = "dangle";
                break;
            case 17:
                strRet = "htc";
                break;
            case 111:
                strRet = "changmeng";
                break;
            case 90:
                strRet = "anqu";
                break;
            case 93:
                strRet = "kuaiyong";
                break;
            case 49:
                strRet = "huanliu";
                break;
            case 112:
                strRet = "angda";
                break;
            case 46:
                strRet = "lewan";
                break;
            case 14:
                strRet = "baidu";
                break;
            case 103:
                strRet = "benshouji";
                break;
            case 109:
                strRet = "ll";
                break;
            case 56:
                strRet = "youlong";
                break;
            case 102:
                strRet = "shunwang";
                break;
            case 23:
                strRet = "xunlei";
                break;
            case 117:
                strRet = "ysdk";
                break;
            case 70:
                strRet = "iosfujia";
                break;
            case 66:
                strRet = "iosxy";
                break;
            case 71:
                strRet = "caohua";
                break;
            case 86:
                strRet = "caohuamsdk";
                break;
            case 83:
                strRet = "zhuoyi";
                break;
            case 26:
                strRet = "yywan";
                break;
            case 87:
                strRet = "ccsdk";
                break;
            case 113:
                strRet = "qmyx";
                break;
            case 68:
                strRet = "ioshaimanew";
                break;
            case 79:
                strRet = "sina";
                break;
            case 62:
                strRet = "iosky";
                break;
            case 74:
                strRet = "ioskkksotre";
                break;
            case 63:
                strRet = "iostbt";
                break;
            case 57:
                strRet = "pps";
                break;
            case 118:
                strRet = "qmzs";
                break;
            case 95:
                strRet = "kaopu";
                break;
            case 85:
                strRet = "m360socialdata";
                break;
            case 119:
                strRet = "moli";
                break;
            case 53:
                strRet = "xmw";
                break;
            case 108:
                strRet = "qianbao";
                break;
            case 89:
                strRet = "shouyoubang";
                break;
            case 110:
                strRet = "leshi";
                break;
            case 96:
                strRet = "sdk49you";
                break;
            case 61:
                strRet = "iospp";
                break;
            case 0:
                strRet = "m3kw";
                break;
            case 65:
                strRet = "iosaisi";
                break;
            case 38:
                strRet = "coolpad";
                break;
            case 33:
                strRet = "yaowantengxun";
                break;
            case 114:
                strRet = "ribao";
                break;
            case 99:
                strRet = "chacha1";
                break;
            case 100:
                strRet = "mopinios";
                break;
            case 78:
                strRet = "zhangyue";
                break;
            case 81:
                strRet = "jrtt";
                break;
            case 64:
                strRet = "iositools";
                break;
            case 51:
                strRet = "sdk4399";
                break;
            case 45:
                strRet = "doudou";
                break;
            case 48:
                strRet = "momo";
                break;
            case 98:
                strRet = "diandian";
                break;
            case 106:
                strRet = "iphone51";
                break;
            case 50:
                strRet = "mogoo360";
                break;
            case 52:
                strRet = "youku";
                break;
            case 97:
                strRet = "shoumeng";
                break;
            case 115:
                strRet = "shxj";
                break;
			// Negative ids follow the same rule, so -1 gives "chn-1".
			default:
			    strRet = "chn" + subChannelId;
				break;
		}
		
		return strRet;
	}

	// Syncs MiPush accounts, aliases and topics: drops the old ones not in the new lists, adds the missing ones
	public void RegisterPush(List <String> new_account_list,List <String> new_alias_list, List <String> new_topic_list) {
		// Each current list is read once before any change, so all the comparisons below use the
		// state from before this call.
		List <String> old_account_list = MiPushClient.getAllUserAccount(mContext.getApplicationContext());
		List <String> old_alias_list = MiPushClient.getAllAlias(mContext.getApplicationContext());
		List <String> old_topic_list = MiPushClient.getAllTopic(mContext.getApplicationContext());

		// Accounts not in the new list are unset first. Then the loop below sets new ones that
		// were not already present, and entries in both lists are left alone.
		for (String s1 : old_account_list) {
			boolean is_found = false;
			for (String s2 : new_account_list) {
				if (s1.equals(s2)) {
					is_found = true;
					break;
				}
			}
			if (!is_found) {
				MiPushClient.unsetUserAccount(mContext.getApplicationContext(), s1, null);
			}
		}
		for (String s1 : new_account_list) {
			boolean is_found = false;
			for (String s2 : old_account_list) {
				if (s1.equals(s2)) {
					is_found = true;
					break;
				}
			}
			if (!is_found) {
				Log.e("[M3kwSDK]", "Reg rxdgPush account:" + s1);
				MiPushClient.setUserAccount(mContext.getApplicationContext(), s1, null);
			}
		}

		// Aliases follow the same rule: remove those missing from the new list, then add those
		// missing from the old one.
		for (String s1 : old_alias_list) {
			boolean is_found = false;
			for (String s2 : new_alias_list) {
				if (s1.equals(s2)) {
					is_found = true;
					break;
				}
			}
			if (!is_found) {
				MiPushClient.unsetAlias(mContext.getApplicationContext(), s1, null);
			}
		}
		for (String s1 : new_alias_list) {
			boolean is_found = false;
			for (String s2 : old_alias_list) {
				if (s1.equals(s2)) {
					is_found = true;
					break;
				}
			}
			if (!is_found) {
				Log.e("[M3kwSDK]", "Reg rxdgPush alias:" + s1);
				MiPushClient.setAlias(mContext.getApplicationContext(), s1, null);
			}
		}

		// Topics follow the same rule. For example, old topics channel_uc and server_2 with new
		// topics channel_uc and server_3 unsubscribe server_2, subscribe server_3 and leave
		// channel_uc untouched.
		for (String s1 : old_topic_list) {
			boolean is_found = false;
			for (String s2 : new_topic_list) {
				if (s1.equals(s2)) {
					is_found = true;
					break;
				}
			}
			if (!is_found) {
				MiPushClient.unsubscribe(mContext.getApplicationContext(), s1, null);
			}
		}
		for (String s1 : new_topic_list) {
			boolean is_found = false;
			for (String s2 : old_topic_list) {
				if (s1.equals(s2)) {
					is_found = true;
					break;
				}
			}
			if (!is_found) {
				Log.e("[M3kwSDK]", "Reg rxdgPush topic:" + s1);
				MiPushClient.subscribe(mContext.getApplicationContext(), s1, null);
			}
		}
	}

	/**
	 * Returns 0 as soon as the runnable is posted, before the copy happens, and -1 only if posting
	 * throws. The clipboard service comes from Cocos2dxActivity.getContext() rather than mContext.
	 */
	public int copyToClipboard(final String text) {
		int ret = -1;
		try {
			Runnable activity_run = new Runnable() {
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) Cocos2dxActivity.getContext()
							.getSystemService(Cocos2dxActivity.getContext().CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Copied Text", text);
					clipboard.setPrimaryClip(clip);
				}
			};
			mContext.runOnUiThread(activity_run);
			ret = 0;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
