// Stand-in for the Umeng push SDK: push is not available, so there is no device token ("").
package com.umeng.message;

import android.content.Context;

public final class UmengRegistrar {

    private UmengRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }
}
