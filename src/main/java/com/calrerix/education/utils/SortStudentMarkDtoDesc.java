package com.calrerix.education.utils;

import com.calrerix.education.dto.StudentMarkDto;

import java.util.Comparator;

/**
 * Sorts by coefficient, descending, null or non-positive coefficients equal to each other and
 * sorted after the positive ones.
 */
class SortStudentMarkDtoDesc implements Comparator<StudentMarkDto> {
	@Override
	public int compare(StudentMarkDto a, StudentMarkDto b) {
		try {
			boolean pa = a.getCoeffiecient() != null && a.getCoeffiecient() > 0;
			boolean pb = b.getCoeffiecient() != null && b.getCoeffiecient() > 0;
			if (!pa || !pb)
				return Boolean.compare(pb, pa);
			double c = b.getCoeffiecient() - a.getCoeffiecient();
			// Equal values compare as equal.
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
