// Stand-in for the Nuwa hot-fix library: patches are not supported, init and loadPatch do nothing.
package cn.jiajixin.nuwa;

import android.content.Context;

public final class Nuwa {

    private Nuwa() {
    }

    public static void init(Context context) {
    }

    public static void loadPatch(Context context, String patchPath) {
    }
}
