/*
 * Pairs a semester with its list of per-program tuition fee detail entries. There is no entity
 * conversion or explicit constructor, so both fields start null until set.
 */
package com.calrerix.education.dto;

import java.util.List;

public class StudentTuitionFeeDto {
	private SemesterDto semester;
	/**
	 * The setter stores the caller's list reference, so later changes to that list show here.
	 */
	private List<TuitionFeePerSemesterByProgramDetailDto> tuitionFeePerSemesterByProgramDetailDtos;

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public List<TuitionFeePerSemesterByProgramDetailDto> getTuitionFeePerSemesterByProgramDetailDtos() {
		return tuitionFeePerSemesterByProgramDetailDtos;
	}

	public void setTuitionFeePerSemesterByProgramDetailDtos(List<TuitionFeePerSemesterByProgramDetailDto> tuitionFeePerSemesterByProgramDetailDtos) {
		this.tuitionFeePerSemesterByProgramDetailDtos = tuitionFeePerSemesterByProgramDetailDtos;
	}
}
