/*
 * A modal loading dialog, built from a layout and view ids looked up by name at runtime, that
 * shows a text message beside an image whose drawable is a frame animation. The constructor
 * inflates and wires the views; callers then set the message and start and stop the animation
 * around show and dismiss, as LoadingDialogs does.
 */
package cn.draritro.charge.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prilezo.charge.widget.R;

/**
 *
 * <p>Description:	加载类 </p>
 * <b>File:</b>	LoadingDialog.java
 */
class LoadingDialog extends Dialog {

	private TextView messageView;
	private AnimationDrawable animation;

	public LoadingDialog(Context context) {
		super(context,R.style.KKKDialog);
		View view = LayoutInflater.from(context).inflate(
				ResourceUtil.getResourceId(context, "kkk_loading", "layout"), null);
		messageView = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
				"kkk_loading_message", "id"));
		ImageView loadingImage = (ImageView) view.findViewById(ResourceUtil.getResourceId(context,
				"kkk_loading_img", "id"));
		// The image's drawable must be an AnimationDrawable, or this cast throws
		// ClassCastException. A null drawable leaves animation null, which the start and stop
		// guards tolerate.
		animation = (AnimationDrawable) loadingImage.getDrawable();
		setContentView(view);
	}

	void startAnimation() {
		// Checking isRunning makes repeated start or stop calls do nothing.
		if (animation != null && !animation.isRunning()) {
			animation.start();
		}
	}

	void setMessage(String message) {
		messageView.setText(message);
	}

	void stopAnimation() {
		if (animation != null && animation.isRunning()) {
			animation.stop();
		}
	}
}
