package com.calronix.android.thirdparty.pay.weixin;

/**
 * 同 {@link WeixinPayListener}
 */
public interface WeixinPayCallback extends WeixinPayListener {
}
