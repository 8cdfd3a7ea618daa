package com.calrerix.education.service.impl;

import com.calrerix.education.dto.StudentMarkDto;

import java.util.Comparator;

/**
 * Orders by exam code number ascending. Entries with a missing or non-positive code sort after the
 * others and equal to each other; any exception makes the two entries compare equal.
 */
class SortStudentSemesterSubjeMarkDto implements Comparator<StudentMarkDto>  {

	
	@Override
	public int compare(StudentMarkDto first, StudentMarkDto second) {
		try {
			// entries without a positive exam code sort after the others and equal to each other
			boolean firstMissing = first.getExamCodeNumber()==null || first.getExamCodeNumber() <=0;
			boolean secondMissing = second.getExamCodeNumber()==null || second.getExamCodeNumber() <=0;
			if(firstMissing || secondMissing) {
				return Boolean.compare(firstMissing, secondMissing);
			}

			// Subtraction gives negative, zero or positive; for example 3 and 7 give -4.
			return first.getExamCodeNumber()- second.getExamCodeNumber();
		} catch (Exception e) {
			return 0;
		}
	}

}
