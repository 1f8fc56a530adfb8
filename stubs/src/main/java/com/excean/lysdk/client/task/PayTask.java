// Stand-in for the Lebian micro-client SDK's PayTask: pay through the cloud host. There is no cloud host (and no
// billing) here, so every payment is cancelled.
package com.excean.lysdk.client.task;

import android.app.Activity;

import com.excean.lysdk.client.PayResp;
import com.excean.lysdk.client.request.PayRequest;

public class PayTask {
    public PayTask(Activity activity, String tag) {
    }

    public PayResp pay(PayRequest request) {
        return new PayResp(-1, "cancelled");
    }
}
