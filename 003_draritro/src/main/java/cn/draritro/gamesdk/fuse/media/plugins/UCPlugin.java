/*
 * Reports game lifecycle events to the Gism SDK and records several of them through
 * MediaRequest.logPoint under the name "uc_android". The constructor reads the app's manifest
 * meta-data. Only when the flag there is true are appId and appName set and isInitSuc turned on.
 * Every reporting hook returns at once otherwise. The event hooks rely on the GismSDK that
 * initApplication configures. Each hook catches its own exceptions, so a bad parameter skips only
 * that one event.
 */
package cn.draritro.gamesdk.fuse.media.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.fuse.media.IMediaPlugin;
import cn.draritro.gamesdk.fuse.media.MediaRequest;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

import java.util.Map;

import org.json.JSONObject;

public class UCPlugin implements IMediaPlugin {

	private final static String PLUGIN_NAME = "uc_android";

	private String appName;
	private String appId;
	/**
	 * Guards every hook that has a body; it is true only when the meta-data flag was present and
	 * true.
	 */
	private boolean isInitSuc = false;

	public UCPlugin(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			// With no meta-data the bundle is null, the containsKey call throws into the catch,
			// and the plugin stays disabled.
			Bundle bundle = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (bundle.containsKey("UC_INFO_FLOW_SDK_FLAG") && bundle.getBoolean("UC_INFO_FLOW_SDK_FLAG")) {
				// The app id is stored as an integer meta-data value; if the key is absent, getInt
				// returns 0 and appId becomes "0".
				appId = String.valueOf(bundle.getInt("UC_INFO_FLOW_SDK_APP_ID"));
				appName = bundle.getString("UC_INFO_FLOW_SDK_APP_NAME");
				isInitSuc = true;
			}
			MediaLog.d("UCPlugin init");
			MediaLog.d("initSdkParams appId : " + appId + " , appName : " + appName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getPluginName() {
		return PLUGIN_NAME;
	}

	@Override
	public void initApplication(Application application) {
		if (!isInitSuc) {
			return;
		}
		try {
			MediaLog.d("uc gism init");
			// The channel is fixed in code; only the id and name come from meta-data.
			GismConfig config = GismConfig.newBuilder(application).appID(appId).appName(appName).appChannel("3k-uc").build();
			GismSDK.init(config);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActive(Context context) {
		if (!isInitSuc) {
			return;
		}
		try {
			MediaLog.d("===> uc gism active");
			GismSDK.onLaunchApp();
			// Passes no extra data (null), unlike the order and role events.
			MediaRequest.logPoint(context, PLUGIN_NAME, "active", appId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRegister(Context context) {
		if (!isInitSuc) {
			return;
		}
		try {
			MediaLog.d("===> uc gism register");
			GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType("account register").build());
			MediaRequest.logPoint(context, PLUGIN_NAME, "register", appId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {
		if (!isInitSuc) {
			return;
		}
		try {
			MediaLog.d("===> uc gism exit");
			// Only the exit event is sent here; onPause and onResume report nothing.
			GismSDK.onExitApp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUserLogin(Context context, Map<String, String> params) {

	}

	@Override
	public void onUserLogout(Context context, Map<String, String> params) {

	}

	@Override
	public void onOrder(Context context, Map<String, String> params) {

	}

	@Override
	public void onOrderSuccess(Context context, Map<String, String> params) {
		if (!isInitSuc) {
			return;
		}
		try {
			MediaLog.d("===> uc gism order success");
			// The amount is divided by 100 before reporting; for example "600" reports 6.0. A
			// missing amount makes parseFloat throw, so neither the Gism event nor the log point
			// is sent.
			GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(Float.parseFloat(params.get("amount")) / 100).build());
			JSONObject extra = new JSONObject();
			extra.put("order_id", params.get("order_id"));
			// The log keeps the raw amount string, not the divided value.
			extra.put("amount", params.get("amount"));
			MediaRequest.logPoint(context, PLUGIN_NAME, "order_success", appId, extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRoleLogin(Context context, Map<String, String> params) {

	}

	@Override
	public void onRoleCreate(Context context, Map<String, String> params) {
		if (!isInitSuc) {
			return;
		}
		try {
			MediaLog.d("===> uc gism create role");
			// Creating a role sends the role event with no fields, and only role_id goes into the
			// log extra.
			GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
			JSONObject extra = new JSONObject();
			extra.put("role_id", params.get("role_id"));
			MediaRequest.logPoint(context, PLUGIN_NAME, "create_role", String.valueOf(appId), extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRoleUpgrade(Context context, Map<String, String> params) {
		if (!isInitSuc) {
			return;
		}
		try {
			MediaLog.d("===> uc gism upgrade role");
			// The level must parse as an int; a missing or non-numeric level throws, and both the
			// event and the log are skipped.
			GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(Integer.parseInt(params.get("level"))).build());
			JSONObject extra = new JSONObject();
			extra.put("role_id", params.get("role_id"));
			extra.put("level", params.get("level"));
			MediaRequest.logPoint(context, PLUGIN_NAME, "role_upgrade", String.valueOf(appId), extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onExtEvent(Context context, String eventName, Map<String, Object> params) {

	}

}
