package com.calrerix.education.utils;

import com.calrerix.education.dto.StudentMarkDto;

import java.util.Comparator;

/**
 * Sorts by coefficient, ascending. Null or non-positive coefficients count as equal to each other
 * and sort before the positive ones.
 */
class SortStudentMarkDto implements Comparator<StudentMarkDto> {
	@Override
	public int compare(StudentMarkDto a, StudentMarkDto b) {
		try {
			boolean pa = a.getCoeffiecient() != null && a.getCoeffiecient() > 0;
			boolean pb = b.getCoeffiecient() != null && b.getCoeffiecient() > 0;
			if (!pa || !pb)
				return Boolean.compare(pa, pb);
			double c = a.getCoeffiecient() - b.getCoeffiecient();
			// Equal coefficients return 0.
			if (c == 0)
				return 0;
			if (!(c > 0))
				return -1;
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}
}
