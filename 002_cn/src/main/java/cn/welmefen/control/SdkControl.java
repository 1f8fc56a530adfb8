/*
 * Forwards SDK requests using the activity, callback, platform implementation, channel config and
 * mode fixed at construction. Login, exit and logout go through ControlUtils, and order notices go
 * through OrderUtils on a background thread. Order creation, pay-method lookup, signing and token
 * refresh go through the shared ChannelDispatcher, which routes on config.channel.
 */
package cn.welmefen.control;

import android.app.Activity;
import android.os.Handler;

import cn.welmefen.common.sdk.InitListener;
import cn.welmefen.common.sdk.SdkCallback;
import cn.welmefen.common.sdk.SdkImpl;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.control.api.ChannelDispatcher;
import cn.welmefen.control.util.ControlUtils;
import cn.welmefen.control.util.OrderUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SdkControl implements InitListener {

	SdkImpl api;
	Activity activity;
	SdkCallback callback;
	private int mode;

	private ChannelConfig config;

	public SdkControl(Activity activity, SdkCallback listener, SdkImpl api, ChannelConfig config, int mode) {
		this.activity = activity;
		this.api = api;
		this.callback = listener;
		this.config = config;
		this.mode = mode;
	}
	
    /**
     * 用户登录方法
     * @param loginUser 登录用户
     * @param server 服务器信息
     * @param changeUser 是否是切换帐号 1：是
     */
	@Override
	public void login(String loginUser, String dataTagMode, JSONObject server,
			String changeUser, Handler handler) {
		// 初始化服务器信息
		HashMap<String, String> userInfo = new HashMap<String, String>();

		// Fills userInfo from the server JSON, platform and mode before either login branch, so
		// both branches send the same map.
		ControlUtils.initUserInfo(activity, loginUser, dataTagMode, this.api.getPlatform(), server, userInfo, mode);

		//获取登录信息:
		if(!"1".equals(changeUser))
		{
			// A null changeUser or any value other than "1" counts as a normal login, and the else
			// branch is reached only when it equals "1". Both branches make the same
			// ControlUtils.login call and differ only in the isChangeUser flag left on the shared
			// login singleton.
			CommonBackLoginInfo.getInstance().isChangeUser = false;
			ControlUtils.login(activity, this.api.getPlatform(), userInfo, handler, callback, this.api, this.config);
		}
		else
			if(changeUser.equals("1"))
			{
				CommonBackLoginInfo.getInstance().isChangeUser = true;
				ControlUtils.login(activity, this.api.getPlatform(), userInfo, handler, callback, this.api, this.config);
			}

	}

	/**
	 * 退出方法
	 */
	@Override
	public  void handleExit(int showExit)
	{
		ControlUtils.exit(activity, callback, showExit);
	}

	/**
	 * 支付方法
	 * @param server 服务器信息
	 * @param orderInfo 订单基本信息
	 */
	@Override
	public ResultInfo createOrder(JSONObject server, SdkChargeInfo orderInfo) {
		// Returns the dispatcher's result unchanged, which is null when config.channel is none of
		// the three routed channels.
		return ChannelDispatcher.getInstance(activity)
				.orderCreate(config, orderInfo, server);
	}

	/**
	 * 注销方法
	 */
	@Override
	public void handleLogout(int isSDKLogout)
	{
		ControlUtils.logout(callback, isSDKLogout);
	}

	@Override
	public void noticeOrder(final JSONObject orderInfo) {
		if (orderInfo != null) {
			// The notice runs on a new thread so this call returns at once; a null orderInfo sends
			// nothing, and no outcome reaches the caller or the callback.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					LogUtil.log((Object) "notice order to service...");
					OrderUtils.noticeOrder(activity, api.getPlatform(), orderInfo, config);

				}
			});
			thread.start();
		}
	}

	@Override
	public ResultInfo getPayMethod2(String payType, HashMap<String, String> userInfo) {
		return ChannelDispatcher.getInstance(activity).getPayMethod(config,
				userInfo);
	}

	@Override
	public JSONObject signRequest(JSONObject requestData) {
		return ChannelDispatcher.getInstance(activity).signRequest(requestData);
	}

	@Override
	public void refreshToken2(HashMap<String, String> userInfo) {
		ChannelDispatcher.getInstance(activity).refreshToken(config, userInfo);
	}
}
