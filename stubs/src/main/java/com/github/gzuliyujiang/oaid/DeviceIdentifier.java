// Stand-in for the Android_CN_OAID library's DeviceIdentifier (served only from JitPack, not reachable here).
// This device has no vendor identifier service, so registering keeps nothing.
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public final class DeviceIdentifier {
    public static void register(Application application) {
    }
}
