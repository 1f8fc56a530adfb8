// Stand-in for the Aliyun phone-number auth SDK's TokenResultListener: receives the JSON result of a token request.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String data);

    void onTokenFailed(String data);
}
