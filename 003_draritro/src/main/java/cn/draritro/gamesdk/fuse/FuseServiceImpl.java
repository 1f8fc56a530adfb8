/*
 * Implements IFuseService as a facade over a single FuseSdk. attachBaseContext has to run first,
 * because it creates that manager from the base context and config. Every public method forwards
 * to the manager only when it exists. Otherwise it does nothing or returns an empty default: "",
 * 0, null or false. Lifecycle, role, charge and page calls map to matching manager methods, with
 * onDestroy going to doRelease.
 */
package cn.draritro.gamesdk.fuse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IChannelCharge;
import cn.draritro.gamesdk.base.inter.IChannelExtendFunction;
import cn.draritro.gamesdk.base.inter.IChannelLogin;
import cn.draritro.gamesdk.base.inter.IChannelRelogin;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.framework.module.IFuseService;

public class FuseServiceImpl implements IFuseService {
	/**
	 * Set only by attachBaseContext and null until then, which is why each method checks it.
	 */
	private FuseSdk manager;
	
	@Override
	public void initFuseSdk(Activity activity) {
		if (manager != null) {
			manager.initCommonSdk(activity);
		}
	}

	@Override
	public void initApplication(Application application) {
		if(manager != null){
			manager.initApplication(application);
		}
	}

	/**
	 * Each call replaces the manager with a new FuseSdk, dropping the earlier instance.
	 */
	@Override
	public void attachBaseContext(Application app, Context base, Config config) {
		manager = new FuseSdk(base, config);
	}

	/**
	 * Returns the channel's ImplCallback, or null if attachBaseContext has not run, so callers
	 * must handle null.
	 */
	@Override
	public ImplCallback initConfig(final Activity activity, KKKGameInitInfo initInfo, final KKKGameCallBack callback) {
		if (manager != null) {
			return manager.initChannelSdk(activity, initInfo, callback);
		}
		return null;
	}

	@Override
	public void syncChannelVersionInfo(String channelName, String channelVersion) {
		if (manager != null) {
			manager.setChannelInfo(channelName,channelVersion);
		}
	}

	@Override
	public void login(Activity activity, IChannelLogin iChannelLogin) {
		if (manager != null) {
			manager.login(activity, iChannelLogin);
		}		
	}

	@Override
	public void reLogin(Activity activity, IChannelRelogin iChannelRelogin) {
		if(manager != null){
			manager.relogin(activity, iChannelRelogin);
		}
	}

	/**
	 * runOnUiThread runs the check at once on the UI thread and otherwise posts it, so the check
	 * may run after this method returns.
	 */
	@Override
	public void checkUserInfo(Activity activity,KKKGameUserInfo kkkGameUserInfo) {
		if (manager != null) {
			activity.runOnUiThread(() -> doCheckUserInfo(activity, kkkGameUserInfo));
		}
	}

	/**
	 * Relies on the caller's null check, because manager is not checked again when the posted task
	 * runs.
	 */
	private void doCheckUserInfo(Activity activity, KKKGameUserInfo kkkGameUserInfo) {
		manager.checkUserInfo(activity, kkkGameUserInfo);
	}

	@Override
	public void charge(Activity activity, KKKGameChargeInfo kkkGameChargeInfo, IChannelCharge iChannelCharge) {
		if (manager != null) {
			manager.charge(activity, kkkGameChargeInfo, iChannelCharge);
		}
	}
	

	@Override
	public void roleLogin(Activity activity, KKKGameRoleData kkkGameRoleData) {
		if (manager != null) {
			manager.roleLogin(activity, kkkGameRoleData);
		}
	}

	@Override
	public void roleCreate(Activity activity, KKKGameRoleData kkkGameRoleData) {
		if (manager != null) {
			manager.roleCreate(activity, kkkGameRoleData);
		}
	}

	@Override
	public void roleLevelUpdate(Activity activity,KKKGameRoleData kkkGameRoleData) {
		if (manager != null) {
			manager.roleLevelUpdate(activity, kkkGameRoleData);
		}
	}

	@Override
	public void onPause(Activity activity) {
		if (manager != null) {
			manager.onPause(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		if (manager != null) {
			manager.onResume(activity);
		}		
	}

	@Override
	public void onDestroy(Activity activity) {
		if (manager != null) {
			manager.doRelease(activity);
		}		
	}

	@Override
	public String getPackageId(Context context) {
		if (manager != null) {
			return manager.getPackageId(context);
		}
		return "";
	}
	
	@Override
	public int getDeployId(Context context) {
		if (manager != null) {
			return manager.getDeployId(context);
		}
		return 0;
	}

	@Override
	public String getCurrentFuseVersionName() {
		if (manager != null) {
			return manager.getSdkVersion();
		}else{ 
			return "";
		}
	}

	@Override
	public void openGmPage(Context context) {
		if (manager != null) {
			manager.openGmPage(context);
		}
	}

	@Override
	public void openPrivacy(Context context){
		if(manager != null){
			manager.openPrivacyPolicy(context);
		}
	}

	@Override
	public void openRealNamePage(Context context,int closeable) {
		if(manager != null){
			manager.showRealNameVerify(context,closeable);
		}
	}

	/**
	 * Without a manager the callback is never invoked.
	 */
	@Override
	public void showYinsiDailog(Activity activity, IRequestCallback callback){
		if(manager != null){
			manager.checkPrivacy(activity, callback);
		}
	}

	/**
	 * Returns whatever the manager's extend function yields, or null when there is no manager.
	 */
	@Override
	public Object extendFunctionExecute(Activity activity, String function, String value, Object extra, IChannelExtendFunction callback) {
		if(manager != null){
			return manager.callExtendFunction(activity,function,value,extra,callback);
		}
		return null;
	}

	/**
	 * False both when no manager exists and when the manager reports no bound phone.
	 */
	@Override
	public boolean checkBindPhoneState() {
		return manager != null && manager.isPhoneBound();
	}

	@Override
	public void showExitView(Activity activity) {
		if(manager != null){
			manager.showExitDialog(activity);
		}
	}

	@Override
	public void initWelcomeActivity(Activity activity ,ICallback callback) {
		if(manager != null){
			manager.initWelcomeActivity(activity,callback);
		}
	}
}
