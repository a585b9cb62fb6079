/*
 * Serializable abstract base for message objects; it declares no fields or behavior of its own.
 */
package com.calronix.android.thirdparty.eventbus;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public abstract class BaseMessage implements Serializable {
    public BaseMessage() {
        // Nuwa hotfix class reference
        Class<Hack> clh = Hack.class;
    }
}
