/*
 * Static validators for form input, each returning true only when the whole string matches. The
 * bank card and ID card checks add a checksum after the pattern.
 */
package com.pc.tianyu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * 表单输入校验。
 */
public class RegexUtils {

	/** 大陆手机号：11 位，1 开头，第二位 3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 中文姓名（2-15 个汉字，少数民族姓名可用"·"分隔）或英文姓名（字母，单词间一个空格） */
	private static final Pattern NAME = Pattern
			.compile("^([\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*|[A-Za-z]+( [A-Za-z]+)*)$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/** 18 位身份证：6 位地区码（首位非 0）、8 位出生日期、3 位顺序码、1 位校验码 */
	private static final Pattern IDCARD = Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{9}[0-9Xx]$");
	/** 昵称：2-16 个汉字、字母、数字或下划线 */
	private static final Pattern NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{2,16}$");
	/** 银行卡号：15-19 位数字 */
	private static final Pattern BANKCARD = Pattern.compile("^\\d{15,19}$");

	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK_CODES = "10X98765432";

	/**
	 * "13812345678" passes, while "12812345678" fails on its second digit.
	 */
	public static boolean isMobileNO(String mobile) {
		return MOBILE.matcher(mobile).matches();
	}

	/**
	 * 银行卡号：15-19 位数字，且通过 Luhn 校验（从右往左，偶数位乘 2，大于 9 减 9，总和是 10 的倍数）
	 */
	public static boolean checkBankCard(String cardNo) {
		if (!BANKCARD.matcher(cardNo).matches()) {
			return false;
		}
		int sum = 0;
		// Starts false so the rightmost digit, the check digit, is not doubled. A doubled 7 gives
		// 14 - 9 = 5.
		boolean twice = false;
		for (int i = cardNo.length() - 1; i >= 0; i--) {
			int d = cardNo.charAt(i) - '0';
			if (twice) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
			twice = !twice;
		}
		return sum % 10 == 0;
	}

	public static boolean isName(String name) {
		int len = name.length();
		// Input of only Latin letters and spaces may be up to 40 characters with no minimum, so a
		// single letter passes. Anything else needs 2 to 15 characters.
		if (name.matches("^[A-Za-z ]+$")) {
			return len <= 40 && NAME.matcher(name).matches();
		}
		return len >= 2 && len <= 15 && NAME.matcher(name).matches();
	}

	public static boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	/**
	 * 18 位身份证：格式、出生日期（真实日期）和 GB 11643 校验码（末位 X 不分大小写）
	 */
	public static boolean isIdcard(String idcard) {
		if (!IDCARD.matcher(idcard).matches()) {
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
		// over into March.
		sdf.setLenient(false);
		try {
			sdf.parse(idcard.substring(6, 14));
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// A weighted sum with remainder 0 requires '1' as the last character, and remainder 2
		// requires 'X' or 'x'.
		return Character.toUpperCase(idcard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
	}

	public static boolean isNickName(String nickName) {
		return NICKNAME.matcher(nickName).matches();
	}
}
