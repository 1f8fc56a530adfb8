package cn.draritro.gamesdk.fuse;

import android.view.View;

class RetryClickListenerB implements View.OnClickListener {

    final RetryDialogHolderB holder;

    RetryClickListenerB(RetryDialogHolderB holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (FuseSdk.realNameDialog.isShowing()) {
            FuseSdk.realNameDialog.dismiss();
        }
        FuseSdk.access$24300(holder.activity, holder.data);
    }
}
