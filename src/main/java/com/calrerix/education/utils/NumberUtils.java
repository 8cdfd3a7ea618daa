/*
 * Rounding helpers for Double marks, built on BigDecimal HALF_UP or on Math.round.
 */
package com.calrerix.education.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;

public class NumberUtils {
	/**
	 * Rounds the decimal text of val, so 2.675 becomes 2.68 at scale 2. Null returns null, and
	 * zero or negative values return 0.0.
	 */
	public static Double round(Double val, int newScale) {
		if (val != null && val > 0) {
			return new BigDecimal(val.toString()).setScale(newScale, RoundingMode.HALF_UP).doubleValue();
		} else if (val == null) {
			return null;
		} else
			return 0d;
	}

	public static double getRoundUpValue(int scale, double value) {
		Double ret = new BigDecimal(value).setScale(scale + 1, RoundingMode.HALF_UP).doubleValue();
		return new BigDecimal(ret).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	public static double getRoundFormat(Double val) throws ParseException {
		val = (double) (Math.round(val * 100)) / 100;
		val = (double) (Math.round(val * 10)) / 10;
		return val;
	}
}
