/*
 * Reports activation, registration, order and payment events to the Kuaishou TurboAgent SDK and
 * mirrors each one to the internal log through MediaRequest.logPoint. The constructor reads the
 * app id and app name from manifest meta-data and sets isInitSuc, which gates every event method.
 * onActive builds a TurboConfig, initialises the agent, reports activation and sets isActived.
 * onRegister, onOrder and onOrderSuccess call onActive first while activation has not succeeded.
 * The lifecycle, user and role callbacks are left empty.
 */
package cn.draritro.gamesdk.fuse.media.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.fuse.media.IMediaPlugin;
import cn.draritro.gamesdk.fuse.media.MediaRequest;
import cn.draritro.tools.msa.MsaHandler;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.Map;

import org.json.JSONObject;

public class KuaiShouPlugin implements IMediaPlugin {

    private static final String PLUGIN_NAME = "kuaishou_android";

    private String appId;
    private String appName;
    private boolean isInitSuc = false;
    private boolean isActived = false;

    public KuaiShouPlugin(Context aContext){
        try {
            ApplicationInfo appInfo = aContext.getPackageManager().getApplicationInfo(aContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;

            if(bundle.containsKey("FUSE_KUAISHOU_LOG_ENABLE") && bundle.getBoolean("FUSE_KUAISHOU_LOG_ENABLE")) {
                // getInt reads the value as an integer; a missing key yields 0, so appId becomes
                // "0" rather than null.
                appId = String.valueOf(bundle.getInt("FUSE_KUAISHOU_LOG_APP_ID"));
                appName = bundle.getString("FUSE_KUAISHOU_LOG_APP_NAME");
            }
            MediaLog.d("KuaiShouPlugin init");

            MediaLog.d("initSdkParams appId : " + appId + " , appName : " + appName);

            // Set even when the enable flag is absent, in which case appId and appName stay null
            // and are passed to the SDK as they are.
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
    public void onActive(Context aContext){
        if (!isInitSuc) return;
        try{
            // A null proxy is passed when no device id is known yet. The anonymous proxy reads
            // MsaHandler.oaid on each call, not a copy taken here.
            OAIDProxy proxy = null;
            if (!TextUtils.isEmpty(MsaHandler.oaid)) {
                MediaLog.d("kuaishou log init (pass oaid)");
                proxy = new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        return MsaHandler.oaid;
                    }
                };
            }else {
                MediaLog.d("kuaishou log init");
            }


            // Debug output is always enabled and the channel is fixed; a new config is built on
            // every onActive call.
            TurboConfig config = TurboConfig.TurboConfigBuilder.create(aContext)
                    .setAppId(appId)
                    .setAppName(appName)
                    .setAppChannel("3k-kuaishou")
                    .setEnableDebug(true)
                    .setOAIDProxy(proxy)
                    .build();
            TurboAgent.init(config);

            MediaLog.d("===> kuaishou log active");

            // Reported straight after init, so each successful onActive counts as one activation.
            TurboAgent.onAppActive();


            MediaRequest.logPoint(aContext, PLUGIN_NAME, "active", appId, null);

            // Stays false on any exception, so the next register or order event retries
            // initialisation and activation.
            isActived = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRegister(Context aContext){
        if (!isInitSuc) return;
        if (!isActived) {
            // Activation runs here if it never ran or failed; the register report is still sent
            // even if it fails again.
            onActive(aContext);
        }
        try {
            MediaLog.d("===> kuaishou log register");

            TurboAgent.onRegister();

            MediaRequest.logPoint(aContext, PLUGIN_NAME, "register", appId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOrder(Context aContext, Map<String, String> orderParams){
        if (!isInitSuc) return;
        if (!isActived) {
            onActive(aContext);
        }
        try {
            MediaLog.d("===> kuaishou log order");

            // An order placement is reported to Kuaishou as a form submission; the order id and
            // amount reach only the internal log.
            TurboAgent.onFormSubmit();

            JSONObject params = new JSONObject();
            params.put("order_id", orderParams.get("order_id"));
            params.put("amount", orderParams.get("amount"));

            MediaRequest.logPoint(aContext,PLUGIN_NAME, "order", appId, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOrderSuccess(Context aContext, Map<String, String> orderParams){
        if (!isInitSuc) return;
        if (!isActived) {
            onActive(aContext);
        }
        try {
            //记录付费金额 单位元
            MediaLog.d("===> kuaishou log order success");
            // Converts the fen string to yuan as a double, e.g. "1999" gives 19.99. A missing or
            // non-numeric amount throws here, so neither report is sent.
            double moneyYuan = Double.parseDouble(orderParams.get("amount")) / 100.0;
            TurboAgent.onPay(moneyYuan);

            JSONObject params = new JSONObject();
            params.put("order_id", orderParams.get("order_id"));
            params.put("amount", orderParams.get("amount"));

            MediaRequest.logPoint(aContext,PLUGIN_NAME, "order_success", appId , params);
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

    }

    @Override
    public void onDestroy(Activity aContext) {

    }
}
