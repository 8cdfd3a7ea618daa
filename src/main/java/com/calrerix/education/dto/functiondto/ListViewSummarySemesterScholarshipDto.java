/*
 * Groups a student, a semester and a ViewSummarySemesterScholarshipDto into one entry; the three
 * references are stored as given and any of them may be null, since no setter checks them.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDto;

public class ListViewSummarySemesterScholarshipDto {
	private StudentDto student;
	private SemesterDto semester;
	private ViewSummarySemesterScholarshipDto view;

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public ViewSummarySemesterScholarshipDto getView() {
		return view;
	}

	public void setView(ViewSummarySemesterScholarshipDto view) {
		this.view = view;
	}
}
