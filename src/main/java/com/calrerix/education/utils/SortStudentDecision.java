/*
 * Orders student decisions by decision date, newest first. A missing decision or date, or any
 * exception, makes the pair compare equal, and Long.signum keeps the millisecond difference from
 * overflowing the int result.
 */
package com.calrerix.education.utils;

import com.calrerix.education.dto.StudentDecisionDto;

import java.util.Comparator;

class SortStudentDecision implements Comparator<StudentDecisionDto> {
	@Override
	public int compare(StudentDecisionDto a, StudentDecisionDto b) {
		try {
			if (a.getDecision() == null || b.getDecision() == null
			|| a.getDecision().getDecisionDate() == null
					|| b.getDecision().getDecisionDate() == null)
				return 0;
			long c = b.getDecision().getDecisionDate().getTime() - a.getDecision().getDecisionDate().getTime();
			return Long.signum(c);
		} catch (Exception e) {
			return 0;
		}
	}

}
