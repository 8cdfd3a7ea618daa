package com.calrerix.education.service.impl;

import com.calrerix.education.dto.StudentMarkDto;

import java.util.Comparator;

/**
 * Orders by marking code number ascending. Entries with a missing or non-positive code sort after all
 * others and compare equal among themselves; any exception makes the two entries compare equal.
 */
class SortStudentTestBagMarkDto implements Comparator<StudentMarkDto>  {

	@Override
	public int compare(StudentMarkDto first, StudentMarkDto second) {
		try {
			// entries without a positive marking code sort last and are equal among themselves
			boolean firstMissing = first.getMarkingCodeNumber()==null || first.getMarkingCodeNumber() <=0;
			boolean secondMissing = second.getMarkingCodeNumber()==null || second.getMarkingCodeNumber() <=0;
			if(firstMissing || secondMissing) {
				return Boolean.compare(firstMissing, secondMissing);
			}

			// Subtraction gives the sign of the order; for example 10 and 4 give 6, so 4 sorts
			// first.
			return first.getMarkingCodeNumber()- second.getMarkingCodeNumber();
		} catch (Exception e) {
			return 0;
		}
	}

}
