/*
 * Wraps the KKKCoreManager singleton behind its own singleton, so channel code reaches the core
 * SDK through one object. Call init first: it stores the activity and callback and hands the
 * parsed config to the core. initSysInfo then chooses the WeChat app id from the server config or
 * the metadata. KKKWXEntryActivity reads that id from the appId field. Every other method passes
 * its arguments to KKKCoreManager unchanged.
 */
package cn.draritro.gamesdk.channel.impl.k3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.base.inter.K3Callback;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.k3.KKKCoreManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * K3底层SDK包装器
 * 负责包装K3底层SDK
 */
public class K3SdkWrapper{
    /**
     * Created lazily by getInstance and shared by every caller in the process, including the
     * WeChat entry activity.
     */
    static K3SdkWrapper instance;

    public K3Callback callback;

    /**
     * Synchronized so that two threads calling at the same time cannot each create a separate
     * instance.
     */
    public static synchronized K3SdkWrapper getInstance(){
        if (instance == null){
            instance = new K3SdkWrapper();
        }
        return instance;
    }

    /**
     * Set only by init, and read by initSysInfo for the metadata lookup.
     */
    private Activity activity;

    /**
     * Read by KKKWXEntryActivity.onCreate to build the WeChat API, so it must be set before a
     * WeChat response arrives.
     */
    public String appId;

    /**
     * Reads app_cfg.wechat.appid from the server config. If the key is missing, appId keeps its
     * previous value. The metadata lookup uses the activity stored by init, so init must run
     * first.
     */
    public void initSysInfo(JSONObject jsonObject){

        try {
            if (Utils.hasJsonKey(jsonObject, "app_cfg")) {
                JSONObject app_cfg = jsonObject.getJSONObject("app_cfg");

                if (Utils.hasJsonKey(app_cfg, "wechat")) {
                    JSONObject wechat = app_cfg.getJSONObject("wechat");

                    if (Utils.hasJsonKey(wechat, "appid")) {
                        appId = wechat.getString("appid");
                    }
                    // 元数据中配置的微信AppID优先于服务端下发的值
                    String k3AppId = MetaDataUtil.getK3WXAppID(activity);
                    if (!TextUtils.isEmpty(k3AppId)) {
                        appId = k3AppId;
                    }
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the core receives the config even when reading the wechat
        // section threw a JSONException.
        KKKCoreManager.getInstance().sysInitInfo(jsonObject);
    }

    /**
     * Stores the callback and activity before calling the core init, because initSysInfo later
     * depends on the stored activity.
     */
    public void init(Activity activity, K3Callback callback, String info) {
        this.callback = callback;
        this.activity = activity;


        JSONObject jsonObject = null;

        if (info != null) {
            try {
                // If info is null or is not valid JSON, jsonObject stays null and the core init
                // receives null.
                jsonObject = new JSONObject(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        KKKCoreManager.getInstance().init(activity, this.callback, jsonObject);
    }

    public void login(Activity activity) {
        KKKCoreManager.getInstance().login(activity);
    }

    public void reLogin(Activity activity) {
        KKKCoreManager.getInstance().reLogin(activity);
    }

    /**
     * Same as reLogin, but also forwards extra key-value parameters.
     */
    public void reLoginWithParams(Activity activity, Map<String,String> map){
        // Uses the core's reLogin overload that takes a map, whereas reLogin uses the one without
        // it.
        KKKCoreManager.getInstance().reLogin(activity, map);
    }

    public void setPayConfig(JSONObject jsonObject){
        KKKCoreManager.getInstance().setPayConfig(jsonObject);
    }

    public void pay(Activity activity, Bundle extras) {
        KKKCoreManager.getInstance().pay(activity, extras);
    }

    public void controlFlow(Activity activity, boolean show) {
        KKKCoreManager.getInstance().controlFlow(activity, show);
    }


    public void showPersonView(Activity activity) {
        KKKCoreManager.getInstance().showPersonView(activity);
    }

    public void setDebug(boolean isDebug) {
        KKKCoreManager.getInstance().setDebug(isDebug);
    }

    public void showExit(Activity activity) {
        KKKCoreManager.getInstance().showExit(activity);
    }


    public int getUserAge() {
        return KKKCoreManager.getInstance().getUserAge();
    }

    public String getVersionName() {
        return KKKCoreManager.getInstance().getVersionName();
    }

    /**
     * Can return null. KKKWXEntryActivity checks for null before it forwards a WeChat response
     * here.
     */
    public IWXApi getWXApi() {
        return KKKCoreManager.getInstance().getWXApi();
    }

    public void onDestroy(Activity activity) {
        KKKCoreManager.getInstance().onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        KKKCoreManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void resetPreviousSession(String extras, int type) {
        KKKCoreManager.getInstance().resetPreviousSession(extras, type);
    }

    public void roleOnline(String rolegroup) {
        KKKCoreManager.getInstance().roleOnline(rolegroup);
    }

    public void roleCreate(KKKGameRoleData kkkGameRoleData) {
        KKKCoreManager.getInstance().roleCreate(kkkGameRoleData);
    }

    public void roleLogin(KKKGameRoleData kkkGameRoleData) {
        KKKCoreManager.getInstance().roleLogin(kkkGameRoleData);
    }

    public void loginSuccess() {
        KKKCoreManager.getInstance().loginSuccess();
    }
}
