// Stand-in for the Lebian micro-client SDK's LoginResp: the cloud host's answer to a login request.
package com.excean.lysdk.client.task;

import android.os.Bundle;

public class LoginResp {
    private final boolean successful;
    private final Bundle data;

    LoginResp(boolean successful, Bundle data) {
        this.successful = successful;
        this.data = data;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Bundle data() {
        return data;
    }
}
