/*
 * Builds and shows a loading dialog with a message, starting its animation once shown and stopping
 * it on dismiss.
 */
package cn.draritro.charge.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

	/**
	 * loading
	 * 
	 * @param context
	 * @param msg
	 *            提示文字
	 * @param cancelable
	 *            true can cancel display
	 * @return loadingDialog
	 */
	public static Dialog createLoadingDialog(Context context, String msg,
			boolean cancelable) {

		final LoadingDialog dialog = new LoadingDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		// Touches outside never close the dialog; back press can, but only when cancelable is
		// true.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				dialog.stopAnimation();
			}
		});

		dialog.show();
		dialog.startAnimation();

		return dialog;
	}
}
