// Stand-in for the WeChat SDK: a pay answer; defaults to "cancelled by the user" (-2).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;
    public String returnKey;
    public String extData;

    public PayResp() {
        errCode = ERR_USER_CANCEL;
    }

    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}
