/*
 * Builds a background that shows one colour while pressed and another colour otherwise.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {

	/**
	 * 按下时显示 pressedColor，其余显示 normalColor
	 */
	public static Drawable createBackground(Context context, int pressedColor, int normalColor) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));
		// The empty state set matches every state and the first match wins, so it must be added
		// after the pressed state.
		drawable.addState(new int[] {}, new ColorDrawable(normalColor));
		return drawable;
	}
}
