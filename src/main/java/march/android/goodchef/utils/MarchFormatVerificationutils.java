/*
 * Checks whether a string is an eleven-digit mobile number.
 */
package march.android.goodchef.utils;

import android.text.TextUtils;

/**
 * 正则表达式工具类 <br>
 * Title:MarchFormatVerificationutils.java<br>
 *
 */
public class MarchFormatVerificationutils {

	/**
	 * 手机号码验证 11位手机号<br>
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {

		// The whole string must match: a 1, then 3, 5, 7 or 8, then nine more digits. Null or
		// empty input returns false.
		String telRegex = "[1][3578]\\d{9}";

		if (TextUtils.isEmpty(mobiles)) {
			return false;
		} else {

			return mobiles.matches(telRegex);
		}
	}

}
