package cn.draritro.gamesdk.fuse;

class PostTaskRunnable implements Runnable {

    final PostTaskHolder holder;

    PostTaskRunnable(PostTaskHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        FuseSdk sdk = (FuseSdk) holder.sdk;
        sdk.showNotice();
    }
}
