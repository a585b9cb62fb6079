package com.calronix.android.framework.code.protocol;

/**
 * 网页中链接的协议：认得的链接由 App 处理
 */
public abstract class BaseWebProtocol {

	/**
	 * @return url 已由本协议处理（网页不再打开它）
	 */
	public abstract boolean handleUrl(String url);
}
