// Stand-in for the Baidu map SDK: nothing to initialise (no map views are used), a no-op.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
