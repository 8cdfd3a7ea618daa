/*
 * Forwards to DateUtils.getEndOfDay and returns the same 23:59:59.999 result.
 */
package com.calrerix.education.utils;

import java.util.Date;

public class EduDateTimeUtil {

	public static Date getEndOfDay(Date date) {
		return DateUtils.getEndOfDay(date);
	}
}
