/* Stand-in for the legacy WeChat SDK's PayResp (WeChat is not installed here; see WXAPIFactory). */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
