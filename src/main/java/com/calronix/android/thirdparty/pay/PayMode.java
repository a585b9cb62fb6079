/*
 * Lists the payment modes: two providers plus VIP and non-VIP.
 */
package com.calronix.android.thirdparty.pay;

import cn.jiajixin.nuwa.Hack;

public enum PayMode {
    WEIXIN,ALIPAY,VIP,NONVIP;
    PayMode() {
        // Nuwa hotfix class reference
        Class<Hack> clh = Hack.class;
    }
}
