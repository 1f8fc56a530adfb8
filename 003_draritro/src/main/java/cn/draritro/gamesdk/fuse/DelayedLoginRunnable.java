package cn.draritro.gamesdk.fuse;

import android.util.Log;

class DelayedLoginRunnable implements Runnable {

    final DelayedLoginHolder holder;

    DelayedLoginRunnable(DelayedLoginHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        Log.e("commonsdk","初始化完成，发起登录...");
        if (!FuseSdk.checkLoginReady(holder.sdk)) {
            return;
        }
        holder.login.channelLogin(FuseSdk.initBean.loginData.toString());
    }
}
