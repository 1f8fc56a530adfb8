// Stand-in for the WeChat open SDK's IWXAPI: WeChat is not installed here, so requests are not delivered
// and only responses handed in by an intent (as WeChat would start the entry activity) are read.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
