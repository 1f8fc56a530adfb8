// Stand-in for the Lebian hot-update / micro-client SDK: there is no Lebian host here, so the privacy consent is
// only kept.
package com.excelliance.lbsdk;

import android.app.Application;

public class LebianSdk {
    static boolean privacyChecked;

    public static void setPrivacyChecked(Application application) {
        privacyChecked = true;
    }
}
