// Stand-in for the Aliyun phone-number auth SDK's AuthUIConfig: the look of the auth page, which the
// stand-in never shows, so the builder takes the settings and keeps none.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

/**
 * Every setter here discards its value and create() returns an empty config, unlike the Aliyun
 * SDK, which applies these settings to its login page.
 */
public class AuthUIConfig {

    public static class Builder {
        public Builder setScreenOrientation(int v) { return this; }
        public Builder setNavColor(int v) { return this; }
        public Builder setStatusBarColor(int v) { return this; }
        public Builder setWebViewStatusBarColor(int v) { return this; }
        public Builder setWebHiddeProgress(boolean v) { return this; }
        public Builder setBottomNavColor(int v) { return this; }
        public Builder setWebNavTextSizeDp(int v) { return this; }
        public Builder setSwitchAccHidden(boolean v) { return this; }
        public Builder setNavReturnImgDrawable(Drawable v) { return this; }
        public Builder setLogoImgDrawable(Drawable v) { return this; }
        public Builder setLogoHeight(int v) { return this; }
        public Builder setLogoWidth(int v) { return this; }
        public Builder setLogBtnText(String v) { return this; }
        public Builder setLogBtnTextColor(int v) { return this; }
        public Builder setLogBtnBackgroundDrawable(Drawable v) { return this; }
        public Builder setPrivacyState(boolean v) { return this; }
        public Builder setCheckedImgDrawable(Drawable v) { return this; }
        public Builder setUncheckedImgDrawable(Drawable v) { return this; }
        public Builder setCheckboxHidden(boolean v) { return this; }
        public Builder setLightColor(boolean v) { return this; }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
