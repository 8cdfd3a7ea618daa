/*
 * Pairs two scholarship summaries named prev and current. Each is set independently and stays null
 * until set, and nothing checks that both describe the same student.
 */
package com.calrerix.education.dto;

public class StudentScholarshipPeriodSummaryDto {
	private StudentScholarshipSummaryDto prev;
	private StudentScholarshipSummaryDto current;

	public StudentScholarshipPeriodSummaryDto() {
	}

	public StudentScholarshipSummaryDto getPrev() {
		return prev;
	}

	public void setPrev(StudentScholarshipSummaryDto prev) {
		this.prev = prev;
	}

	public StudentScholarshipSummaryDto getCurrent() {
		return current;
	}

	public void setCurrent(StudentScholarshipSummaryDto current) {
		this.current = current;
	}
}
