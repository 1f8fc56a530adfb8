// Stand-in for the Android_CN_OAID library's DeviceID (served only from JitPack, not reachable here).
// This device has no vendor OAID service: the getter always hears the error the callers handle.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {
    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
    }
}
