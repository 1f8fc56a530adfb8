// Stand-in for the Lebian micro-client SDK's LoginRequest: a login request to the cloud host.
package com.excean.lysdk.client.request;

import android.app.Activity;

public class LoginRequest {
    public static class Builder {
        public Builder(Activity activity) {
        }

        public LoginRequest build() {
            return new LoginRequest();
        }
    }
}
