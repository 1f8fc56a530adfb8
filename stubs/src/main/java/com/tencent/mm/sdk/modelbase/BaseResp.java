/* Stand-in for the legacy WeChat SDK's BaseResp (WeChat is not installed here; see WXAPIFactory). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;
}
