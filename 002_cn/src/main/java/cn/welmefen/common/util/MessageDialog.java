/*
 * Builds a modal message dialog with a title, a plain-text body and either one action button or a
 * left/right pair. Its layout and view ids are looked up by name for the SDK variant given as
 * SdkFlag. The static factories create the dialog, fill in the text and then pick the action. A
 * non-empty url gets a details action that dismisses the dialog and opens the url. Otherwise an
 * acknowledge button runs the caller's listener or simply dismisses. setupViews runs in the
 * constructor and must come before any setter, because every setter writes to the view fields it
 * assigns.
 */
package cn.welmefen.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.welmefen.common.entry.SdkFlag;
import cn.draritro.charge.util.ToastUtil;
import cn.draritro.gamesdk.fuse.FuseWebActivity;

public class MessageDialog extends Dialog {

	/**
	 * Holds leftView and rightView; it keeps the visibility set in its layout until
	 * showDualActions makes it visible.
	 */
	private LinearLayout actionLayout;
	/**
	 * Public so callers can relabel or restyle them after creation; actionView is the single
	 * button, while leftView and rightView sit inside actionLayout.
	 */
	public  TextView actionView, leftView, rightView;
	/**
	 * Hidden in setupViews, but its listener still dismisses the dialog if a caller makes it
	 * visible.
	 */
	private ImageView closeView;
	public  TextView titleView, contentView;

	/**
	 * Passes null left/right listeners, so dialogs from this factory never show the dual button
	 * layout.
	 */
	public static Dialog createDialog(Context context, String url, String title, String content,
			View.OnClickListener listener, String openType, SdkFlag flag) {
		return createDialogWithButtons(context, url, title, content, listener, openType, flag, null, null);
	}
	
	/**
	 * The listener is used only when url is empty; with a url the action always opens that url and
	 * the listener is ignored. When url is non-empty, openType must be non-null, since the details
	 * action calls equals on it.
	 */
	public static Dialog createDialogWithButtons(Context context, String url, String title, String content,
			View.OnClickListener listener, String openType, SdkFlag flag, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		final MessageDialog dialog = new MessageDialog(context, flag);
		// Cancelable is true, but the key listener from setupViews consumes Back and outside
		// touches are ignored. The dialog therefore closes only through a button listener or a
		// direct dismiss or cancel call.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitleText(title);
		dialog.setContentText(content);
		if(!TextUtils.isEmpty(url)){
			dialog.setDetailsAction(context, url, openType);
		}else{
			dialog.setActionText("我知道了");
			if(listener == null){
				// The default listener dismisses only while the dialog is showing, so a repeated
				// tap after dismissal does nothing.
				listener = new View.OnClickListener() {
					public void onClick(View v) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				};
			}
			dialog.setActionListener(listener);
		}
		
		// Both listeners are required; with only one, the single action button stays in place and
		// the given listener is dropped.
		if (leftListener != null && rightListener != null) {
			// The single action was already labelled and wired above, but it is hidden here, so in
			// the dual case its text and listener never appear.
			dialog.showDualActions();
			dialog.setDualListeners(leftListener, rightListener);
		}
		return dialog;
	}
	
	public MessageDialog(Context context, SdkFlag flag) {
		super(context);
		// Views are bound in the constructor, so the setters can be called straight after new.
		setupViews(context, flag);
		
	}
	
	public void setupViews(Context context, SdkFlag flag) {
		// An empty BitmapDrawable draws nothing, so the window adds no background of its own
		// behind the layout.
		getWindow().setBackgroundDrawable(new BitmapDrawable());// 设置window背景
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
		
		// Views are resolved by resource name in the host package. FENRIRIO shares the FISH
		// resources.
		switch (flag) {
		 // A null flag throws NullPointerException at this switch. Each case assigns all seven
		 // view fields that the setters and the code after the switch dereference.
		 case KKK: {
			     setContentView(context.getResources().getIdentifier("kkk_commonsdk_dialog", "layout", context.getPackageName()));

			     // Each id name must exist in the host package's resources with the prefix that
			     // matches the layout chosen above.
			     titleView = (TextView) findViewById(context.getResources().getIdentifier("kkk_commonsdk_tv_title", "id", context.getPackageName()));
			     contentView = (TextView)findViewById(context.getResources().getIdentifier("kkk_commonsdk_tv_content", "id", context.getPackageName()));
			     actionView = (TextView)findViewById(context.getResources().getIdentifier("kkk_commonsdk_tv_action", "id", context.getPackageName()));
			     closeView = (ImageView) findViewById(context.getResources().getIdentifier("kkk_commonsdk_iv_close", "id", context.getPackageName()));
			     
			     actionLayout = (LinearLayout) findViewById(context.getResources().getIdentifier("kkk_commonsdk_ll_action", "id", context.getPackageName()));
			     leftView = (TextView)findViewById(context.getResources().getIdentifier("kkk_commonsdk_tv_left", "id", context.getPackageName()));
			     rightView= (TextView)findViewById(context.getResources().getIdentifier("kkk_commonsdk_tv_right", "id", context.getPackageName()));
			     break;
			    }
		 case FISH: {
			     setContentView(context.getResources().getIdentifier("fish_commonsdk_dialog", "layout", context.getPackageName()));

			     titleView = (TextView) findViewById(context.getResources().getIdentifier("fish_commonsdk_tv_title", "id", context.getPackageName()));
			     contentView = (TextView)findViewById(context.getResources().getIdentifier("fish_commonsdk_tv_content", "id", context.getPackageName()));
			     actionView = (TextView)findViewById(context.getResources().getIdentifier("fish_commonsdk_tv_action", "id", context.getPackageName()));
			     closeView = (ImageView) findViewById(context.getResources().getIdentifier("fish_commonsdk_iv_close", "id", context.getPackageName()));
			     
			     actionLayout = (LinearLayout) findViewById(context.getResources().getIdentifier("fish_commonsdk_ll_action", "id", context.getPackageName()));
			     leftView = (TextView)findViewById(context.getResources().getIdentifier("fish_commonsdk_tv_left", "id", context.getPackageName()));
			     rightView= (TextView)findViewById(context.getResources().getIdentifier("fish_commonsdk_tv_right", "id", context.getPackageName()));
			     break;
			    }
		 case FENRIRIO: {
		     setContentView(context.getResources().getIdentifier("fish_commonsdk_dialog", "layout", context.getPackageName()));

		     titleView = (TextView) findViewById(context.getResources().getIdentifier("fish_commonsdk_tv_title", "id", context.getPackageName()));
		     contentView = (TextView)findViewById(context.getResources().getIdentifier("fish_commonsdk_tv_content", "id", context.getPackageName()));
		     actionView = (TextView)findViewById(context.getResources().getIdentifier("fish_commonsdk_tv_action", "id", context.getPackageName()));
		     closeView = (ImageView) findViewById(context.getResources().getIdentifier("fish_commonsdk_iv_close", "id", context.getPackageName()));
		     
		     actionLayout = (LinearLayout) findViewById(context.getResources().getIdentifier("fish_commonsdk_ll_action", "id", context.getPackageName()));
		     leftView = (TextView)findViewById(context.getResources().getIdentifier("fish_commonsdk_tv_left", "id", context.getPackageName()));
		     rightView= (TextView)findViewById(context.getResources().getIdentifier("fish_commonsdk_tv_right", "id", context.getPackageName()));
		     break;
		    }
		}

		// Hidden by default; the dialog is closed through its action buttons instead.
		closeView.setVisibility(View.GONE);
	    setCanceledOnTouchOutside(false);
		// Returning true for KEYCODE_BACK consumes both the down and up events, so Back neither
		// cancels nor dismisses. Every other key returns false and keeps the default handling.
		setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
	    closeView.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
	        dismiss();
	      }
	    });
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setContentText(String content) {
		// Null or empty content leaves whatever text the layout already holds.
		if (!TextUtils.isEmpty(content)) {
			// fromHtml parses the markup, toString drops the styling spans, and trim cuts
			// surrounding whitespace; for example, "<b>Hi</b> " becomes "Hi".
			contentView.setText(Html.fromHtml(content).toString().trim());
		}
	}

	public void setActionText(String text) {
		actionView.setText(text);
	}

	public void showDualActions() {
		// Swaps the single button for the left/right pair; these calls do not set any listeners.
		actionView.setVisibility(View.GONE);
		actionLayout.setVisibility(View.VISIBLE);
	}
	
	public void setActionListener(View.OnClickListener listener) {
		actionView.setOnClickListener(listener);
	}
	
	public void setDualListeners(View.OnClickListener leftListener, View.OnClickListener rightListener) {
		// Passing null for either listener leaves that button with no click handler.
		leftView.setOnClickListener(leftListener);
		rightView.setOnClickListener(rightListener);
	}
		
	/**
	 * url is the target address, and openType "1" means open it in the system browser.
	 */
	public void setDetailsAction(final Context context, final String url,final String openType) {
				// Overwrites any earlier action text and listener on actionView.
				setActionText("查看详情");
				setActionListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismisses before launching, so the dialog does not remain over the new
						// screen; it is also dismissed in the toast path, where nothing is
						// launched.
						if (isShowing()) {
							dismiss();
						}
						if (!TextUtils.isEmpty(url)) {
							// openType must be non-null here, or equals throws when the button is
							// tapped.
							if (openType.equals("1")) {//使用手机浏览器打开
								Uri uri = Uri.parse(url);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								context.startActivity(it);
							} else {//消息通知的详情
									// 设置跳转的activity
								Intent intent = new Intent();
								intent.setClass(context, FuseWebActivity.class);
									// This checks that FuseWebActivity is declared in the manifest
									// before starting it, and shows a toast instead when it is
									// not.
									List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
									int size = queryIntentActivities.size();
									if (size == 0) {
										ToastUtil.showToast(context, "WebActivity未配置");
										return;
									}
						
								// Reached only after the activity resolves, so the toast path
								// never starts an unresolvable intent.
								intent.putExtra("gm_url", url);// 设置跳转的url
								context.startActivity(intent);
							}
						}
					}
				});
	}
}
