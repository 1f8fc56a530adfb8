/*
 * Adds nothing to CircleProgressLoadingDialog except its own Builder, whose build returns this
 * type.
 */
package cn.draritro.component.tools.view.dialog;

import android.content.Context;

import cn.draritro.tools.view.dialog.CircleProgressLoadingDialog;

/**
 * 3k 登录页的加载框，与 CircleProgressLoadingDialog 相同
 */
public class K3CircleProgressLoadingDialog extends CircleProgressLoadingDialog {

    /**
     * Private, so the Builder is the only way to create one.
     */
    private K3CircleProgressLoadingDialog(Builder builder) {
        super(builder);
    }

    public static class Builder extends CircleProgressLoadingDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        /**
         * Overrides the parent's build so the result has this class's type. The Builder's settings
         * pass to the parent constructor unchanged.
         */
        @Override
        public K3CircleProgressLoadingDialog build() {
            return new K3CircleProgressLoadingDialog(this);
        }
    }
}
