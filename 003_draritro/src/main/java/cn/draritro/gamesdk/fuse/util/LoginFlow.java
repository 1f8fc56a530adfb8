/*
 * Runs the SDK login after the server call. It sends the login request, copies the server reply
 * into the shared CommonBackLoginInfo singleton, then picks a path through real-name and
 * anti-addiction dialogs before it reports to the game's KKKGameCallBack. Success passes through
 * finishLogin, which starts the heartbeat when it is enabled, records the login in FuseLoginStack,
 * calls notifyLoginSuccess and posts message 200 to the caller's Handler. Failure passes through
 * notifyLoginFail and message 119. State lives in static fields, so login must run first; the
 * later dialog listeners and finishLogin read fuseSdk and channelName from it. notifyChargeFinish
 * is a separate exit that reports a payment result.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.draritro.apm.albeza.DataInsideEvent;
import cn.draritro.gamesdk.base.entity.CommonBackChargeInfo;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.FuseLoginStack;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.TipsConfirmDialog;
import cn.draritro.gamesdk.base.util.TipsDialog;
import cn.draritro.gamesdk.base.util.ToastUtil;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.fuse.FuseSdk;
import cn.draritro.gamesdk.fuse.FuseWebActivity;
import cn.draritro.gamesdk.fuse.bean.init.LoginNotice;
import cn.draritro.gamesdk.fuse.http.ApiRequests;
import cn.draritro.gamesdk.fuse.media.MediaSdk;
import cn.draritro.tools.SPUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFlow {
	/**
	 * Set by login from sdkConfig.constants and read by showRealNameDialog to choose the close
	 * message; when a login call passes no config, the value from an earlier call stays.
	 */
	private static String channelName;
	/**
	 * Assigned on each login call, because finishLogin runs later from dialog listeners and has no
	 * FuseSdk parameter of its own.
	 */
	public static FuseSdk fuseSdk;
	/**
	 * Dialog references are kept in static fields so the anonymous click listeners can dismiss the
	 * dialog that owns them.
	 */
	private static TipsConfirmDialog realNameConfirmDialog;
	private static Dialog realNameNoticeDialog;
	private static Dialog noticeDialog;
	private static NoticeDialog loginNoticeDialog;
	/**
	 * Holds the last login notice that reached showLoginNotice with a live activity.
	 */
	public static LoginNotice noticeInfo;

	/**
	 * 充值流程统一出口
	 * 
	 * @param callBack
	 * @param code 0：成功，非0：失败
	 */
	public static void notifyChargeFinish(KKKGameCallBack callBack, int code) {
		// Code 0 maps to statusCode 0; every other code, for example 3 or -1, maps to -2 with the
		// incomplete description.
		CommonBackChargeInfo chargeInfo = new CommonBackChargeInfo();
		if(code == 0) {
			chargeInfo.statusCode = 0;
			chargeInfo.desc = "充值流程完成";
		} else {
			chargeInfo.statusCode = -2;
			chargeInfo.desc = "充值流程未完成";
		}
		// With a null callback the result is built but reported to no one.
		if(callBack != null) {
			callBack.chargeOnFinish(chargeInfo.statusCode, chargeInfo.toJson());//充值结束回调
		}
	}
	
	/**
	 * 登录流程统一出口
	 * 
	 * @param context
	 * @param commonBackLoginInfo
	 * @param callBack
	 */
	private static void notifyLoginSuccess(Activity context,
			CommonBackLoginInfo commonBackLoginInfo, KKKGameCallBack callBack) {
		//如果有登录公告，先显示公告
		if(FuseSdk.initBean != null && FuseSdk.initBean.loginConfig != null
				&& FuseSdk.initBean.loginConfig.loginNotice != null) {
			// The notice dialog only opens here and does not wait; the game callback below fires
			// straight after it.
			showLoginNotice(context, FuseSdk.initBean.loginConfig.loginNotice, callBack);
		}
		
		// In the new mode, a user switch is reported to the game as a logout, not as a login, and
		// both login flags on the singleton are cleared.
		if (FuseSdk.isNewLoginMode) {
			if(commonBackLoginInfo.isChangeUser) {
				CommonBackLoginInfo.getInstance().isLogined = false;
				CommonBackLoginInfo.getInstance().checkUserOver = false;
				Logger.d("回调CP -> noticeLoginSuccess -> logoutOnFinish");
				callBack.logoutOnFinish(0, "账号注销成功");//账号注销回调
			} else {
				CommonBackLoginInfo.getInstance().isLogined = true;
				// The platform channel id chooses the JSON sent to the game: ids 241 and 242 get
				// toJsonForJunhai, all others get toJsonAuthCode.
				int platformId = MetaDataUtil.getPlatformChannelId(context);
				if (platformId == 241 || platformId == 242) {
					Logger.d("回调CP -> noticeLoginSuccess -> loginOnFinish. "
							+ commonBackLoginInfo.toJsonForJunhai());
					callBack.loginOnFinish(commonBackLoginInfo.statusCode, commonBackLoginInfo.toJsonForJunhai()); //登录成功回调
				} else {
					Logger.d("回调CP -> noticeLoginSuccess -> loginOnFinish. "
							+ commonBackLoginInfo.toJsonAuthCode());
					callBack.loginOnFinish(commonBackLoginInfo.statusCode, commonBackLoginInfo.toJsonAuthCode()); //登录成功回调
				}
			}
			// The minor's notice depends on age from the server reply, because login and
			// notifyLoginFail both reset age to 0 first; a reply age of 0 also counts as under 18
			// here.
			if (MetaDataUtil.getCopyRightFlag(context)) {
				if (CommonBackLoginInfo.getInstance().age < 18) { //未成年玩家提示防沉迷规则
					final TipsDialog dialog = new TipsDialog(context);
					dialog.setContentText("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。");
					dialog.setRightText("我知道了");
					dialog.setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismiss only while showing, so a second tap or an already closed
                            // dialog does nothing.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
					dialog.show();
	           }
			}
		} else {
			// In the old mode, a user switch first sends reloginOnFinish with code 4 and then
			// still sends loginOnFinish. isLogined is set after the callback here, but before it
			// in the new mode.
			Logger.d(commonBackLoginInfo.toJson());
			if(commonBackLoginInfo.isChangeUser) {
				Logger.d("回调CP -> noticeLoginSuccess -> reloginOnFinish. code=4");
				callBack.reloginOnFinish(4, "切换账号回调");//旧版切换账号回调
			}
			Logger.d("回调CP -> noticeLoginSuccess -> loginOnFinish. code=" + commonBackLoginInfo.statusCode);
			callBack.loginOnFinish(commonBackLoginInfo.statusCode,
					commonBackLoginInfo.toJson());//登录成功回调
			CommonBackLoginInfo.getInstance().isLogined = true;
		}
	}
	
	/**
	 * 登录后公告，包含若干种样式
	 * 
	 * @param activity
	 * @param notice
	 * @param callBack
	 */
	private static void showLoginNotice(Activity activity, LoginNotice notice, final KKKGameCallBack callBack) {
		// A missing or finishing activity returns before noticeInfo is updated, so that field
		// keeps the previous notice.
		if(activity == null || activity.isFinishing()) {
			return;
		}
		noticeInfo = notice;
		String title = notice.title;
		String content = notice.content;
		int urlType = notice.urlType;
		String actionUrl = notice.url;
		String landscapeImage = notice.landscapeImage;
		String portraitImage = notice.portraitImage;
		// A nonzero showMode always shows the notice. Mode 0 defers to the stored per-name check
		// in SPUtils under "login_after_notice".
		boolean noticeShown = notice.showMode != 0;
		if(!noticeShown) {
			noticeShown = SPUtils.getDialogShowTimeByName(activity, "login_after_notice");			
		}
		
		if(!noticeShown) {
			return;
		}
		
		// A non-empty portrait image chooses the image notice, and the screen orientation then
		// picks the portrait or the landscape image. The landscape image is used without its own
		// empty check.
		if(!TextUtils.isEmpty(portraitImage)) {
			if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
				noticeDialog = ImageNoticeDialog.create(activity, portraitImage, actionUrl, title, urlType);
			} else {//横屏
				noticeDialog = ImageNoticeDialog.create(activity, landscapeImage, actionUrl,title, urlType);
			}
			// create can return null, and then no image notice is shown.
			if(noticeDialog != null) {
				noticeDialog.show();
			}
		} else {
			// Text notice: these keys feed NoticeDialog through the builder. The one action button
			// reads "view details" when there is a url and "got it" when there is none.
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("title", title);
			data.put("content", content);
			data.put("actionCount", 1);
			data.put("url", actionUrl);
			data.put("urlType", urlType);
			if (TextUtils.isEmpty(actionUrl)) {
				data.put("leftAction", "我知道了");
			} else {
				data.put("leftAction", "查看详情");
			}
			// The dialog is stored in loginNoticeDialog before show, so the action listener built
			// in createNoticeDialog can dismiss it.
			loginNoticeDialog = createNoticeDialog(activity, 2000, data, callBack);
			loginNoticeDialog.show();
		}
	}

	/**
	 * Builds a NoticeDialog from a layout id and a data map; the listener closes the notice and,
	 * for a non-empty url, opens it in FuseWebActivity.
	 */
	private static NoticeDialog createNoticeDialog(Activity activity, int layoutId,
										HashMap<String, Object> data, final KKKGameCallBack callback) {
		NoticeDialog.Builder builder = new NoticeDialog.Builder(activity);
		builder.setLayoutId(layoutId);
		builder.setData(data);
		
		builder.setOnActionListener(new NoticeDialog.OnActionListener() {
			@Override
			public void onAction(View v, int viewId, int id, String url, int urlType) {
				// Dismisses through the static field rather than a local reference, so it closes
				// whichever notice was assigned last.
				if(loginNoticeDialog != null) {
					loginNoticeDialog.dismiss();
				}

				// An empty url means the button only closes the notice.
				if(!TextUtils.isEmpty(url)) {
					FuseWebActivity.start(activity, url);
				}
			}

			// Events other than the action are ignored.
			@Override
			public void onEvent(View v, String type) {

			}
		});

		return builder.create();
	}

	/**
	 * 登录失败统一出口
	 * 
	 * @param context
	 * @param callBack
	 * @param code
	 */
	public static void notifyLoginFail(Activity context, KKKGameCallBack callBack, int code) {
		// Clears the identity fields on the shared singleton, stamps the current time in
		// milliseconds as a string and stores the given code as statusCode, then reports that JSON
		// to the game through loginOnFinish.
		CommonBackLoginInfo loginInfo = CommonBackLoginInfo.getInstance();
		loginInfo.userId = "";
		loginInfo.cpUserId = "";
		loginInfo.timestamp = System.currentTimeMillis() + "";
		loginInfo.statusCode = code;
		loginInfo.guid = "";
		loginInfo.cpExt = null;
		loginInfo.extChannelResp = null;
		loginInfo.isBindPhone = 0;
		loginInfo.newSign = "";
		
		// Same resets as at the start of login, so the next flow begins in the normal mode with no
		// real-name step and age 0.
		CommonBackLoginInfo.getInstance().loginRealNameCfgMode = 0;
		CommonBackLoginInfo.getInstance().loginRealNameCfgShowCount = 0;
		CommonBackLoginInfo.getInstance().ext = "";
		CommonBackLoginInfo.getInstance().isSkipRealname = 0;
		CommonBackLoginInfo.getInstance().age = 0;
		Logger.d("ShowLoginFail=" + loginInfo.toJson());
		callBack.loginOnFinish(loginInfo.statusCode, loginInfo.toJson()); //登录失败回调
	}
	
	/**
	 * 预登录阶段，保存用户信息
	 * @param context
	 * @param userId
	 * @param account
	 * @param cpUid
	 * @param sessionData
	 * @param platformChanleId
	 */
	public static void saveLoginInfo(Activity context, String userId,
			String account, String cpUid, JSONObject sessionData, int platformChanleId) {
		// Pre-login step: it stores the user id and name with status 0, and clears cpUserId until
		// the server login fills it.
		CommonBackLoginInfo.getInstance().userId = userId;
		CommonBackLoginInfo.getInstance().cpUserId = "";
		// A null account is stored as an empty name, so later JSON output never carries null here.
		if(account == null) {
			account = "";
		}
		CommonBackLoginInfo.getInstance().userName = account;

		CommonBackLoginInfo.getInstance().statusCode = 0;
		CommonBackLoginInfo.getInstance().hasCheck = false;
		
		CommonBackLoginInfo.getInstance().platformChanleId = platformChanleId;
		
		// hasCheck becomes true only when session data is given; a null sessionData leaves the
		// previous sessionData object in place with hasCheck false.
		if (sessionData != null) {
			CommonBackLoginInfo.getInstance().sessionData = sessionData;
			CommonBackLoginInfo.getInstance().hasCheck = true;
		}
	}
	
	/**
	 * 统一登录流程
	 * 
	 * @param context
	 * @param jsonParam
	 * @param handler
	 * @param callBack
	 * @param sdkConfig
	 * @param fuseSdk
	 */
	public static void login(final Activity context,
			final JSONObject jsonParam, final Handler handler, final KKKGameCallBack callBack,
			final Config sdkConfig, final FuseSdk fuseSdk) {
		
		//默认是普通流程
		CommonBackLoginInfo.getInstance().loginRealNameCfgMode = 0;
		// Resets values from any earlier reply, so a reply without login_real_name_cfg or age
		// falls back to mode 0 and age 0.
		CommonBackLoginInfo.getInstance().loginRealNameCfgShowCount = 0;
		CommonBackLoginInfo.getInstance().ext = "";
		CommonBackLoginInfo.getInstance().isSkipRealname = 0;
		CommonBackLoginInfo.getInstance().age = 0;

		// Stored statically because finishLogin and the callback below run later and read it from
		// the class.
		LoginFlow.fuseSdk = fuseSdk;
		
		// channelName is updated only when a config with constants is given.
		if(sdkConfig != null && sdkConfig.constants != null) {
			channelName = sdkConfig.constants.channelName;
		}
		
		//请求服务端接口登录
		ApiRequests.requestUserLogin(context.getApplicationContext(), jsonParam, new IRequestCallback() {
			
			@Override
			public void onResponse(ResultInfo result) {
				// Defaults when jsonParam lacks the keys: report the failure to the game, action
				// value 0, and no restore of the last login.
				boolean isLoginFailCallBack = true;
				int actionChannelLoginUserInfo = 0;
				boolean isResetLastLoginUserInfo = false;
				if(jsonParam != null) {
					try {
						if(jsonParam.has("isLoginFailCallBack")) {
							isLoginFailCallBack = jsonParam.getBoolean("isLoginFailCallBack");
						}
						if(jsonParam.has("actionChannelLoginUserInfo")) {
							actionChannelLoginUserInfo = jsonParam.getInt("actionChannelLoginUserInfo");
						}
						if(jsonParam.has("isResetLastLoginUserInfo")) {
							isResetLastLoginUserInfo = jsonParam.getBoolean("isResetLastLoginUserInfo");
						}
					} catch (JSONException e) {
						// A malformed option restores the two flags to their defaults;
						// actionChannelLoginUserInfo keeps any value already read.
						e.printStackTrace();
						isLoginFailCallBack = true;
						isResetLastLoginUserInfo = false;
					}
				}
				
				// Success needs code 0 and a non-empty data string; any other reply, including
				// code 0 with empty data, takes the failure branch.
				if(result.code == 0 && !TextUtils.isEmpty(result.data)) {
					// The login timer is cancelled only on a usable reply; on failure it keeps
					// running.
					if (LoginFlow.fuseSdk.loginTimer != null) {
						LoginFlow.fuseSdk.loginTimer.cancel();
					}
					String real_name_msg = "";
					try {
						JSONObject jsonObject = new JSONObject(result.data);
						
						CommonBackLoginInfo commonBackLoginInfo = CommonBackLoginInfo.getInstance();
						// A missing required key throws JSONException. The catch reports the login
						// as failed and ends the flow, so no part-filled login reaches the game.
						commonBackLoginInfo.userId = jsonObject.getString("user_id");
						commonBackLoginInfo.cpUserId = jsonObject.getString("cp_user_id");//账号
						commonBackLoginInfo.guid = jsonObject.getString("guid");
						commonBackLoginInfo.authCode = jsonObject.getString("auth_code");
						// is_reg_user is required. A value of 1 marks a new registration and is
						// also passed to MediaSdk as a register event.
						commonBackLoginInfo.isRegUser = jsonObject.getInt("is_reg_user");
						if(jsonObject.getInt("is_reg_user") == 1) {
							MediaSdk.getInstance().onRegister(context);
						}

						// The optional keys below are read only when Utils.hasJsonKey finds them,
						// so a missing key leaves the earlier value on the singleton.
						if (Utils.hasJsonKey(jsonObject, "is_bind_phone")) {
							commonBackLoginInfo.isBindPhone = jsonObject.getInt("is_bind_phone");
						}

						if (Utils.hasJsonKey(jsonObject, "bind_phone_url")) {
							commonBackLoginInfo.bindPhoneUrl = jsonObject.getString("bind_phone_url");
						}

						if (Utils.hasJsonKey(jsonObject, "ext_channel_resp")) {
							commonBackLoginInfo.extChannelResp = jsonObject.getJSONObject("ext_channel_resp");
						}

						// cp_ext arrives as a JSON string and is parsed into its own object. A null
						// value counts as absent; a non-JSON value throws and fails the login.
						if (Utils.hasJsonKey(jsonObject, "cp_ext")) {
							commonBackLoginInfo.cpExt = new JSONObject(jsonObject.getString("cp_ext"));
						}
						
						if (Utils.hasJsonKey(jsonObject, "init_log_report")) {
							JSONObject initLogReportObj = jsonObject
									.getJSONObject("init_log_report");
							initLogReportObj.getInt("is_report");
							initLogReportObj.getInt("report_before_days");
							initLogReportObj.getInt("report_task_id");
						}

						// ext holds ext_channel_resp as a raw string; finishLogin forwards it in
						// the data bundle of message 200. When the key is missing, ext stays the
						// empty string set at the start.
						if (Utils.hasJsonKey(jsonObject, "ext_channel_resp")) { 
							CommonBackLoginInfo.getInstance().ext = jsonObject.getString("ext_channel_resp");
						}

						// skip and freq are both required once the object is present. For example,
						// skip 0 with freq 3 gives mode 2 and a show count of 3, and skip 1 with
						// freq 0 gives mode 1 and a count of 0.
						if (Utils.hasJsonKey(jsonObject, "login_real_name_cfg")) { //skip为0时模式2，否则模式1
							JSONObject loginRealNameCfg = jsonObject.getJSONObject("login_real_name_cfg");
							if(loginRealNameCfg.getInt("skip") == 0) {
								CommonBackLoginInfo.getInstance().loginRealNameCfgMode = 2;
							} else {
								CommonBackLoginInfo.getInstance().loginRealNameCfgMode = 1;
							}
							
							CommonBackLoginInfo.getInstance().loginRealNameCfgShowCount = loginRealNameCfg.getInt("freq");
						}

						/* 防沉迷相关数据处理 */
						CommonBackLoginInfo.getInstance().realname_enable = 0;
						// realname_enable is reset just above, so a reply without addiction_cfg
						// disables the forced real-name step. heartbeat_enable and
						// heartbeat_interval are not reset and keep earlier values when missing.
						if (Utils.hasJsonKey(jsonObject, "addiction_cfg")) {
							JSONObject addictionCfgObj = jsonObject.getJSONObject("addiction_cfg");
							if (Utils.hasJsonKey(addictionCfgObj, "heartbeat_enable")) {
								CommonBackLoginInfo.getInstance().heartbeat_enable = addictionCfgObj.getInt("heartbeat_enable");
							}

							if (Utils.hasJsonKey(addictionCfgObj, "heartbeat_interval")) {
								CommonBackLoginInfo.getInstance().heartbeat_interval = addictionCfgObj.getInt("heartbeat_interval");
							}

							if (Utils.hasJsonKey(addictionCfgObj, "realname_enable")) {
								CommonBackLoginInfo.getInstance().realname_enable = addictionCfgObj.getInt("realname_enable");
							}

							if (Utils.hasJsonKey(addictionCfgObj, "realname_msg")) {
								// The server's realname_msg is stored as guest_limit_msg, which is
								// the text of the exit or real-name confirm dialog below.
								CommonBackLoginInfo.getInstance().guest_limit_msg = addictionCfgObj.getString("realname_msg");
							}
						}

						// getInt throws when "age" is absent, and the login is reported as failed.
						CommonBackLoginInfo.getInstance().age = jsonObject.getInt("age");
                        // real_name_status is not reset before this read, so a reply without it
                        // keeps the status from an earlier login.
                        if (Utils.hasJsonKey(jsonObject, "real_name_status")) {
                            CommonBackLoginInfo.getInstance().real_name_status = jsonObject.getInt("real_name_status");
                        }
                        if (Utils.hasJsonKey(jsonObject, "real_name_msg")) {
                            real_name_msg = jsonObject.getString("real_name_msg");
                        } else {
                            real_name_msg = "";
                        }

						// agreementState becomes 1 only when init data is loaded and its agreement
						// state is 0; otherwise it stays 0.
						CommonBackLoginInfo.getInstance().agreementState = 0; //协议状态
						if(FuseSdk.initBean != null && FuseSdk.initBean.loginConfig != null
								&& FuseSdk.initBean.loginConfig.agreement != null
								&& FuseSdk.initBean.loginConfig.agreement != null
								&& FuseSdk.initBean.loginConfig.agreement.state == 0) {
							CommonBackLoginInfo.getInstance().agreementState = 1;
						}

						// The guid is saved through both helpers, and only after every required
						// key has been read.
						Utils.setFuseGuid(context, commonBackLoginInfo.guid);
						GuidHelper.save(context, commonBackLoginInfo.guid);
					} catch (JSONException e) {
						// Parse failure: the game gets a failed login with code -1, the handler
						// gets 119, and the return skips the dialogs, tracking and order steps
						// below.
						e.printStackTrace();
						notifyLoginFail(context, callBack, -1);
						if (handler != null) {
							handler.sendEmptyMessage(119);
						}
						return;
					}
					// reg_type comes from the request parameters, not from the reply; a malformed
					// value is only logged.
					if(jsonParam != null && jsonParam.has("reg_type")) {
						try {
							CommonBackLoginInfo.getInstance().reg_type = jsonParam.getInt("reg_type");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					//TrackEvent data 数据埋点
					if(fuseSdk != null) {
						// The event id is passed as a lowercase string.
						String eventID = DataInsideEvent.SDK_USER_LOGIN + "";
						fuseSdk.trackDataEvent(context, eventID.toLowerCase());
					}
					
					// realname_enable 1 takes priority over the config mode. Otherwise mode 0
					// finishes at once, and modes 1 and 2 go through the real-name dialog. Only
					// modes 0, 1 and 2 are ever assigned above.
					int loginRealNameConfigMode = CommonBackLoginInfo.getInstance().loginRealNameCfgMode;
                    final String realNameMsg = real_name_msg;
                    if (CommonBackLoginInfo.getInstance().realname_enable == 1) {
                        // Status 3 shows the server's real_name_msg with a single button that
                        // leads to the real-name form; the player has no way to decline here.
                        if (CommonBackLoginInfo.getInstance().real_name_status == 3) {
                            final TipsDialog dialog = new TipsDialog(context);
                            dialog.setContentText(realNameMsg);
                            dialog.setRightText("立即实名");
                            dialog.setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    showRealNameDialog(context, callBack, handler);
                                }
                            });
                            dialog.show();
                        } else {
                            // Kept in a static field so its own listeners can dismiss it; the left
                            // button ends the activity and the process, and the right button opens
                            // the real-name form.
                            realNameConfirmDialog = new TipsConfirmDialog(context);
                            realNameConfirmDialog.setContentText(CommonBackLoginInfo.getInstance().guest_limit_msg);
                            realNameConfirmDialog.setLeftText("退出游戏");
                            realNameConfirmDialog.setRightText("立即实名");
                            realNameConfirmDialog.setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (realNameConfirmDialog != null) {
                                        realNameConfirmDialog.dismiss();
                                    }

                                    showRealNameDialog(context, callBack, handler);
                                }
                            });
                            realNameConfirmDialog.setLeftListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (realNameConfirmDialog != null) {
                                        realNameConfirmDialog.dismiss();
                                    }
                                    if (context != null && !context.isFinishing()) {
                                        context.finish();
                                    }
                                    // System.exit ends the process, so no login or failure
                                    // callback reaches the game on this path.
                                    System.exit(0);
                                }
                            });
                            realNameConfirmDialog.show();
                        }
                    } else if (loginRealNameConfigMode == 0) {
                        finishLogin(context, callBack, handler);
                    } else if(loginRealNameConfigMode == 2
                            || loginRealNameConfigMode == 1){
                        boolean isShowRealNameDialog = true;
                        // Only mode 1 with a show count of 0 consults the stored SPUtils check;
                        // mode 2, or mode 1 with a nonzero count, always shows the dialog. For
                        // example, skip 1 with freq 2 shows the dialog, while skip 1 with freq 0
                        // depends on the stored check.
                        if(loginRealNameConfigMode == 1
                                && CommonBackLoginInfo.getInstance().loginRealNameCfgShowCount == 0) {
                            isShowRealNameDialog = SPUtils.getDialogShowTimeByName(context, "kkk_fuse_real_name_dialog");
                        }

                        if(isShowRealNameDialog) {
                            if (CommonBackLoginInfo.getInstance().real_name_status == 3) {
                                final TipsDialog dialog = new TipsDialog(context);
                                dialog.setContentText(realNameMsg);
                                dialog.setRightText("立即实名");
                                dialog.setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }

                                        showRealNameDialog(context, callBack, handler);
                                    }
                                });
                                dialog.show();
                            } else {
                                showRealNameDialog(context, callBack, handler);
                            }
                        } else {
                            // When the stored check declines the dialog, login finishes without
                            // real-name input.
                            finishLogin(context, callBack, handler);
                        }
                    }

					// These calls run as soon as the dialog choice is made, even while a real-name
					// dialog is still open and before the game has its login callback.
					OrderManager.notifyCachedOrders(context, CommonBackLoginInfo.getInstance().userId);
					MediaSdk.getInstance().onUserLogin(context, CommonBackLoginInfo.getInstance().cpUserId);
				} else {
					// Failure branch: it tracks event 20601 and then either stops the game or
					// reports the failure according to the flags read above.
					Log.e("commonsdk", "login err " + result.msg);
					EventTrackManager.getInstance().invokeTrackEvent(context, 2, 20601); //登录失败SDK数据埋点 20601
					if (MetaDataUtil.getCopyRightFlag(context)) { //错误提示后退出游戏
						final TipsDialog dialog = new TipsDialog(context);
						dialog.setContentText(result.msg);
						dialog.setRightText("退出游戏");
						dialog.setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (!context.isFinishing()) {
                                    context.finish();
                                }
                                System.exit(0);
                            }
                        });
						dialog.show();
						return;
					}
					Message retMessage = null;
					// The restore clears the singleton and then copies in the FuseLoginStack entry
					// for lastLoginUserId; when there is no entry, the game is told of the failure
					// whatever isLoginFailCallBack said.
					if(isResetLastLoginUserInfo) {
						Logger.d("重置融合登录信息前：" + CommonBackLoginInfo.getInstance().toString());
						CommonBackLoginInfo.getInstance().release();
						Logger.d("重置融合登录信息release后：" + CommonBackLoginInfo.getInstance().toString());

						Logger.d("最后一次登录成功的userId：" + FuseLoginStack.lastLoginUserId);
						CommonBackLoginInfo resetUserInfo = FuseLoginStack.getLoginInfo(FuseLoginStack.lastLoginUserId);
						if(resetUserInfo != null) {
							CommonBackLoginInfo.getInstance().setLoginInfo(resetUserInfo);
							Logger.d("重置融合登录信息后：" + CommonBackLoginInfo.getInstance().toString());
						} else {
							isLoginFailCallBack = true;//重置登录信息失败以后，登录失败都要强制回调CP
						}
						try {
							// Message 119 then carries JSON with the restored or cleared userId as
							// previousUserId, together with the action value from the request.
							JSONObject previousUserInfoJson = new JSONObject();
							previousUserInfoJson.put("previousUserId", CommonBackLoginInfo.getInstance().userId);
							previousUserInfoJson.put("actionChannelLoginUserInfo", actionChannelLoginUserInfo);
							retMessage = new Message();
							retMessage.obj = previousUserInfoJson.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					// When this is false and the restore succeeded, the game gets no
					// loginOnFinish, and only the handler hears of the failure.
					if(isLoginFailCallBack) {
						notifyLoginFail(context, callBack, -1);
					}
					
					if(handler != null) {
						if(retMessage != null) {
							retMessage.what = 119;
							handler.sendMessage(retMessage);
						} else {
							handler.sendEmptyMessage(119);
						}
					}
					// The server message is toasted after the callbacks in every failure case that
					// reaches this point.
					ToastUtil.toastInfo(context, result.msg);
				}
			}
		});
	}
	
	/**
	 * 显示实名认证对话框
	 * 
	 * @param context
	 * @param callBack
	 * @param handler
	 */
	private static void showRealNameDialog(final Activity context, final KKKGameCallBack callBack, final Handler handler) {
		// Opens the real-name form with a close button. In mode 2, a result with closeEvent 2
		// opens a second confirm dialog instead of finishing, and every other result finishes the
		// login, so in mode 1 closing the form still logs the player in.
		RealNameDialog realNameDialog = new RealNameDialog(context, callBack);
		realNameDialog.showCloseButton();
		realNameDialog.setCallback(new RealNameDialog.RealNameListener() {
            @Override
            public void onResult(int closeEvent, String closeMsg) {
                if (CommonBackLoginInfo.getInstance().loginRealNameCfgMode == 2
                        && closeEvent == 2) { //二次确认对话框

                    // The close message is fixed text when channelName equals "qq3k"; otherwise it
                    // comes from login_real_name_close_msg on the singleton.
                    if ("qq3k".equals(channelName)) {
                        closeMsg = "根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录进行游戏。";
                    } else {
                        closeMsg = CommonBackLoginInfo.getInstance().login_real_name_close_msg;
                    }

                    realNameNoticeDialog = TipsConfirmDialog.Companion.newNoticeDialog(context, "", closeMsg,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (realNameNoticeDialog.isShowing()) {
                                        realNameNoticeDialog.dismiss();
                                    }

                                    // "Return to real-name" opens a fresh form through this same
                                    // method, so in mode 2 the loop ends only when the form
                                    // reports another result or the player exits.
                                    showRealNameDialog(context, callBack, handler);
                                }
                            }, "返回实名",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (realNameNoticeDialog.isShowing()) {
                                        realNameNoticeDialog.dismiss();
                                    }
                                    if (!context.isFinishing()) {
                                        context.finish();
                                    }
                                    // Exiting ends the process, and the game gets no login
                                    // callback.
                                    System.exit(0);
                                }
                            }, "退出游戏");
                    realNameNoticeDialog.show();
                } else {
                    finishLogin(context, callBack, handler);
                }
            }
        });
		
		realNameDialog.show();
	}
	
	/**
	 * 登录流程结束
	 * 
	 * @param context
	 * @param callBack
	 * @param handler
	 */
	private static void finishLogin(Activity context, KKKGameCallBack callBack, Handler handler) {
		// The heartbeat starts only when fuseSdk was set by login and the reply enabled it with
		// heartbeat_enable equal to 1.
		if (fuseSdk != null && CommonBackLoginInfo.getInstance().heartbeat_enable == 1) {
			fuseSdk.startHeartbeat();//防沉迷
		}

		// Records the login in FuseLoginStack, where the failure branch of login later looks up a
		// previous login to restore.
		FuseLoginStack.putLoginInfo(CommonBackLoginInfo.copyNew(CommonBackLoginInfo.getInstance()));//将用户登陆信息放进FuseLoginStack
		notifyLoginSuccess(context, CommonBackLoginInfo.getInstance(),callBack);

		if(handler != null) {
			// Message 200 carries ext under the key "data" when it is non-empty; otherwise an
			// empty 200 is sent.
			if(!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().ext)) {
				Message successMessage = new Message();
				successMessage.what = 200;
				Bundle bundle = new Bundle();
				bundle.putString("data", CommonBackLoginInfo.getInstance().ext);
				successMessage.setData(bundle);
				handler.sendMessage(successMessage);
			} else {
				handler.sendEmptyMessage(200);
			}
		}
	}
}
