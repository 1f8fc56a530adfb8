/*
 * Picks at most one cloud-client plugin from the app's manifest metadata and forwards every
 * IYunPlugin call to it, logging each call first. The plugin is chosen only inside
 * attachBaseContext, so that call must come before any other. Until then, or when neither enable
 * flag is true, every forwarded method does nothing, and the methods that return a value give
 * null, 0 or false. The single shared instance holds the chosen plugin for the rest of the
 * process.
 */
package cn.draritro.gamesdk.fuse.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.log.LogMode;
import cn.draritro.gamesdk.fuse.media.plugins.LebianYunPlugin;
import cn.draritro.gamesdk.fuse.media.plugins.TencentYunPlugin;

public class YunPluginManager implements IYunPlugin {

    /**
     * Delegate chosen by initPlugin. It stays null when no flag is enabled or when the metadata
     * lookup throws, and then every method below becomes a no-op.
     */
    private IYunPlugin mYunPlugin = null;
    private static YunPluginManager instance = null;

    private YunPluginManager(){}

    /**
     * Creates the single instance on the first call. Later calls return the same object, so every
     * caller sees the plugin chosen in attachBaseContext.
     */
    public static YunPluginManager getInstance(){
        if(instance == null){
            instance = new YunPluginManager();
        }
        return instance;
    }

    /**
     * Reads the application metadata and picks the delegate. The Lebian flag is checked first, so
     * when both flags are true the Lebian plugin wins. A missing key or a false value skips that
     * branch. If the app has no metadata bundle, the lookup throws, the exception is printed and
     * mYunPlugin keeps its previous value.
     */
    private void initPlugin(Context context) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle.containsKey("FUSE_LB_YUN_CLIENT_ENABLE")&&bundle.getBoolean("FUSE_LB_YUN_CLIENT_ENABLE")) {
                mYunPlugin = new LebianYunPlugin();
            }else if(bundle.containsKey("FUSE_TENCENT_YUN_CLIENT_ENABLE")&&bundle.getBoolean("FUSE_TENCENT_YUN_CLIENT_ENABLE")){
                mYunPlugin = new TencentYunPlugin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        Log.i("commonsdk","yun attachBaseContext···");
        //初始化yun插件
        initPlugin(context);
        // initPlugin has just run, so this is the first point at which a delegate can exist.
        // Calling attachBaseContext again builds a fresh plugin object and attaches that one
        // instead.
        if(mYunPlugin != null){
            mYunPlugin.attachBaseContext(context);
        }
    }

    @Override
    public void initWelcomeActivity(Activity activity, ICallback mCallback) {
        Logger.d(LogMode.INIT, "yun initWelcomeActivity···");
        if(mYunPlugin != null){
            mYunPlugin.initWelcomeActivity(activity, mCallback);
        }
    }

    @Override
    public void setSdkCallBack(KKKGameCallBack mCallBack) {
        Logger.d(LogMode.INIT, "yun setSdkCallBack···");
        if(mYunPlugin != null){
            mYunPlugin.setSdkCallBack(mCallBack);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i("commonsdk","yun onDestroy···");
        if(mYunPlugin != null){
            mYunPlugin.onDestroy(activity);
        }
    }

    @Override
    public void invokeWeiClientLogin(Activity activity, KKKGameCallBack callback) {
        Logger.d(LogMode.LOGIN_REGISTER, "wei client login···");
        if(mYunPlugin != null){
            mYunPlugin.invokeWeiClientLogin(activity, callback);
        }
    }

    @Override
    public void invokeWeiClientCheckUserInfo(Activity activity, KKKGameUserInfo mUserInfo) {
        Logger.d(LogMode.LOGIN_REGISTER, "wei client check userinfo···");
        if(mYunPlugin != null){
            mYunPlugin.invokeWeiClientCheckUserInfo(activity, mUserInfo);
        }
    }

    @Override
    public void invokeWeiClientReLogin(Activity activity) {
        Logger.d(LogMode.LOGIN_REGISTER, "wei client relogin···");
        if(mYunPlugin != null){
            mYunPlugin.invokeWeiClientReLogin(activity);
        }
    }

    @Override
    public void invokeWeiClientCharge(Activity activity, KKKGameChargeInfo mChargeInfo) {
        Logger.d(LogMode.PAY, "wei client charge···");
        if(mYunPlugin != null){
            mYunPlugin.invokeWeiClientCharge(activity, mChargeInfo);
        }
    }

    @Override
    public void invokeWeiClientSendRoleInfo(Activity activity, KKKGameRoleData mGameRoleData, String eventCode) {
        Logger.d("wei client roleLogin···");
        if(mYunPlugin != null){
            mYunPlugin.invokeWeiClientSendRoleInfo(activity, mGameRoleData, eventCode);
        }
    }

    /**
     * With no delegate this returns null, so callers must handle a null package id.
     */
    @Override
    public String invokeWeiClientGetPackageId() {
        Logger.d("wei client getPackageId···");
        if(mYunPlugin != null){
            return mYunPlugin.invokeWeiClientGetPackageId();
        }
        return null;
    }

    /**
     * With no delegate the deploy id comes back as 0.
     */
    @Override
    public int invokeWeiClientGetDeployId() {
        Logger.d("wei client getDeployId···");
        if(mYunPlugin != null){
            return mYunPlugin.invokeWeiClientGetDeployId();
        }
        return 0;
    }

    @Override
    public void invokeWeiClientOpenAgreementTip(Activity activity) {
        Logger.d("wei client openAgreementTip···");
        if(mYunPlugin != null){
            mYunPlugin.invokeWeiClientOpenAgreementTip(activity);
        }
    }

    @Override
    public void invokeWeiClientOpenGmPage(Context context) {
        Logger.d("wei client openGmPage···");
        if(mYunPlugin != null){
            mYunPlugin.invokeWeiClientOpenGmPage(context);
        }
    }

    /**
     * With no delegate the phone is reported as not bound.
     */
    @Override
    public boolean invokeWeiClientCheckBindPhoneState() {
        Logger.d("wei client checkBindPhoneState···");
        if(mYunPlugin != null){
            return mYunPlugin.invokeWeiClientCheckBindPhoneState();
        }
        return false;
    }

    @Override
    public void invokeWeiClientShowExitDialog(Context context) {
        Logger.d("wei client invokeWeiClientShowExitDialog···");
        if(mYunPlugin != null){
            mYunPlugin.invokeWeiClientShowExitDialog(context);
        }
    }
}
