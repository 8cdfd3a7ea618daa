/*
 * Maps a numeric mark to a grade point, a letter, a classification label or an integer rank. Each
 * method tests its thresholds from the highest down and returns for the first one the mark meets.
 * Every Double parameter is unboxed in the first comparison, so a null mark throws
 * NullPointerException.
 */
package com.calrerix.education.utils;

public class MarkUtil {
	/**
	 * Boundaries are inclusive: 7.0 gives 3.0 while 6.99 gives 2.0, and anything below 4.0 gives
	 * 0.0.
	 */
	public static Double convertMark4(Double mark) {
		if (mark >= 8.5) {
			return 4.0;
		}
		if (mark >= 7.0) {
			return 3.0;
		}
		if (mark >= 5.5) {
			return 2.0;
		}
		if (mark >= 4.0) {
			return 1.0;
		}
		return 0.0;
	}
	
	/**
	 * Uses the same thresholds as convertMark4, so A, B, C, D and F line up with 4.0, 3.0, 2.0,
	 * 1.0 and 0.0.
	 */
	public static String convertCharMark(Double mark) {
		if (mark >= 8.5) {
			return "A";
		}
		if (mark >= 7.0) {
			return "B";
		}
		if (mark >= 5.5) {
			return "C";
		}
		if (mark >= 4.0) {
			return "D";
		}
		return "F";
	}
	
	public static String convertSortMark(Double mark) {
		if (mark >= 90.0) {
			return "Xuất sắc";
		}
		if (mark >= 80.0) {
			return "Tốt";
		}
		if (mark >= 70.0) {
			return "Khá";
		}
		if (mark >= 60.0) {
			return "Trung bình khá";
		}
		if (mark >= 50.0) {
			return "Trung bình";
		}
		if (mark >= 30.0) {
			return "Yếu";
		}
		return "Kém";
	}
	
	public static String convertSortMark4(Double mark) {//trong hệ 4
		if (mark >= 3.6) {
			return "Xuất sắc";
		}
		if (mark >= 3.2) {
			return "Giỏi";
		}
		if (mark >= 2.5) {
			return "Khá";
		}
		if (mark >= 2.3) {
			return "Trung bình khá";
		}
		if (mark >= 2.0) {
			return "Trung bình";
		}
		if (mark >= 1.5) {
			return "Trung bình Yếu";
		}
		// This last test is strict, so a mark of exactly 1.0 falls through to "Kém".
		if (mark > 1.0) {
			return "Yếu";
		}
		return "Kém";
	}
	
	public static String convertSortMark4ForEng(Double mark) {//trong hệ 4
		if (mark >= 3.6) {
			return "Excellent";
		}
		if (mark >= 3.2) {
			return "Very good";
		}
		if (mark >= 2.5) {
			return "Good";
		}
		if (mark >= 2.3) {
			return "Average good";
		}
		if (mark >= 2.0) {
			return "Ordinary";
		}
		if (mark >= 1.5) {
			return "Weak average";
		}
		if (mark > 1.0) {
			return "Weak";
		}
		return "Poor";
	}
	
	/**
	 * Uses the same thresholds as convertSortMark and ranks them 7 for the highest band down to 1
	 * for the lowest.
	 */
	public static Integer convertSortMarkToInteger(Double mark) {
		if (mark >= 90.0) {
			return 7;
		}
		if (mark >= 80.0) {
			return 6;
		}
		if (mark >= 70.0) {
			return 5;
		}
		if (mark >= 60.0) {
			return 4;
		}
		if (mark >= 50.0) {
			return 3;
		}
		if (mark >= 30.0) {
			return 2;
		}
		return 1;
	}
	
  /**
   * Uses the same thresholds as convertSortMark4 but numbers them the other way, with 1 for the
   * highest band and 8 for the lowest.
   */
  public static Integer convertSortMark4ToInteger(Double mark) {//trong hệ 4
	  if (mark >= 3.6) {
			return 1;
		}
		if (mark >= 3.2) {
			return 2;
		}
		if (mark >= 2.5) {
			return 3;
		}
		if (mark >= 2.3) {
			return 4;
		}
		if (mark >= 2.0) {
			return 5;
		}
		if (mark >= 1.5) {
			return 6;
		}
		if (mark >1.0) {
			return 7;
		}
		return 8;
	}
  
  /**
   * Returns an empty string for null or for a value that matches none of the SortMark constants.
   */
  public static String convertClassificationToString(Integer i) {
	  if(i==null) return "";
	  if(i==EducationConstant.SortMark.excellent.getValue()) return "Xuất sắc";
	  if(i==EducationConstant.SortMark.veryGood.getValue()) return "Tốt";
	  if(i==EducationConstant.SortMark.good.getValue()) return "Khá";
	  if(i==EducationConstant.SortMark.upperMiddle.getValue()) return "Trung bình khá";
	  if(i==EducationConstant.SortMark.middle.getValue()) return "Trung bình";
	  if(i==EducationConstant.SortMark.weak.getValue()) return "Yếu";
	  if(i==EducationConstant.SortMark.poor.getValue()) return "Kém";
	return "";
  }

}
