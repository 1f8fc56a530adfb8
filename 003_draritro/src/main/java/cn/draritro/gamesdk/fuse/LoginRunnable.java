package cn.draritro.gamesdk.fuse;

import android.util.Log;

class LoginRunnable implements Runnable {

    final LoginTaskHolder holder;

    LoginRunnable(LoginTaskHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        Log.e("commonsdk","初始化完成，发起登录...");
        if (!((FuseSdk) holder.sdk).isLoginReady()){
            return;
        }
        holder.login.channelLogin(FuseSdk.initBean.loginData.toString());
    }
}
