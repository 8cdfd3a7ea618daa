package com.calrerix.education.utils;

import com.calrerix.education.dto.StudentMarkDto;

import java.util.Comparator;

/**
 * Sorts by coefficient, descending, with the same null and non-positive handling as
 * SortStudentMarkDto.
 */
class SortStudentMarkDtoDesc implements Comparator<StudentMarkDto> {
	@Override
	public int compare(StudentMarkDto a, StudentMarkDto b) {
		try {
			if (a.getCoeffiecient() == null || !(a.getCoeffiecient() > 0)
			|| b.getCoeffiecient() == null || !(b.getCoeffiecient() > 0))
				return 0;
			double c = b.getCoeffiecient() - a.getCoeffiecient();
			// Equal values return -1 here too.
			if (!(c > 0))
				return -1;
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

}
