/*
 * Bridge object exposed to web pages. Its annotated methods let a page report a reservation, pass
 * a result string to the game callback, or close the hosting activity.
 */
package cn.draritro.gamesdk.fuse;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import cn.draritro.gamesdk.base.inter.ICallback;

/**
 * 网页调用SDK的接口，注册名为KKKINTESDK
 */
public class MyJavaScript {
    private final Activity activity;
    private final ICallback callback;
    private final FuseWebActivity.ReserveCallback reserveCallback;

    public MyJavaScript(Activity activity, ICallback callback, FuseWebActivity.ReserveCallback reserveCallback) {
        this.activity = activity;
        this.callback = callback;
        this.reserveCallback = reserveCallback;
    }

    /**
     * 预约新服成功
     */
    @JavascriptInterface
    public void reserveSuccess() {
        // JavaScript calls arrive off the UI thread, so the reservation callback is moved onto it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reserveCallback.onReserve();
            }
        });
    }

    /**
     * 网页把结果交给游戏
     */
    @JavascriptInterface
    public void callback(final String data) {
        // With no callback the data is dropped; unlike reserveSuccess, this runs on the bridge
        // thread.
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    @JavascriptInterface
    public void closeWebView() {
        activity.finish();
    }
}
