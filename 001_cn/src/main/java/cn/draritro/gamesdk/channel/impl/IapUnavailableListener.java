/*
 * Failure listener for the Honor payment availability check: it shows a long toast on the given
 * activity, logs the error code and message, and finishes the payment with -2 on the channel's
 * listener, the same code the pay flow sends on failure.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.view.toast.K3ToastUtils;

import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.tasks.OnFailureListener;

class IapUnavailableListener implements OnFailureListener {

    final HonorChannel channel;
    final Activity activity;

    IapUnavailableListener(HonorChannel channel, Activity activity) {
        this.channel = channel;
        this.activity = activity;
    }

    @Override
    public void onFailure(ApiException e) {
        K3ToastUtils.showLong(activity, "当前环境不可用");
        K3Logger.d(K3LogMode.PAY, "iap is unavailable. code:" + e.getErrorCode() + " msg:" + e.getMessage());
        if (channel.listener != null) {
            channel.listener.onPayFinish(-2L, null);
        }
    }
}
