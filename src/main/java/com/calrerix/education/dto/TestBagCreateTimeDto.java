/*
 * Carries one test bag creation time: its id, code and name, plus, unless simple mode is asked
 * for, the semester subject exam it belongs to.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.TestBagCreateTime;

public class TestBagCreateTimeDto {
	private Long id;
	private String code;
	private String name;
	private SemesterSubjectExamDto semesterSubjectExam;

	public TestBagCreateTimeDto() {
	}

	/**
	 * With isSimple true the exam is left out.
	 */
	public TestBagCreateTimeDto(TestBagCreateTime entity, boolean isSimple) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			if (!isSimple && entity.getSemesterSubjectExam() != null) {
				// The exam is converted with both SemesterSubjectExamDto flags false. It is also
				// skipped when the entity has no exam, leaving the field null.
				this.semesterSubjectExam = new SemesterSubjectExamDto(entity.getSemesterSubjectExam(), false, false);
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SemesterSubjectExamDto getSemesterSubjectExam() {
		return semesterSubjectExam;
	}

	public void setSemesterSubjectExam(SemesterSubjectExamDto semesterSubjectExam) {
		this.semesterSubjectExam = semesterSubjectExam;
	}

}
