/*
 * Null-or-zero checks for boxed Long and Integer values, treating a missing number like zero.
 */
package com.calrerix.education.utils;

public class FormatNumberUtil {

	public static boolean checkLongIsNullOrZero(Long value) {
		return value == null || value == 0L;
	}

	public static boolean checkIntegerIsNullOrZero(Integer value) {
		return value == null || value == 0;
	}
}
