/*
 * Connects a Unity game to a login and payment SDK through one Android activity. onCreate stores
 * the activity in s_me and starts the SDK manager with the sdkCallBack listener. The game calls
 * the static methods (init, login, pay, exit and the extend-data senders), and these forward to
 * the manager, mostly on the UI thread. Most SDK results come back through sdkCallBack, which
 * packs them into a JSON object with unity_key and unity_code and sends it with UnitySendMessage
 * to the object and method named in init. onCreate must run before any static call, and init must
 * run before messages can reach a named game object.
 */
package com.elderix.jfcq.m3k;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.draritro.commonsdk.CommonSdkManger;
import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Every message built here goes to s_callBackUnityObjName and s_callbackUnityObjFun, so until
	 * init sets them, messages are sent to empty names.
	 */
	private CommonSdkCallBack sdkCallBack = new CommonSdkCallBack() {

		@Override
		public void loginOnFinish(String result, int code) {
			Log.i(TAG, "ARG1:" + code);
			switch (code) {
			case 0:
				
				try {
					JSONObject json = new JSONObject(result);
					String userId = json.getString("userId");
					// getString and getInt throw JSONException when a key is missing, and the
					// outer catch only prints it, so Unity receives no login message at all in
					// that case.
					int platformId = json.getInt("platformChanleId");
					// An empty userId in the result falls back to the user id the manager
					// currently holds for this activity.
					if (TextUtils.isEmpty(userId)) {
						userId = manger.getCurrentUserId(s_me);
					}

					if (TextUtils.isEmpty(userId)) {
						// With no user id at all, the login view is reopened and Unity is told
						// login failed with code 1.
						manger.showLoginView(MainActivity.this, null);
						JSONObject msgLogin = new JSONObject();
						try {
							msgLogin.put("unity_key", "login");
							msgLogin.put("unity_code", 1);
							msgLogin.put("unity_result", "login fail");
							UnityPlayer.UnitySendMessage(s_callBackUnityObjName, s_callbackUnityObjFun, msgLogin.toString());
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					} else {
						JSONObject msgLogin = new JSONObject();
						try {
							msgLogin.put("unity_key", "login");
							msgLogin.put("unity_code", 0);
							msgLogin.put("unity_result", "login succ");
							msgLogin.put("uid", userId);
							// session carries the same value as uid; no separate token is passed
							// to the game.
							msgLogin.put("session", userId);
							UnityPlayer.UnitySendMessage(s_callBackUnityObjName, s_callbackUnityObjFun, msgLogin.toString());
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				} 
				break;
			case 2:
				JSONObject json = new JSONObject();
				try {
					json.put("unity_key", "changeAccount");
					json.put("unity_code", 0);
					
					UnityPlayer.UnitySendMessage(s_callBackUnityObjName, s_callbackUnityObjFun, json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				JSONObject msgLogin = new JSONObject();
				try {
					msgLogin.put("unity_key", "login");
					msgLogin.put("unity_code", code);
					msgLogin.put("unity_result", "login fail");
					UnityPlayer.UnitySendMessage(s_callBackUnityObjName, s_callbackUnityObjFun, msgLogin.toString());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void logoutOnFinish(String result, int code) {
			Log.i(TAG, result);
			if (code == 0) {
				JSONObject json = new JSONObject();
				try {
					json.put("unity_key", "changeAccount");
					json.put("unity_code", 0);
					UnityPlayer.UnitySendMessage(s_callBackUnityObjName, s_callbackUnityObjFun, json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void initOnFinish(String result, int flag) {
			Toast.makeText(MainActivity.this, result, 2000).show();
			if (flag == 0) {
				JSONObject json = new JSONObject();
				try {
					json.put("unity_key", "init");
					json.put("unity_code", 0);
					json.put("unity_result", "init succ");
					UnityPlayer.UnitySendMessage(s_callBackUnityObjName, s_callbackUnityObjFun, json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (flag == 1) {
				JSONObject json = new JSONObject();
				try {
					json.put("unity_key", "init");
					json.put("unity_code", 0);
					json.put("unity_result", "init succ");
					UnityPlayer.UnitySendMessage(s_callBackUnityObjName, s_callbackUnityObjFun, json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				JSONObject json = new JSONObject();
				try {
					json.put("unity_key", "init");
					json.put("unity_code", 1);
					json.put("unity_result", "init fail");
					UnityPlayer.UnitySendMessage(s_callBackUnityObjName, s_callbackUnityObjFun, json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void getAdultOnFinish(String result, int flag) {
			if (flag == 0) {
				try {
					JSONObject json = new JSONObject(result);
					int error_code = json.getInt("error_code");
					if (0 == error_code) {
						JSONObject dataObj = json.getJSONObject("content");
						JSONArray arry = dataObj.getJSONArray("ret");
						JSONObject psJson = arry.getJSONObject(0);
						psJson.getInt("status");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void exitViewOnFinish(String result, int flag) {
			if (0 == flag) {
				s_me.finish();
			}
		}

		@Override
		public void chargeOnFinish(String result, int flag) {
			if (flag == 0) {
				JSONObject json = new JSONObject();
				try {
					json.put("unity_key", "pay");
					json.put("unity_code", 0);
					json.put("unity_result", "pay succ");
					UnityPlayer.UnitySendMessage(s_callBackUnityObjName, s_callbackUnityObjFun, json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				JSONObject json = new JSONObject();
				try {
					json.put("unity_key", "pay");
					json.put("unity_code", 1);
					json.put("unity_result", "pay failed");
					UnityPlayer.UnitySendMessage(s_callBackUnityObjName, s_callbackUnityObjFun, json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void ReloginOnFinish(String result, int code) {
			Log.i(TAG, "arg1:" + code);
			JSONObject json = new JSONObject();
			switch (code) {
			case 0:
				//切换账号
				try {
					json.put("unity_key", "changeAccount");
					json.put("unity_code", 0);
					
					UnityPlayer.UnitySendMessage(s_callBackUnityObjName, s_callbackUnityObjFun, json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				//切换账号
				try {
					json.put("unity_key", "changeAccount");
					json.put("unity_code", 0);
					
					UnityPlayer.UnitySendMessage(s_callBackUnityObjName, s_callbackUnityObjFun, json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 4:
				try {
					JSONObject jsonLogin = new JSONObject(result);
					String userId = jsonLogin.getString("userId");
					int platformId = jsonLogin.getInt("platformChanleId");
					if (TextUtils.isEmpty(userId)) {
						userId = manger.getCurrentUserId(s_me);
					}

					if (TextUtils.isEmpty(userId)) {
						manger.showLoginView(MainActivity.this, null);
						// As in loginOnFinish, a missing userId or platformChanleId throws before
						// any message is built, so nothing is sent.
						JSONObject msgLogin = new JSONObject();
						try {
							msgLogin.put("unity_key", "login");
							// A failed relogin reports code 4 to Unity, unlike a failed first
							// login, which reports 1.
							msgLogin.put("unity_code", code);
							msgLogin.put("unity_result", "login fail");
							UnityPlayer.UnitySendMessage(s_callBackUnityObjName, s_callbackUnityObjFun, msgLogin.toString());
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					} else {
						JSONObject msgLogin = new JSONObject();
						try {
							msgLogin.put("unity_key", "login");
							msgLogin.put("unity_code", 0);
							msgLogin.put("unity_result", "login succ");
							msgLogin.put("uid", userId);
							msgLogin.put("session", userId);
							UnityPlayer.UnitySendMessage(s_callBackUnityObjName, s_callbackUnityObjFun, msgLogin.toString());
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				//切换账号
				try {
					json.put("unity_key", "changeAccount");
					json.put("unity_code", 0);
					
					UnityPlayer.UnitySendMessage(s_callBackUnityObjName, s_callbackUnityObjFun, json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				manger.showLoginView(s_me, null);
				break;
			}
		}

	};
	static CommonSdkChargeInfo info;
	static CommonSdkManger manger;
	/**
	 * Set in onCreate and read by every static entry point; calling them before onCreate throws
	 * NullPointerException.
	 */
	static MainActivity s_me = null;
	static String s_crashReportUrl = "";
	static String s_callBackUnityObjName = "";
	static String s_callbackUnityObjFun = "";
	static String s_appID = "";
	static String s_appKey = "";
	/**
	 * Sent as the callback URL with each charge built in pay.
	 */
	static String s_payCallBackUrl = "http://203.0.113.10:3000/m3k_billing";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Assigned before the SDK is started, so callbacks fired during or after initCommonSdk can
    	// use s_me.
    	MainActivity.s_me = this; 
    	CommonSdkInitInfo initInfo = new CommonSdkInitInfo();
		initInfo.setLandScape(true);
		initInfo.setLocation(4);
		initInfo.setRate(10);
		initInfo.setProductName("钻石");
		initInfo.setDebug(false);
		// manger is a static field, so this assignment makes the manager visible to the static
		// methods as well.
		this.manger = CommonSdkManger.getInstance();
		this.manger.initCommonSdk(this, initInfo, sdkCallBack);
		this.manger.setDebug(false);
    }
    /**
     * Stores the Unity object and method names that every later SDK result is sent to, and the
     * crash report URL.
     */
    public static void init(final String name, final String function, final String crashReportUrl)
	{ 
    	
    	s_crashReportUrl = crashReportUrl;
		s_callBackUnityObjName = name;
		s_callbackUnityObjFun = function;
		
		MainActivity.s_me.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
			}
		});
	}
	
	/**
	 * Shows the SDK login view on the UI thread; the outcome arrives later in loginOnFinish.
	 */
	public static void login()
	{
		MainActivity.s_me.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				manger.showLoginView(s_me, null);
			}
		});
	}
	
	/**
	 * This method, setExtendData and sendExtendDataRoleLevelUpdate fill the same seven fields and
	 * differ only in the manager method that receives the data. Unlike login and pay, they call
	 * the manager on the caller's thread.
	 */
	public static void sendExtendDataRoleCreate(String roleAddId,String roleAddName,String roleAddLv,String serverId,String serverName,String vipLv,String UserMoneyInteger)
	{
		CommonSdkExtendData extendData = new CommonSdkExtendData();
		
		extendData.setRoleId(roleAddId);
		extendData.setRoleName(roleAddName);
		extendData.setRoleLevel(roleAddLv);
		extendData.setServceId(serverId);
		extendData.setServceName(serverName);
		extendData.setVipLevel(vipLv);
		extendData.setUserMoney(UserMoneyInteger);
		
		manger.sendExtendDataRoleCreate(s_me, extendData);
		
		Log.i(TAG, "roleID:"+roleAddId+"  :"+extendData.toString());

	}
	public static void setExtendData(String roleAddId,String roleAddName,String roleAddLv,String serverId,String serverName,String vipLv,String UserMoneyInteger)
	{
		CommonSdkExtendData extendData = new CommonSdkExtendData();
		
		extendData.setRoleId(roleAddId);
		extendData.setRoleName(roleAddName);
		extendData.setRoleLevel(roleAddLv);
		extendData.setServceId(serverId);
		extendData.setServceName(serverName);
		extendData.setVipLevel(vipLv);
		extendData.setUserMoney(UserMoneyInteger);
		
		manger.sendExtendData(s_me, extendData);
		
		Log.i(TAG, "roleID:"+roleAddId+"  :"+extendData.toString());

	}
	public static void sendExtendDataRoleLevelUpdate(String roleAddId,String roleAddName,String roleAddLv,String serverId,String serverName,String vipLv,String UserMoneyInteger)
	{
		CommonSdkExtendData extendData = new CommonSdkExtendData();
		
		extendData.setRoleId(roleAddId);
		extendData.setRoleName(roleAddName);
		extendData.setRoleLevel(roleAddLv);
		extendData.setServceId(serverId);
		extendData.setServceName(serverName);
		extendData.setVipLevel(vipLv);
		extendData.setUserMoney(UserMoneyInteger);
		
		manger.sendExtendDataRoleLevelUpdate(s_me, extendData);
		
		Log.i(TAG, "roleID:"+roleAddId+"  :"+extendData.toString());

	}
	
	/**
	 * gamePlayerJson must hold server, roleId, roleName, name, serverName, storeID, lastMoney,
	 * roleLevel, guild and vipLevel. If any key is missing, JSONException is printed, no charge
	 * view opens and no pay message reaches Unity.
	 */
	public static void pay(final String out_trade_no,String server_id,final int nAmount,final String gamePlayerJson)
	{
		MainActivity.s_me.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.i(TAG, "pay start");	
				try {
					JSONObject gamePlayerInfo = new JSONObject(gamePlayerJson);					
					CommonSdkChargeInfo chargeInfo = new CommonSdkChargeInfo();
					// nAmount is multiplied by 100 before it is handed to the SDK, e.g. 6 becomes
					// 600. Int overflow starts above 21474836.
					chargeInfo.setAmount(nAmount * 100);
					chargeInfo.setServerId(gamePlayerInfo.getString("server").toString());
					chargeInfo.setRoleId(gamePlayerInfo.getString("roleId").toString());
					chargeInfo.setRoleName(gamePlayerInfo.getString("roleName").toString());
					chargeInfo.setRate(10);
					chargeInfo.setProductName(gamePlayerInfo.getString("name").toString());
					chargeInfo.setServerName(gamePlayerInfo.getString("serverName").toString());
					// The game's order number travels with the charge as callback info.
					chargeInfo.setCallBackInfo(out_trade_no);
					chargeInfo.setProductId(gamePlayerInfo.getString("storeID").toString());
					chargeInfo.setCallbackURL(s_payCallBackUrl);
					chargeInfo.setLastMoney(gamePlayerInfo.getString("lastMoney").toString());
					chargeInfo.setRoleLevel(gamePlayerInfo.getString("roleLevel").toString());
					chargeInfo.setSociaty(gamePlayerInfo.getString("guild").toString());
					chargeInfo.setVipLevel(gamePlayerInfo.getString("vipLevel").toString());
					
					manger.showChargeView(s_me, chargeInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i(TAG, "pay start Done");
			}
		});
	}
	
	public static void setCrashReportUrl(String str)
	{
		s_crashReportUrl = str;
	}
	
	/**
	 * Prints the stack trace into a StringWriter and returns the text. A null argument makes
	 * printStackTrace throw NullPointerException, which the catch turns into the fixed fallback
	 * string.
	 */
	public static String getErrorInfoFromException(Exception e) 
	{
		try 
		{
			java.io.Writer writer = new java.io.StringWriter();
			java.io.PrintWriter printWriter = new java.io.PrintWriter(writer);
			e.printStackTrace(printWriter);
			printWriter.close();
			return writer.toString();
		} 
		catch (Exception e2) 
		{
			return "bad getErrorInfoFromException";
		}
	}
	
	/**
	 * Opens the SDK exit view on the UI thread; a confirmation flag of 0 comes back in
	 * exitViewOnFinish.
	 */
	public static void exit(String tmp,String s1, String s2)
	{
		MainActivity.s_me.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				manger.ShowExitView(MainActivity.s_me);
			}
		});
	}
	
	static String TAG = "SDK";
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results so the SDK receives replies from screens it started.
		CommonSdkManger.getInstance().onActivityResult(requestCode, resultCode, data);
	}
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CommonSdkManger.getInstance().onNewIntent(intent);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		CommonSdkManger.getInstance().onWindowFocusChange(hasFocus);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Passes true on resume and false in onPause, so the manager's flow view follows the
		// activity's foreground state.
		CommonSdkManger.getInstance().controlFlowView(this, true);
	}
	@Override
	protected void onPause() {
		super.onPause();
		CommonSdkManger.getInstance().controlFlowView(this, false);
	}
	@Override
	protected void onStop() {
		super.onStop();
		CommonSdkManger.getInstance().onStop(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// System.exit(0) ends the whole process after the SDK is released, so static fields such
		// as s_me and the Unity target names do not outlive this activity.
		CommonSdkManger.getInstance().DoRelease(this);
		System.exit(0);
	}
}
