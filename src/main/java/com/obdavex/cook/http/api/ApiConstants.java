/*
 * Holds one string constant, the salt put in front of a password before MD5 hashing.
 */
package com.obdavex.cook.http.api;

/**
 * 接口用到的常量
 */
public final class ApiConstants {

	/** 支付密码摘要前加的盐：摘要 = MD5(PASSWORD_SALT + 密码) */
	public static final String PASSWORD_SALT = "PWD_SALT_PLACEHOLDER";

	private ApiConstants() {
	}
}
