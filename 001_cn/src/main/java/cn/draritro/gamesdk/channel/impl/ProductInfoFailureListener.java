/*
 * Failure listener for a product-info lookup: it shows a long toast on the supplied activity, logs
 * the code and message read from the exception's fields, and finishes the payment with -2 so the
 * game treats it as a failed charge.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.view.toast.K3ToastUtils;

import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.tasks.OnFailureListener;

class ProductInfoFailureListener implements OnFailureListener {

    final HonorChannel channel;
    final Activity activity;

    ProductInfoFailureListener(HonorChannel channel, Activity activity) {
        this.channel = channel;
        this.activity = activity;
    }

    @Override
    public void onFailure(ApiException e) {
        K3ToastUtils.showLong(activity, "获取商品信息失败");
        K3Logger.d(K3LogMode.PAY, String.format("getProductInfo. %d %s", e.errorCode, e.message));

        if (channel.listener != null) {
            channel.listener.onPayFinish(-2L, null);
        }
    }
}
