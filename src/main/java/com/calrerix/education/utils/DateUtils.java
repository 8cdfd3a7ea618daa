/*
 * Static helpers that widen a date to the bounds of its day or give the bounds of a calendar year.
 * They work through Calendar in the JVM's default time zone.
 */
package com.calrerix.education.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	public static Date getStartOfDay(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static Date getEndOfDay(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

	public static Date getFirstDayOfYear(int year) {
		Calendar calendar = Calendar.getInstance();
		// clear() resets every field first, so the result is 1 January at 00:00:00.000 instead of
		// keeping the current time of day.
		calendar.clear();
		calendar.set(year, Calendar.JANUARY, 1);
		return calendar.getTime();
	}

	public static Date getLastDayOfYear(int year) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, Calendar.DECEMBER, 31);
		// 31 December is pushed to 23:59:59.999, so a range from getFirstDayOfYear to this value
		// covers the whole year.
		return getEndOfDay(calendar.getTime());
	}
}
