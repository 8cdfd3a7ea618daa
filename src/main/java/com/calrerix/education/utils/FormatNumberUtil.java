package com.calrerix.education.utils;

public class FormatNumberUtil {

	/** True when the value is set (neither null nor 0): the fee tiers match an unset fee field to an unset value only. */
	public static boolean checkLongIsNullOrZero(Long value) {
		return value != null && value != 0L;
	}

	public static boolean checkIntegerIsNullOrZero(Integer value) {
		return value != null && value != 0;
	}
}
