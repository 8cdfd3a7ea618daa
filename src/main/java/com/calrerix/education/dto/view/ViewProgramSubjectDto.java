/*
 * Flattens a ProgramSubject into ids, subject details and fee values for display. The entity
 * constructor copies the program subject's own id, type, semester index, fee per credit and
 * tuition coefficient. It then reads the linked subject, knowledge program and program, each only
 * when present. The constructor never sets the code field, so it stays null unless setCode is
 * called.
 */
package com.calrerix.education.dto.view;

import com.calrerix.education.domain.ProgramSubject;

public class ViewProgramSubjectDto {
	private Long id;
	private String code;
	private Long subjectId;
	private String subjectCode;
	private String subjectName;
	private String displaySubjectName;
	/**
	 * numberOfCredit comes from the linked subject, not from the program subject.
	 */
	private Integer numberOfCredit;
	private Integer subjectType;
	private Integer semesterIndex;
	private Long knowledgeProgramId;
	private Long programId;
	/**
	 * feePerCredit and tuitionCoefficient are stored as given; no fee total is computed here.
	 */
	private Double feePerCredit;
	private Double tuitionCoefficient;

	public ViewProgramSubjectDto() {
	}

	public ViewProgramSubjectDto(ProgramSubject programSubject) {
		if (programSubject != null) {
			this.id = programSubject.getId();
			this.subjectType = programSubject.getSubjectType();
			this.semesterIndex = programSubject.getSemesterIndex();
			this.feePerCredit = programSubject.getFeePerCredit();
			this.tuitionCoefficient = programSubject.getTuitionCoefficient();
			// With no subject linked, subjectId, subjectCode, both names and numberOfCredit stay
			// null, while the fee fields still fill.
			if (programSubject.getSubject() != null) {
				this.subjectId = programSubject.getSubject().getId();
				this.subjectCode = programSubject.getSubject().getSubjectCode();
				this.subjectName = programSubject.getSubject().getSubjectName();
				// displaySubjectName starts as the same subject name as subjectName. The two
				// fields are separate, so setDisplaySubjectName can change the shown name without
				// touching subjectName.
				this.displaySubjectName = programSubject.getSubject().getSubjectName();
				this.numberOfCredit = programSubject.getSubject().getNumberOfCredit();
			}
			// Only the id is kept for the knowledge program and for the program, and each stays
			// null when its link is absent.
			if (programSubject.getKnowledgeProgram() != null) {
				this.knowledgeProgramId = programSubject.getKnowledgeProgram().getId();
			}
			if (programSubject.getProgram() != null) {
				this.programId = programSubject.getProgram().getId();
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

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getDisplaySubjectName() {
		return displaySubjectName;
	}

	public void setDisplaySubjectName(String displaySubjectName) {
		this.displaySubjectName = displaySubjectName;
	}

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public Integer getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(Integer subjectType) {
		this.subjectType = subjectType;
	}

	public Integer getSemesterIndex() {
		return semesterIndex;
	}

	public void setSemesterIndex(Integer semesterIndex) {
		this.semesterIndex = semesterIndex;
	}

	public Long getKnowledgeProgramId() {
		return knowledgeProgramId;
	}

	public void setKnowledgeProgramId(Long knowledgeProgramId) {
		this.knowledgeProgramId = knowledgeProgramId;
	}

	public Long getProgramId() {
		return programId;
	}

	public void setProgramId(Long programId) {
		this.programId = programId;
	}

	public Double getFeePerCredit() {
		return feePerCredit;
	}

	public void setFeePerCredit(Double feePerCredit) {
		this.feePerCredit = feePerCredit;
	}

	public Double getTuitionCoefficient() {
		return tuitionCoefficient;
	}

	public void setTuitionCoefficient(Double tuitionCoefficient) {
		this.tuitionCoefficient = tuitionCoefficient;
	}
}
