/*
 * Small view of a semester subject with its id, the subject's name, its credit count and the
 * subject id. The four-argument constructor takes them in the order id, subjectName,
 * numberOfCredit, subjectId. Because id and subjectId are both Long, swapping them still compiles.
 */
package com.calrerix.education.dto.view;

public class ViewSemesterSubjectDto {
	private Long id;

	private String subjectName;

	private Integer numberOfCredit;

	private Long subjectId;

	public ViewSemesterSubjectDto() {
	}

	public ViewSemesterSubjectDto(Long id, String subjectName, Integer numberOfCredit, Long subjectId) {
		this.id = id;
		this.subjectName = subjectName;
		this.numberOfCredit = numberOfCredit;
		this.subjectId = subjectId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}
}
