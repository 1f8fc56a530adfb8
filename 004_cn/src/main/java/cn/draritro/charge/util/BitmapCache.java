/*
 * Holds a shared static map of bitmaps keyed by string, plus a minimal View subclass that only
 * builds from a context.
 */
package cn.draritro.charge.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class BitmapCache {
	public static Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	public static class SampleViewUtil extends View {
		public SampleViewUtil(Context context) {
			super(context);
		}
	}
}
