// Stand-in for the Lebian micro-client SDK's LoginTask: login through the cloud host. There is no cloud host here,
// so every login fails.
package com.excean.lysdk.client.task;

import android.app.Activity;
import android.os.Bundle;

import com.excean.lysdk.client.request.LoginRequest;

public class LoginTask {
    public LoginTask(Activity activity) {
    }

    public LoginResp login(LoginRequest request) {
        return new LoginResp(false, new Bundle());
    }
}
