/*
 * Orders StudentSchoolYearSummaryMarkDto values by ascending school year. Package-private, so only
 * this package can use it.
 */
package com.calrerix.education.dto;

import java.util.Comparator;

class SortStudentSchoolYearSummaryMarkDto implements Comparator<StudentSchoolYearSummaryMarkDto> {
	@Override
	public int compare(StudentSchoolYearSummaryMarkDto a, StudentSchoolYearSummaryMarkDto b) {

		// For years 2019 and 2021 the result is -2, so a sorts first.
		return a.getSchoolYear().getYear() - b.getSchoolYear().getYear();
	}
}
