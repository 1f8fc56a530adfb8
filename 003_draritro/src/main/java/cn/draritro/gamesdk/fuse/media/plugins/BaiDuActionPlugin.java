/*
 * Reports activation, registration and successful purchase events to the BaiduAction SDK. In
 * parallel it sends the same events to MediaRequest.logPoint under the name "baidu_android". The
 * constructor reads the action set id and secret key from manifest metadata and sets isInitSuc;
 * every active method returns early when that flag is false. initApplication must run before the
 * event methods so that BaiduAction is initialised. The active point is sent at most once per
 * instance, by whichever of onActive or onResume runs first.
 */
package cn.draritro.gamesdk.fuse.media.plugins;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.fuse.media.IMediaPlugin;
import cn.draritro.gamesdk.fuse.media.MediaRequest;
import cn.draritro.tools.msa.MsaHandler;

import com.baidu.mobads.action.BaiduAction;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiDuActionPlugin implements IMediaPlugin{

    private static final String PLUGIN_NAME = "baidu_android";

    /**
     * Kept as a string because it is parsed to a long for BaiduAction.init and also passed as-is
     * to logPoint.
     */
    private String actionSetId;
    private String appSecretKey;
    /**
     * Set once an active point has been sent, so onActive and onResume send one between them.
     */
    private boolean isReportActive = false;
    /**
     * Set only when the metadata lookup did not throw, whether or not the enable flag was true.
     */
    private boolean isInitSuc = false;

    public BaiDuActionPlugin(Context context) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle.containsKey("FUSE_BAIDU_ACTION_ENABLE") && bundle.getBoolean("FUSE_BAIDU_ACTION_ENABLE")) {

                // Manifest metadata with a numeric value is stored as an int, so getString returns
                // null for it and the id is read with getInt instead. For example, a value of
                // 12345 becomes "12345". An absent key gives getInt's default 0, which becomes
                // "0".
                if(TextUtils.isEmpty(bundle.getString("FUSE_BAIDU_ACTION_SET_ID"))){
                    actionSetId = String.valueOf(bundle.getInt("FUSE_BAIDU_ACTION_SET_ID"));
                }else {
                    actionSetId = bundle.getString("FUSE_BAIDU_ACTION_SET_ID");
                }

                appSecretKey = bundle.getString("FUSE_BAIDU_ACTION_SECRET_KEY");
            }
            //需要设置应用的key
            MediaLog.d("BaiduActionPlugin init");
            MediaLog.d("initSdkParams actionSetId : " + actionSetId);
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

            MediaLog.d("baidu action init");
            BaiduAction.setPrintLog(true);//开启debug日志
            BaiduAction.enableClip(false);
            // parseLong throws for a null or non-numeric id. The catch below prints the exception
            // and init is never reached, while isInitSuc stays true.
            BaiduAction.init(application, Long.parseLong(actionSetId), appSecretKey);
            BaiduAction.setActivateInterval(application, 180);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActive(final Context context) {
        if(!isInitSuc){
            return;
        }

        // onActive can be called from any thread, but the BaiduAction calls and the once-only
        // active point run on the main thread. The context is final so the posted Runnable can
        // capture it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaLog.d("===> baidu action active");
                    // The OAID from MsaHandler is passed only when it is non-empty, so an unset
                    // identifier is not sent.
                    if(!TextUtils.isEmpty(MsaHandler.oaid)){
                        BaiduAction.setOaid(MsaHandler.oaid);
                    }
                    BaiduAction.setPrivacyStatus(1);
                    BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_GRANTED});

                    // This flag is checked inside the posted task. If onResume runs before the
                    // task executes, onResume will already have sent the point and this branch is
                    // skipped.
                    if (!isReportActive) {
                        MediaRequest.logPoint(context, PLUGIN_NAME, "active", actionSetId, null);
                        isReportActive = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onRegister(Context context) {
        if(!isInitSuc){
            return;
        }
        try {
            MediaLog.d("===> baidu action register");
            BaiduAction.logAction("REGISTER");

            MediaRequest.logPoint(context, PLUGIN_NAME, "register", actionSetId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOrder(Context context, Map<String, String> map) {
    }

    /**
     * Sends the order amount twice: as purchase_money to BaiduAction's PURCHASE action, and
     * together with order_id to logPoint. If a map key is missing, null is put, and JSONObject.put
     * then removes that key.
     */
    @Override
    public void onOrderSuccess(Context context, Map<String, String> map) {
        if(!isInitSuc){
            return;
        }
        try {
            MediaLog.d("===> baidu action order success");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("purchase_money", map.get("amount"));
            BaiduAction.logAction("PURCHASE", jsonObject);

            JSONObject params = new JSONObject();
            params.put("order_id", map.get("order_id"));
            params.put("amount", map.get("amount"));
            MediaRequest.logPoint(context, PLUGIN_NAME, "order_success", actionSetId, params);
        } catch (JSONException e) {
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

    }

    @Override
    public void onPause(Activity activity) {
    }

    /**
     * Sends the active point only if onActive has not already done so. It makes no BaiduAction
     * call.
     */
    @Override
    public void onResume(Activity activity) {
        if(!isInitSuc){
            return;
        }
        try {
            if(!isReportActive) {
                MediaRequest.logPoint(activity, PLUGIN_NAME, "active", actionSetId, null);
                isReportActive = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {

    }
}
