/*
 * Maps the host part of a URI to an activity, "K3CenterActivity" or "K3RedPacketActivity", and
 * starts it with the URI attached as the intent data. Any other host is ignored, and the scheme is
 * not checked. A single instance is created eagerly.
 */
package cn.draritro.gamesdk.k3.util.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.draritro.gamesdk.k3.ui.K3CenterActivity;
import cn.draritro.gamesdk.k3.ui.K3RedPacketActivity;

/**
 * 页面路由：k3gamesdk://页面名 → 对应页面
 */
public class K3RouterManager {
    private static final K3RouterManager instance = new K3RouterManager();

    public static K3RouterManager getInstance() {
        return instance;
    }

    public void start(Activity activity, Uri uri) {
        Class<?> target = null;
        // The host is compared exactly and is case-sensitive, so a URI whose host is
        // K3CenterActivity opens the user center.
        if ("K3CenterActivity".equals(uri.getHost())) {
            target = K3CenterActivity.class;
        } else if ("K3RedPacketActivity".equals(uri.getHost())) {
            target = K3RedPacketActivity.class;
        }
        if (target != null) {
            // The URI is attached as the intent data so the target activity can read it.
            activity.startActivity(new Intent(activity, target).setData(uri));
        }
    }
}
