package com.calrerix.education.service.impl;

import com.calrerix.education.dto.StudentMarkDto;

import java.util.Comparator;

/**
 * Orders by marking code number ascending. A missing or non-positive code, or any exception, makes
 * the two entries compare equal.
 */
class SortStudentTestBagMarkDto implements Comparator<StudentMarkDto>  {

	@Override
	public int compare(StudentMarkDto first, StudentMarkDto second) {
		try {
			// entries without a positive marking code are treated as equal
			if(first.getMarkingCodeNumber()==null || first.getMarkingCodeNumber() <=0 ) {
				return 0;
			}
			if(second.getMarkingCodeNumber()==null || second.getMarkingCodeNumber() <=0 ) {
				return 0;
			}

			// Subtraction gives the sign of the order; for example 10 and 4 give 6, so 4 sorts
			// first.
			return first.getMarkingCodeNumber()- second.getMarkingCodeNumber();
		} catch (Exception e) {
			return 0;
		}
	}

}
