package com.calrerix.education.service.impl;

import com.calrerix.education.dto.StudentMarkDto;

import java.util.Comparator;

/**
 * Orders by exam code number ascending. A missing or non-positive code, or any exception, makes
 * the two entries compare equal.
 */
class SortStudentSemesterSubjeMarkDto implements Comparator<StudentMarkDto>  {

	
	@Override
	public int compare(StudentMarkDto first, StudentMarkDto second) {
		try {
			// entries without a positive exam code are treated as equal
			if(first.getExamCodeNumber()==null || first.getExamCodeNumber() <=0 ) {
				return 0;
			}
			if(second.getExamCodeNumber()==null || second.getExamCodeNumber() <=0 ) {
				return 0;
			}

			// Subtraction gives negative, zero or positive; for example 3 and 7 give -4.
			return first.getExamCodeNumber()- second.getExamCodeNumber();
		} catch (Exception e) {
			return 0;
		}
	}

}
