// Stand-in for the Lebian micro-client SDK's PayRequest: a payment request to the cloud host.
package com.excean.lysdk.client.request;

import android.app.Activity;
import android.os.Bundle;

public class PayRequest {
    final Bundle extras = new Bundle();

    public static class Builder {
        private final PayRequest request = new PayRequest();

        public Builder(Activity activity) {
        }

        public Builder putString(String key, String value) {
            request.extras.putString(key, value);
            return this;
        }

        public PayRequest build() {
            return request;
        }
    }
}
