/*
 * Adapts the Xiaomi game center SDK to the common channel interface. initGamesApi reads the app id
 * and key from metadata into appInfo and starts the platform, and login later reads appInfo. init
 * stores the callback that the login, pay and exit listeners report to. Pay results pass through a
 * Handler, which turns them into onPayFinish codes: 0 for success or pending, and -2 for cancel or
 * failure. Role create, login and level-up all send the same data through submitRole.
 */
package cn.draritro.gamesdk.channel.impl.mi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.IApplication;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.log.LogMode;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米SDK
 */
public class CommonSdkImplMi implements CommonInterface,IApplication {

	/**
	 * Set in init. Every later result, including the init failure reported by initGamesApi, goes
	 * through it.
	 */
	protected ImplCallback callback;
	private Activity activity;
	/**
	 * Built in initGamesApi. login reads its app id, so initGamesApi must run before a login
	 * succeeds.
	 */
	private MiAppInfo appInfo;

	/**
	 * A Handler created without a looper is bound to the thread that creates this object, so pay
	 * results are delivered to onPayFinish on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 60000://支付成功

				callback.onPayFinish(0);
				break;
			case 70000://取消支付

				callback.onPayFinish(-2);
				break;
			case 80000://支付失败
				callback.onPayFinish(-2);
				break;
			case 90000://支付进行中

				// A pending payment is reported the same way as a success.
				callback.onPayFinish(0);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void init(Activity activity, KKKGameInitInfo gameInitInfo,
			ImplCallback callback) {
		this.activity = activity;
		this.callback = callback;
		// Reports success at once, before the platform is told that the user agreed.
		callback.initOnFinish(0, "初始化成功");
		MiCommplatform.getInstance().onUserAgreed(activity);
	}

	@Override
	public void login(Activity activity) {
		this.activity = activity;
		Logger.d("登陆");
		MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
				Logger.d("finishLoginProcess code : " + code);
				// A null account or any non-zero code becomes onLoginFail(-1).
				if (miAccountInfo != null) {
					if (code != 0) {
						callback.onLoginFail(-1);
					} else {
						// Holds app id, session, uid and platform_api_version 2. If a put throws,
						// neither success nor failure is reported.
						JSONObject extraObj = new JSONObject();// 此处增加扩展json对象. 便于平台自定义使用.
						try {
							Logger.d("session : " + miAccountInfo.getSessionId() + " , uid : " + miAccountInfo.getUid());
							extraObj.put("appid", appInfo.getAppId());
							extraObj.put("session", miAccountInfo.getSessionId());
							extraObj.put("uid", miAccountInfo.getUid());
							extraObj.put("platform_api_version", 2);

							callback.onLoginSuccess("" + miAccountInfo.getUid(), miAccountInfo.getNikename(), extraObj, null, null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					callback.onLoginFail(-1);
				}
			}
		});
	}

	@Override
	public void charge(Activity activity, KKKGameChargeInfo chargeInfo) {
		this.activity = activity;
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(chargeInfo.getOrderId());	// 订单号唯一

		if(!TextUtils.isEmpty(chargeInfo.getCallBackInfo())){
			miBuyInfo.setCpUserInfo(chargeInfo.getCallBackInfo());		//CP扩展信息, 发货通知中透传给CP
		}
		// Converts fen to yuan; for example, an amount of 600 becomes 6.
		miBuyInfo.setAmount(chargeInfo.getAmount() / 100);	// 分转为元
		Logger.d("设置商品信息完成");
		// 调用miUniPay
		try {
			MiCommplatform.getInstance().miUniPay(this.activity, miBuyInfo, new OnPayProcessListener() {

				@Override
				public void finishPayProcess(int code) {
					Logger.d(LogMode.PAY, "mi charge -> finishPayProcess. code=" + code);
					// Codes not listed here are reported as a failed purchase.
					switch (code) {
						case 0: // 购买成功
							// Each result code is posted to the handler as one of four message
							// codes. The handler maps them to 0 or -2.
							handler.sendEmptyMessage(60000);
							break;
						case -18004: // 取消购买
							handler.sendEmptyMessage(70000);
							Logger.d("取消购买");
							break;
						case -18003: // 购买失败
							handler.sendEmptyMessage(80000);
							Logger.d("购买失败");
							break;
						case -18006: // 支付进行中
							handler.sendEmptyMessage(90000);
							break;
						default:
							handler.sendEmptyMessage(80000);
							break;
					}
				} ;
			});
		} catch (Exception e) {
			// An exception thrown by miUniPay is only logged, and no pay result reaches the
			// callback.
			e.printStackTrace();
			Logger.d(LogMode.PAY, "mi charge exception. " + e.getMessage());
		}
	}

	@Override
	public boolean showExitView(Activity activity) {
		MiCommplatform.getInstance().miAppExit(activity,
				new OnExitListner() {
					/*
					     code类型：
						10001  //退出游戏
						10002  //退出面板
					*/
					@Override
					public void onExit(int code) {
						// Only code 10001 reports an exit. Closing the panel with 10002 reports
						// nothing.
						if(code == 10001){ //退出游戏
							callback.exitViewOnFinish(0, "游戏退出");
						}
					}
				});

		// Always returns true, to match hasExitView, because the platform shows its own exit
		// dialog.
		return true;
	}

	@Override
	public boolean getAdult(Activity activity) {
		this.activity = activity;
		// Always reports the user as not adult.
		return false;
	}

	@Override
	public void setDebug(boolean isDebug) {
	}

	@Override
	public void reLogin(Activity activity){
		this.activity = activity;
		// Runs the same login flow, with its own listener.
		login(activity);
	}

	@Override
	public boolean showPersonView(Activity activity) {
		this.activity = activity;
		return true;
	}

	@Override
	public void controlFlow(Activity activity, boolean isControl) {
		return;
	}

	@Override
	public void onDestroy(Activity activity) {
		this.activity = activity;
		// 在主Activity销毁时，需调用该接口
		MiCommplatform.getInstance().onMainActivityDestory();
	}

	@Override
	public void roleLogin(Activity activity,KKKGameRoleData roleData) {
		// Create, login and level-up events all send the same role snapshot.
		submitRole(activity, roleData);
	}

	@Override
	public void roleCreate(Activity activity, KKKGameRoleData roleData) {
		submitRole(activity, roleData);
	}

	@Override
	public void roleLevelUpdate(Activity activity, KKKGameRoleData roleData) {
		submitRole(activity, roleData);
	}
	
	private void submitRole(Activity activity, KKKGameRoleData roleData){
		RoleData mRoleData = new RoleData();
		mRoleData.setLevel(roleData.getRoleLevel());
		mRoleData.setRoleId(roleData.getRoleId());
		mRoleData.setRoleName(roleData.getRoleName());
		mRoleData.setServerId(roleData.getServerId());
		mRoleData.setServerName(roleData.getServerName());
		// The party id and name fill the platform's zone fields.
		mRoleData.setZoneId(roleData.getPartyId());
		mRoleData.setZoneName(roleData.getPartyName());
		MiCommplatform.getInstance().submitRoleData(activity, mRoleData);
	}
	
	@Override
	public String getUserId() {
		// Taken from the shared login info singleton, not from the Xiaomi account.
		return CommonBackLoginInfo.getInstance().userId;
	}

	@Override
	public String getChannelVersion() {
		return "3.2.8.1";
	}

	@Override
	public String getChannelName() {
		return "mi";
	}

	@Override
	public boolean hasExitView() {
		return true;
	}

	@Override
	public void initGamesApi(Application application) {
		appInfo = new MiAppInfo();
		// Index 0 is used as the app id and index 1 as the key. A null array stops init and
		// reports -1.
		String[] miKeyId = MetaDataUtil.getKeyIdMi(application);
		if (miKeyId == null) { //sdk配置有问题
			callback.initOnFinish(-1, "初始化失败");
			return;
		}
		appInfo.setAppId(miKeyId[0]);
		appInfo.setAppKey(miKeyId[1]);
		// The listener only logs, so init errors from the platform are not passed to the callback.
		MiCommplatform.Init(application, appInfo, new OnInitProcessListener() {
			@Override
			public void finishInitProcess(List<String> notInitSuccessPlugName, int errorCode) {
				Logger.d("mi initGamesApi finishInitProcess");
			}

			@Override
			public void onMiSplashEnd() {
				Logger.d("mi initGamesApi onMiSplashEnd");
			}
		});
	}

	@Override
	public void attachBaseContext(Application app, Context base) {

	}

}
