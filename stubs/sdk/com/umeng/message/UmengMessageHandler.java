// Stand-in for the Umeng push SDK: base class of the app's message handler (never called here).
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** No default notification is built: push is not available. */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
