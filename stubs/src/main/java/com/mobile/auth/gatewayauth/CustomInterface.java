// Stand-in for the Aliyun phone-number auth SDK's CustomInterface: click on a view added to the auth page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
