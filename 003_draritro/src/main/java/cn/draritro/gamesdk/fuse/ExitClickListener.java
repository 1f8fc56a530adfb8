package cn.draritro.gamesdk.fuse;

import android.view.View;

class ExitClickListener implements View.OnClickListener {

    final RetryDialogHolder holder;

    ExitClickListener(RetryDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (FuseSdk.realNameDialog.isShowing()) {
            FuseSdk.realNameDialog.dismiss();
        }
        if (!holder.activity.isFinishing()) {
            holder.activity.finish();
        }
        System.exit(0);
    }
}
