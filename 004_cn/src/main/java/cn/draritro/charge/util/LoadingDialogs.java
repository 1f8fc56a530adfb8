package cn.draritro.charge.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 *
 * <p>Description:	对话框创建操作 </p>
 * <b>File:</b>	LoadingDialogs.java
 */
public class LoadingDialogs {
	
	/**
	 * 
	 * <p>Description: 创建加载对话框 </p>
	 * <b>Methods:</b>   createDialog
	 * @param context 加载该dialog的activity
	 * @param message 对话框中显示的信息
	 * @param cancelable 是否可取消
	 * @return 对话框
	 */
	public static Dialog createDialog(Context context, String message,
			boolean cancelable) {
		final LoadingDialog dialog = new LoadingDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		// 点击dialog外部时，dialog不消失
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface di) {
				dialog.stopAnimation();
			}
		});
		dialog.show();
		dialog.startAnimation();
		
		return dialog;
	}
}
