/* Stand-in for the legacy WeChat SDK's BaseReq (WeChat is not installed here; see WXAPIFactory). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
