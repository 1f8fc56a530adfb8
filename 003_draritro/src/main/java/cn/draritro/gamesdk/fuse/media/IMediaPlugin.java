/*
 * Contract for each media attribution plugin. It has a name used to match event settings, one
 * application-level init, hooks for activation, registration, orders, user and role events, extra
 * events keyed by id, and activity lifecycle calls. Order, user and role hooks get string maps,
 * while extra events get an Object map.
 */
package cn.draritro.gamesdk.fuse.media;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * 媒体归因插件，由{@link MediaSdk}按FUSE_MEDIA_PLUGIN_ID创建
 */
public interface IMediaPlugin {

    /**
     * @return 插件名，与初始化接口下发的上报事件配置对应
     */
    String getPluginName();

    void initApplication(Application application);

    void onActive(Context context);

    void onRegister(Context context);

    void onOrder(Context context, Map<String, String> map);

    void onOrderSuccess(Context context, Map<String, String> map);

    void onUserLogin(Context context, Map<String, String> map);

    void onUserLogout(Context context, Map<String, String> map);

    void onRoleLogin(Context context, Map<String, String> map);

    void onRoleCreate(Context context, Map<String, String> map);

    void onRoleUpgrade(Context context, Map<String, String> map);

    /**
     * Implementations choose what to do by eventId; TouTiaoPlugin, for example, reacts only to
     * "lifetime".
     */
    void onExtEvent(Context context, String eventId, Map<String, Object> map);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);
}
