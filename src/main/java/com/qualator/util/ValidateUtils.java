/*
 * Phone-number check: "13812345678" passes, "12812345678" fails, and null returns false.
 */
package com.qualator.util;

public class ValidateUtils {

	/**
	 * 大陆手机号：1 开头，第二位 3-9，共 11 位数字
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
