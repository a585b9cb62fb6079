package com.obdavex.cook.alipay.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果, 解析 PayTask.pay 返回的 "resultStatus={9000};memo={...};result={...}"
 */
public class Result {

	/** key={value}, value 到下一个 ";key={" 或字符串末尾为止(value 中可含 ; 和 }) */
	private static final Pattern PARAM = Pattern.compile(
			"(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)", Pattern.DOTALL);

	/** 结果码, 如 9000 成功, 8000 处理中, 6001 用户取消, 4000 失败; 没有时为 null */
	public String resultStatus;

	public Result(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		Matcher matcher = PARAM.matcher(rawResult.trim());
		while (matcher.find()) {
			if ("resultStatus".equals(matcher.group(1))) {
				resultStatus = matcher.group(2);
			}
		}
	}
}
