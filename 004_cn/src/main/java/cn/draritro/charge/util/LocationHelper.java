/*
 * Returns the newest last-known fix across the enabled location providers, or null when none of
 * them has one.
 */
package cn.draritro.charge.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 取最近一次已知位置
 */
public class LocationHelper {

	public static Location getLastLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			}
		} catch (SecurityException e) {
			LogUtil.log(e.getMessage());
		}
		return last;
	}
}
