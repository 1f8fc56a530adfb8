/*
 * Forwards user sign-in, sign-out and role selection to the BBGameAgent analytics SDK, using an
 * app key and secret read from manifest metadata in the constructor. initApplication initialises
 * the agent with those values and the literal "bibi", and the event methods rely on that having
 * run first. Every active method returns early when isInitSuc is false. The remaining IMediaPlugin
 * callbacks are empty.
 */
package cn.draritro.gamesdk.fuse.media.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.fuse.media.IMediaPlugin;

import com.bibi.analytics.BBGameAgent;

import java.util.Map;

public class BiBiSdkPlugin implements IMediaPlugin {

    private String appKey;
    private String appSecret;
    private static final String PLUGIN_NAME = "bibisdk_android";
    public static final String FUSE_BIBISDK_ACTION_ENABLE = "FUSE_BIBISDK_ACTION_ENABLE";
    public static final String FUSE_BIBISDK_ACTION_APPKEY = "FUSE_BIBISDK_ACTION_APPKEY";
    public static final String FUSE_BIBISDK_ACTION_APPSECRET = "FUSE_BIBISDK_ACTION_APPSECRET";
    private boolean isInitSuc = false;

    public BiBiSdkPlugin(Context context){
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle.containsKey(FUSE_BIBISDK_ACTION_ENABLE) && bundle.getBoolean(FUSE_BIBISDK_ACTION_ENABLE)) {
                // The key is read as an int and turned into text, so 1001 becomes "1001". An
                // absent key, or one stored as a string, gives getInt's default 0 and so "0".
                appKey = "" + bundle.getInt(FUSE_BIBISDK_ACTION_APPKEY);
                appSecret = bundle.getString(FUSE_BIBISDK_ACTION_APPSECRET);
            }

            MediaLog.d("BiBiSdkPlugin init");
            MediaLog.d("initSdkParams appKey : " + appKey);
            // Set once the metadata read has not thrown, even when the enable flag is false and
            // both credentials stay null.
            isInitSuc = true;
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
        if(!isInitSuc){
            return;
        }
        try {
            BBGameAgent.init(application.getApplicationContext(), "bibi", appKey, appSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActive(Context context) {

    }

    @Override
    public void onRegister(Context context) {

    }

    @Override
    public void onOrder(Context context, Map<String, String> map) {

    }

    @Override
    public void onOrderSuccess(Context context, Map<String, String> map) {

    }

    @Override
    public void onUserLogin(Context context, Map<String, String> map) {
        if(!isInitSuc){
            return;
        }
        try {
            // The user id is taken from the "user_id" entry, and a missing entry passes null to
            // the agent.
            BBGameAgent.onProfileSignIn(map.get("user_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserLogout(Context context, Map<String, String> map) {
        if(!isInitSuc){
            return;
        }
        try {
            // Takes nothing from the map; the agent is simply told the current profile signed off.
            BBGameAgent.onProfileSignOff();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoleLogin(Context context, Map<String, String> map) {
        if(!isInitSuc){
            return;
        }
        try {
            // Only the "role_id" entry is used, and any other role data in the map is ignored.
            BBGameAgent.setRole(map.get("role_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoleCreate(Context context, Map<String, String> map) {

    }

    @Override
    public void onRoleUpgrade(Context context, Map<String, String> map) {

    }

    @Override
    public void onExtEvent(Context context, String eventId, Map<String, Object> map) {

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
