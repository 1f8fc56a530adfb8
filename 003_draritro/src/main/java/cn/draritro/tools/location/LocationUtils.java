/*
 * Reports the last known location from an enabled provider as longitude then latitude, without
 * requesting a new fix.
 */
package cn.draritro.tools.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {
    /**
     * 最近一次定位，格式 经度,纬度；未授权定位权限或没有定位时为空串
     */
    @SuppressLint("MissingPermission")
    public static String getLocations(Context context) {
        // Returns early only when neither coarse nor fine location is granted; either permission
        // alone is enough to go on.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Enabled providers are tried in the order LocationManager lists them, and the first
            // with a cached fix is used; longitude 10.0 and latitude 20.0 give 10.0,20.0.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location.getLongitude() + "," + location.getLatitude();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
