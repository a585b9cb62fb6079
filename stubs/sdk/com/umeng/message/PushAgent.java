// Stand-in for the Umeng push SDK: push is not available here; enable() and the handler do nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
    }

    /** Kept, but no message is ever delivered to it. */
    public void setMessageHandler(UmengMessageHandler handler) {
    }
}
