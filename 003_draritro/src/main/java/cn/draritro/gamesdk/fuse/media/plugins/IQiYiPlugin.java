/*
 * Reports game lifecycle and payment events to the iQiyi QiLinTrans SDK and mirrors each one to
 * the internal log through MediaRequest.logPoint. The constructor reads the app id from manifest
 * meta-data and sets isInitSuc, and every event method returns at once while that flag is false.
 * QiLinTrans.init runs in onActive, which sets isActived; onRegister, onOrder and onOrderSuccess
 * first call onActive if activation has not succeeded yet. onResume and onDestroy forward to the
 * SDK only after activation, and SDK failures are printed rather than thrown.
 */
package cn.draritro.gamesdk.fuse.media.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.fuse.media.IMediaPlugin;
import cn.draritro.gamesdk.fuse.media.MediaRequest;
import cn.draritro.tools.msa.MsaHandler;

import com.iqiyi.qilin.trans.QiLinTrans;

import java.util.Map;

import org.json.JSONObject;

public class IQiYiPlugin implements IMediaPlugin {

    private static final String PLUGIN_NAME = "iqiyi_android";

    private String appId;
    private String appName;
    private boolean isInitSuc = false;
    private boolean isActived = false;

    public IQiYiPlugin(Context aContext) {
        try {
            // If the manifest has no meta-data, metaData is null and the lookup below throws, so
            // isInitSuc stays false and every event method does nothing.
            ApplicationInfo appInfo = aContext.getPackageManager().getApplicationInfo(aContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;

            // The app id is read only when the enable flag is present and true; otherwise appId
            // stays null, yet the constructor still marks the plugin initialised.
            if(bundle.containsKey("FUSE_IQIYI_ACTION_ENABLE") && bundle.getBoolean("FUSE_IQIYI_ACTION_ENABLE")) {
                appId = bundle.getString("FUSE_IQIYI_APP_ID");
                // Removes every occurrence of the text APPID, so a manifest value of APPID12345
                // becomes 12345.
                appId = appId.replace("APPID","");
            }

            MediaLog.d("IQiYiPlugin init. appId=" + appId);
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
    public void initApplication(Application app) {

    }

    @Override
    public void onActive(Context aContext) {
        // Nothing stops a repeat call: each call initialises the SDK again and logs another active
        // point.
        if (!isInitSuc) return;
        try {
            MediaLog.d("iqiyi init. oaid=" + MsaHandler.oaid);
            // The SDK is initialised here rather than in initApplication, so that the device id
            // held in MsaHandler.oaid is read as late as possible.
            QiLinTrans.init(aContext, appId, "3k-iqiyi", MsaHandler.oaid);

            MediaLog.d("===> iqiyi log active");

            MediaRequest.logPoint(aContext, PLUGIN_NAME, "active", appId, null);

            // Set only after init and the log call both succeed, so a failed attempt is retried by
            // the next register or order event.
            isActived = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRegister(Context aContext) {
        if (!isInitSuc) return;
        // Activation is attempted here if it never ran or failed; the register upload still runs
        // even if this attempt fails again.
        if (!isActived) {
            onActive(aContext);
        }
        try {
            MediaLog.d("===> iqiyi log register");
            QiLinTrans.uploadTrans("register");

            MediaRequest.logPoint(aContext, PLUGIN_NAME, "register", String.valueOf(appId), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOrder(Context aContext, Map<String, String> orderParams) {
        if (!isInitSuc) return;
        if (!isActived) {
            onActive(aContext);
        }
        try {

            MediaLog.d("===> iqiyi log order");

            // amount holds fen as a decimal string, and integer division truncates to whole yuan,
            // e.g. "1999" gives 19 and "50" gives 0. A missing or non-numeric amount throws here,
            // so neither upload is sent.
            int moneyFen = Integer.parseInt(orderParams.get("amount"));
            int moneyYuan = moneyFen / 100;
            //订单号以及订单金额
            JSONObject object = new JSONObject();
            object.put("bill_id", orderParams.get("order_id"));//订单号
            object.put("money", moneyYuan);//订单金额

            QiLinTrans.uploadTrans("place_order", object);

            // The internal log keeps the raw fen string, not the yuan value sent to the SDK.
            JSONObject params = new JSONObject();
            params.put("order_id", orderParams.get("order_id"));
            params.put("amount", orderParams.get("amount"));

            MediaRequest.logPoint(aContext,
                    PLUGIN_NAME,
                    "order",
                    String.valueOf(appId), params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOrderSuccess(Context aContext, Map<String, String> orderParams) {
        if (!isInitSuc) return;
        if (!isActived) {
            onActive(aContext);
        }
        try {

            MediaLog.d("===> iqiyi log order success");

            int moneyFen = Integer.parseInt(orderParams.get("amount"));
            int moneyYuan = moneyFen / 100;
            //订单号以及订单金额
            JSONObject object = new JSONObject();
            object.put("bill_id", orderParams.get("order_id"));//订单号
            object.put("money", moneyYuan);//订单金额

            // Same payload as onOrder, reported under the purchase event instead of place_order.
            QiLinTrans.uploadTrans("purchase", object);

            JSONObject params = new JSONObject();
            params.put("order_id", orderParams.get("order_id"));
            params.put("amount", orderParams.get("amount"));

            MediaRequest.logPoint(aContext,
                    PLUGIN_NAME,
                    "order_success",
                    String.valueOf(appId), params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserLogin(Context aContext, Map<String, String> userParams) {

    }

    @Override
    public void onUserLogout(Context aContext, Map<String, String> userParams) {

    }

    @Override
    public void onRoleLogin(Context aContext, Map<String, String> roleParams) {

    }

    @Override
    public void onRoleCreate(Context aContext, Map<String, String> roleParams) {

    }

    @Override
    public void onRoleUpgrade(Context aContext, Map<String, String> roleParams) {

    }

    @Override
    public void onExtEvent(Context aContext, String eventName, Map<String, Object> extParams) {

    }

    @Override
    public void onPause(Activity aContext) {

    }

    @Override
    public void onResume(Activity aContext) {
        if (!isInitSuc) return;
        // Forwarded only after onActive has run QiLinTrans.init.
        if (!isActived){
            return;
        }
        try {
            MediaLog.d("===> iqiyi log onResume");
            QiLinTrans.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity aContext) {
        if (!isInitSuc) return;
        if (!isActived){
            return;
        }
        try {
            MediaLog.d("===> iqiyi log onDestroy");
            QiLinTrans.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
