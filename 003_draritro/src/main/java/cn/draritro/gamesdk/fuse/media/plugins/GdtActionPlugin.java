/*
 * Reports app start, registration, order creation, purchase and a "lifetime" event to the
 * GDTAction SDK, and mirrors most of them to MediaRequest.logPoint under "gdt_android". The
 * constructor reads the action set id and secret key from manifest metadata and sets isInitSuc,
 * which gates every method. initApplication must run first so that GDTAction.init receives the
 * credentials. Unlike onActive, onResume sends START_APP to GDTAction on every call and sends no
 * point.
 */
package cn.draritro.gamesdk.fuse.media.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.fuse.media.IMediaPlugin;
import cn.draritro.gamesdk.fuse.media.MediaRequest;

import com.qq.gdt.action.GDTAction;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GDT行为数据收集
 */

public class GdtActionPlugin implements IMediaPlugin{

    private static final String PLUGIN_NAME = "gdt_android";

    private String actionSetId;
    private String appSecretKey;
    private boolean isInitSuc = false;

    public GdtActionPlugin(Context context) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle.containsKey("FUSE_GDT_ACTION_ENABLE") && bundle.getBoolean("FUSE_GDT_ACTION_ENABLE")) {
                // Removes every occurrence of the text SETID, so a metadata value of "SETID1234"
                // yields "1234". When the key is absent, getString returns null and replace
                // throws, so isInitSuc stays false.
                actionSetId = bundle.getString("FUSE_GDT_ACTION_SET_ID").replace("SETID", "");
                appSecretKey = bundle.getString("FUSE_GDT_ACTION_SECRET_KEY");
            }
            //需要设置应用的key
            MediaLog.d("GdtActionPlugin init");
            MediaLog.d("initSdkParams actionSetId : " + actionSetId);
            // Also reached when the enable flag is false; then both credentials are null but the
            // flag is still set.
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
            MediaLog.d("gdt action init");
            GDTAction.init(application, actionSetId, appSecretKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActive(Context context) {
        if(!isInitSuc){
            return;
        }
        try {
            MediaLog.d("===> gdt action active");
            // Each call sends START_APP and an "active" point; there is no once-only guard here.
            GDTAction.logAction("START_APP");

            MediaRequest.logPoint(context, PLUGIN_NAME, "active", actionSetId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRegister(Context context) {
        if(!isInitSuc){
            return;
        }
        try {
            MediaLog.d("===> gdt action register");
            GDTAction.logAction("REGISTER");
            MediaRequest.logPoint(context, PLUGIN_NAME, "register", actionSetId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the amount to GDTAction under "value" for COMPLETE_ORDER, and sends it with order_id
     * to logPoint as the "order" point. A missing map key puts null, which drops that key from the
     * JSON object.
     */
    @Override
    public void onOrder(Context context, Map<String, String> map) {
        if(!isInitSuc){
            return;
        }
        try {
            MediaLog.d("===> gdt action create order");
            JSONObject value=new JSONObject();
            value.put("value",map.get("amount"));
            GDTAction.logAction("COMPLETE_ORDER", value);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", map.get("order_id"));
            jsonObject.put("amount", map.get("amount"));
            MediaRequest.logPoint(context, PLUGIN_NAME, "order", actionSetId, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same payload as onOrder, but sends it as PURCHASE and as the "order_success"
     * point.
     */
    @Override
    public void onOrderSuccess(Context context, Map<String, String> map) {
        if(!isInitSuc){
            return;
        }
        try {
            MediaLog.d("===> gdt action order success");
            JSONObject value = new JSONObject();
            value.put("value", map.get("amount"));
            GDTAction.logAction("PURCHASE", value);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", map.get("order_id"));
            jsonObject.put("amount", map.get("amount"));
            MediaRequest.logPoint(context, PLUGIN_NAME, "order_success", actionSetId, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserLogin(Context context, Map<String, String> map) {

    }

    @Override
    public void onUserLogout(Context context, Map<String, String> map) {

    }

    @Override
    public void onRoleLogin(Context context, Map<String, String> map) {

    }

    @Override
    public void onRoleCreate(Context context, Map<String, String> map) {

    }

    @Override
    public void onRoleUpgrade(Context context, Map<String, String> map) {

    }

    @Override
    public void onExtEvent(Context context, String eventId, Map<String, Object> map) {
        if(!isInitSuc){
            return;
        }
        // Only the "lifetime" event id is handled, and any other id, including null, is ignored.
        // The START_APP action carries length_of_stay fixed at 1.
        if(TextUtils.equals(eventId, "lifetime")){
            try {
                MediaLog.d("===> gdt action lifetime");
                JSONObject value = new JSONObject();
                value.put("length_of_stay", 1);
                GDTAction.logAction("START_APP", value);

                // String.valueOf turns a null id into the text "null" rather than passing null.
                MediaRequest.logPoint(context, PLUGIN_NAME, "lifetime", String.valueOf(actionSetId), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        if(!isInitSuc){
            return;
        }
        try {
            MediaLog.d("===> gdt action onResume");
            GDTAction.logAction("START_APP");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {

    }
}
