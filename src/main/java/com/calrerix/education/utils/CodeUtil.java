/*
 * Builds exam room codes by joining parts with the shared separator, either from subject, training
 * base, course year, round and index, or from subject, exam date, hour index and index.
 */
package com.calrerix.education.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CodeUtil {
	public static String separator = "_";

	public static String genExamRoomCode(String subjectCode, String trainingBaseCode, String courseYearCode,
			Integer examRound, // ky thi thu hay a b c d e,...
			Integer index) {
		String code = subjectCode;
		if (trainingBaseCode != null) {
			code += separator + trainingBaseCode;
		}
		if (courseYearCode != null) {
			code += separator + courseYearCode;
		}
		String round = "";
		if (examRound != null) {
			round = examRound.toString();
		}
		// The round slot is always written, so a null round leaves two separators together:
		// "MATH", "HN", null, null, 3 gives "MATH_HN__3"; index must be non-null.
		code += separator + round + separator + index.toString();
		return code;
	}

	public static String genExamRoomCodeByHour(String subjectCode, Date examDate, Integer examHourIndex,
			Integer index) {
		String code = subjectCode;
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		// Each null part is left out along with its separator: "MATH", null date, hour 2, index 5
		// gives "MATH_2_5".
		if (examDate != null) {
			code += separator + simpleDateFormat.format(examDate);
		}
		if (examHourIndex != null) {
			code += separator + examHourIndex.toString();
		}
		if (index != null) {
			code += separator + index.toString();
		}
		return code;
	}
}
