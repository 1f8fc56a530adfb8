package cn.draritro.gamesdk.fuse;

import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;

class FuseResponseCallback implements IRequestCallback {

    final LoginResponseHolder holder;

    FuseResponseCallback(LoginResponseHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(ResultInfo result) {
        FuseSdk sdk = (FuseSdk) holder.sdk;
        sdk.startInit();
    }
}
