/*
 * Resolves resource ids from a name and type within the context's own package at runtime, instead
 * of using R constants. getIdentifier returns 0 when no such resource exists.
 */
package cn.draritro.charge.util;

import android.content.Context;
import android.view.View;

public class ResourceUtil {
	public static int getResourceId(Context context, String name, String defType) {
		return context.getResources().getIdentifier(name, defType,
				context.getPackageName());
	}

	public static View findViewByName(View parent, Context context, String name, String defType) {
		return parent.findViewById(getResourceId(context, name, defType));
	}
}
