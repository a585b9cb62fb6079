/*
 * Passes a link to one protocol and reports whether it handled it; with no protocol it reports
 * false, so the web view loads the link itself.
 */
package com.calronix.android.framework.code.web;

import com.calronix.android.framework.code.protocol.BaseWebProtocol;

/**
 * 把网页中的链接交给协议处理
 */
public class WebProtocolHelper {

	private final BaseWebProtocol protocol;

	public WebProtocolHelper(BaseWebProtocol protocol) {
		this.protocol = protocol;
	}

	/**
	 * @return url 已由协议处理
	 */
	public boolean handleUrl(String url) {
		return protocol != null && protocol.handleUrl(url);
	}
}
