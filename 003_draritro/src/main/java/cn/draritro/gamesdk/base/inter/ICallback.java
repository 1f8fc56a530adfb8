package cn.draritro.gamesdk.base.inter;

import android.graphics.Bitmap;
import android.view.animation.Animation;

/**
 * Result of an asynchronous step (welcome page, cloud client, web page, extend functions).
 */
public interface ICallback {
    void onSuccess(String result);

    void onFailure(String msg, int code);

    void onLoadImage(Bitmap bitmap);

    void setAnimation(Animation animation);
}
