// Stand-in for the WeChat open SDK's SendMessageToWX: the share request (type 2), answered by IWXAPI.sendReq
// when WeChat is installed.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        /** 0 friend, 1 timeline */
        public int scene;

        @Override
        public int getType() {
            return 2;
        }
    }
}
