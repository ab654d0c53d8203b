/*
 * Whole-string regular-expression checks for plate numbers, mobile numbers and digit-only strings.
 * Each method returns whether its pattern matches the entire input.
 */
package com.sohu.auto.complain.utils;

import java.util.regex.Pattern;

/**
 * Format checks for the form fields.
 */
public class ValidateOperator {
	/** Province character, issuing-office letter, then five letters or digits, e.g. 京A12345. */
	private static final Pattern CAR_NO = Pattern
			.compile("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Za-z][A-Za-z0-9]{5}$");
	/** Mainland mobile number: 11 digits, 1 followed by 3-9. */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * Requires at least one digit, so the empty string fails, as do signs and spaces.
	 */
	private static final Pattern DIGIT = Pattern.compile("^[0-9]+$");

	public static boolean validateCarNoFormat(String carNo) {
		// A null argument throws NullPointerException from the matcher.
		return CAR_NO.matcher(carNo).matches();
	}

	public static boolean isPhoneNumberValid(String phoneNumber) {
		return PHONE.matcher(phoneNumber).matches();
	}

	public static boolean isDigit(String s) {
		return DIGIT.matcher(s).matches();
	}
}
