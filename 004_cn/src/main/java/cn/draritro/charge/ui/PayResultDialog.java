/*
 * A modal message dialog with a title, body text and one action button, used to report a payment
 * outcome. The static helpers fill in a fixed title and use a default body when the given content
 * is empty. They wire the action button to close the dialog and then run an optional
 * DismissCallback. Back-key presses and outside touches are swallowed, so the action button is the
 * only way these helpers provide for closing it.
 */
package cn.draritro.charge.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayResultDialog extends Dialog {

	public TextView contentView;
	public TextView actionView;
	public TextView titleView;
	private LinearLayout actionLayout;
	public TextView leftView;
	public TextView rightView;

	public PayResultDialog(Context context) {
		// Style, layout and view ids are resolved by name at run time against the context's
		// package, so those resources must exist under these names in the hosting app.
		super(context, context.getResources().getIdentifier("kkk_gift_dialog", "style", context.getPackageName()));
		initView(context);
	}

	public static interface DismissCallback {
		public void dismiss();
	}


	public  static PayResultDialog showPayFailed(Activity activity,String content,
			final PayResultDialog.DismissCallback callback) {
		return showDialog(activity, "支付失败", TextUtils.isEmpty(content) ? "如果发现金额被扣，请及时联系客服，谢谢！" : content, "确定", callback);
	}
	/**
	 * Builds and fills the dialog but does not show it; the returned dialog appears only once the
	 * caller shows it.
	 */
	public static PayResultDialog showDialog(Activity activity, String title, String content, String action,
			final DismissCallback callback) {
		final PayResultDialog dialog = new PayResultDialog(activity);
		dialog.setTitleText(title);
		dialog.setContentText(content);
		dialog.setActionText(action);
		dialog.setActionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so the callback sees it
				// already closed.
				dialog.dismiss();
				if (callback != null) {
					callback.dismiss();
				}
			}
		});
		return dialog;
	}

	public static PayResultDialog showPaySuccess(Activity activity,String content,
			final PayResultDialog.DismissCallback callback) {
		return showDialog(activity, "支付成功",  TextUtils.isEmpty(content) ? "充值正在进行中，请稍后在游戏中查看，一般1-10分钟到账。如未到账，请联系客服，祝您游戏愉快！" : content, "确定", callback);
	}

	/**
	 * Uses the same default body as showPaySuccess when content is null or empty.
	 */
	public static PayResultDialog showOrderSubmitted(Activity activity, String content, DismissCallback callback) {
		return showDialog(activity, "订单已提交",  TextUtils.isEmpty(content) ? "充值正在进行中，请稍后在游戏中查看，一般1-10分钟到账。如未到账，请联系客服，祝您游戏愉快！" : content , "确定", callback);
	}

	public void initView(Context context) {
		setContentView(context.getResources().getIdentifier("kkk_base_dialog", "layout", context.getPackageName()));
		titleView = (TextView) findViewById(context.getResources().getIdentifier("tv_title", "id", getContext().getPackageName()));
		contentView = (TextView) findViewById(context.getResources().getIdentifier("tv_content","id", getContext().getPackageName()));
		actionView = (TextView) findViewById(context.getResources().getIdentifier("tv_action", "id", getContext().getPackageName()));
		actionLayout = (LinearLayout) findViewById(context.getResources().getIdentifier("ll_action","id", getContext().getPackageName()));
		leftView = (TextView) findViewById(context.getResources().getIdentifier("tv_left","id", getContext().getPackageName()));
		rightView = (TextView) findViewById(context.getResources().getIdentifier("tv_right","id", getContext().getPackageName()));
		setCanceledOnTouchOutside(false);
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the back key, so the dialog cannot be cancelled with it.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					return true;
				}
				return false;
			}
		});
	}

	public void setActionClickListener(View.OnClickListener onClickListener) {
		actionView.setOnClickListener(onClickListener);
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}

	public void setContentText(String text) {
		contentView.setText(text);
	}

	public void setActionText(String text) {
		actionView.setText(text);
	}



}
