/*
 * Bridges fuse SDK events to the AppLog library and to the fuse media statistics endpoint. The
 * constructor reads four meta-data values, and only when the fourth is "true" does it keep the app
 * id and channel and mark the plugin ready. Every hook that acts checks that flag, so an
 * unconfigured plugin does nothing. Event hooks send a fixed event name, plus the given map as
 * JSON, through report. Login and logout only set or clear the AppLog user id.
 */
package cn.draritro.gamesdk.fuse.media.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.fuse.media.IMediaPlugin;
import cn.draritro.gamesdk.fuse.media.MediaRequest;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * 头条行为数据收集，参数来自meta-data TOU_TIAO_FLAG/TOU_TIAO_APP_NAME/TOU_TIAO_AID/TOU_TIAO_CHANNEL
 */
public class TouTiaoPlugin implements IMediaPlugin {

    /**
     * Returned by getPluginName and also passed to MediaRequest.logPoint as the source of each
     * event.
     */
    private static final String PLUGIN_NAME = "toutiao_android";

    private String appId;
    private String channel;
    private boolean isInitSuc = false;

    public TouTiaoPlugin(Context context) {
        String[] params = MetaDataUtil.getTouTiaoEventTrackingParams(context);
        // Index 1 is the app id, 2 the channel and 3 the enable flag, compared case-sensitively
        // with "true". A null array leaves the plugin disabled, and the log then shows null id and
        // channel.
        if (params != null && "true".equals(params[3])) {
            appId = params[1];
            channel = params[2];
            isInitSuc = true;
        }
        MediaLog.d("TouTiaoPlugin init appId : " + appId + " , channel : " + channel);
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
        // AppLog is set up with the same app id and channel that were read from meta-data in the
        // constructor.
        AppLog.init(application, new InitConfig(appId, channel));
    }

    @Override
    public void onActive(Context context) {
        report(context, "active", null);
    }

    @Override
    public void onRegister(Context context) {
        report(context, "register", null);
    }

    @Override
    public void onOrder(Context context, Map<String, String> map) {
        // new JSONObject(map) copies the map's entries, and report then sends the same object to
        // both AppLog and logPoint.
        report(context, "order", new JSONObject(map));
    }

    @Override
    public void onOrderSuccess(Context context, Map<String, String> map) {
        report(context, "order_success", new JSONObject(map));
    }

    @Override
    public void onUserLogin(Context context, Map<String, String> map) {
        if (isInitSuc) {
            // The AppLog user id comes from the map's user_id entry, which is null when that key
            // is missing.
            AppLog.setUserUniqueID(map.get("user_id"));
        }
    }

    @Override
    public void onUserLogout(Context context, Map<String, String> map) {
        if (isInitSuc) {
            // Passing null clears the user id so that later events are not tied to the user who
            // logged out.
            AppLog.setUserUniqueID(null);
        }
    }

    /**
     * Role login is not reported for this plugin.
     */
    @Override
    public void onRoleLogin(Context context, Map<String, String> map) {
    }

    @Override
    public void onRoleCreate(Context context, Map<String, String> map) {
        report(context, "create_role", new JSONObject(map));
    }

    @Override
    public void onRoleUpgrade(Context context, Map<String, String> map) {
        report(context, "role_upgrade", new JSONObject(map));
    }

    @Override
    public void onExtEvent(Context context, String eventId, Map<String, Object> map) {
        // Only "lifetime" is forwarded, and without the map. Any other event id is ignored.
        if ("lifetime".equals(eventId)) {
            report(context, "lifetime", null);
        }
    }

    /**
     * 事件同时发给头条SDK和融合的媒体统计接口
     */
    private void report(Context context, String event, JSONObject params) {
        if (!isInitSuc) {
            return;
        }
        MediaLog.d("===> toutiao " + event);
        // active, register and lifetime pass null params, so these events carry no extra fields.
        AppLog.onEventV3(event, params);
        MediaRequest.logPoint(context, PLUGIN_NAME, event, appId, params);
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
}
