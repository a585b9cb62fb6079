package com.obdavex.cook.utils;

/**
 * 余额支付的结果
 */
public interface BalancePayListener {

    /** 已输入密码，支付请求已发出 */
    void onStart();

    void onSuccess();

    /**
     * @param message 可以展示给用户的说明
     */
    void onFailure(String message);
}
