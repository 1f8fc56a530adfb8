/*
 * Rewarded-video plugin that only checks a manifest flag and logs. isEnable reads a boolean from
 * the application's meta-data, and initVideo remembers an activity. playCommonVideoAd prefers the
 * activity it is given over the remembered one when logging. The constructor and initSdk do
 * nothing beyond one log line.
 */
package cn.draritro.gamesdk.fuse.media.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.draritro.gamesdk.base.inter.KKKAdCallback;
import cn.draritro.gamesdk.base.util.MediaLog;

/**
 * 头条激励视频广告插件。本构建不带广告SDK：meta-data FUSE_TOUTIAO_AD_ENABLE 为 true 时插件可用，
 * 但没有可播放的广告，播放请求只记录日志。
 */
public class TouTiaoAdVideoPlugin {

    private Activity activity;

    public static boolean isEnable(Context context) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle, a missing key or a non-boolean value all give false.
            return bundle != null && bundle.getBoolean("FUSE_TOUTIAO_AD_ENABLE");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public TouTiaoAdVideoPlugin(Application application) {
    }

    public void initSdk(Application application) {
        MediaLog.d("TouTiaoAdVideoPlugin initSdk");
    }

    public void initVideo(Activity activity) {
        // Kept only as the fallback activity for playCommonVideoAd's log message.
        this.activity = activity;
    }

    public void playCommonVideoAd(Activity activity, KKKAdCallback callback) {
        MediaLog.d("TouTiaoAdVideoPlugin: no ad to play in " + (activity != null ? activity : this.activity));
    }
}
