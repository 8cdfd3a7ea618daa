/*
 * Orders subject exams by type in ascending order, and a null type on either side makes the pair
 * compare equal.
 */
package com.calrerix.education.utils;

import com.calrerix.education.dto.SubjectExamDto;

import java.util.Comparator;

class SortSubjectExamDto implements Comparator<SubjectExamDto> {
	@Override
	public int compare(SubjectExamDto a, SubjectExamDto b) {
		try {
			if (a.getType() == null || b.getType() == null) {
				return 0;
			}
			return a.getType().intValue() - b.getType().intValue();
		} catch (Exception e) {
			return 0;
		}
	}
}
