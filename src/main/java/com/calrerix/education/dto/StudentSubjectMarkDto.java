/*
 * Represents a student's mark in one subject for a semester, optionally with its component marks
 * in details. There are three ways to build one from an entity. The one-argument form includes the
 * details, and the two-argument form with false skips them. The three-argument form skips the
 * details and takes the semester and subject from its arguments instead of the entity. saveStatus,
 * examStatus, examStatusCode, isInProgram, the three equivalent-subject fields, markQT and markTHI
 * are never read from the entity. They are set only through setters.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.Subject;

import java.util.ArrayList;
import java.util.List;

public class StudentSubjectMarkDto {
	private Long id;
	private StudentDto student;
	private SubjectDto subject;
	private SemesterDto semester;
	private Double mark;
	private Double mark4;
	private String charMark;
	private Integer examRound;
	private Integer studyTime;
	private Integer status;
	private Boolean isAccepted;
	private Boolean isCounted;
	private String note;
	private Integer result;
	private Boolean published;
	private Boolean saveStatus;
	/**
	 * examStatus is a primitive int, so it reads 0 when never set, whereas the other status-like
	 * fields read null.
	 */
	private int examStatus;
	private String examStatusCode;
	/**
	 * isInProgram and the equivalent-subject fields below are not filled by any constructor.
	 */
	private Boolean isInProgram;
	private Long equivalentSubjectId;
	private String equivalentSubjectCode;
	private String equivalentSubjectName;
	private Double markQT;
	private Double markTHI;
	private List<StudentMarkDto> details;

	public StudentSubjectMarkDto() {
	}

	/**
	 * Delegates with isGetDetails true, so the default conversion reads entity.getDetails() and
	 * converts every component mark.
	 */
	public StudentSubjectMarkDto(StudentSubjectMark entity) {
		this(entity, true);
	}

	/**
	 * With isGetDetails false the component marks are left out.
	 */
	public StudentSubjectMarkDto(StudentSubjectMark entity, boolean isGetDetails) {
		// A null entity leaves every field at its default: null, or 0 for examStatus.
		if (entity != null) {
			this.id = entity.getId();
			this.mark = entity.getMark();
			this.mark4 = entity.getMark4();
			this.charMark = entity.getCharMark();
			this.examRound = entity.getExamRound();
			this.studyTime = entity.getStudyTime();
			this.status = entity.getStatus();
			this.isAccepted = entity.getIsAccepted();
			this.isCounted = entity.getIsCounted();
			this.note = entity.getNote();
			this.result = entity.getResult();
			// The entity's getIsPublished value lands in the field published. It is read back
			// through isPublished, which returns a Boolean.
			this.published = entity.getIsPublished();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent());
			}
			if (entity.getSubject() != null) {
				this.subject = new SubjectDto(entity.getSubject());
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
			// details stays null, not empty, when isGetDetails is false or the entity has no list.
			// An empty entity list gives an empty list. Each StudentMark becomes one
			// StudentMarkDto, in the entity's iteration order.
			if (isGetDetails && entity.getDetails() != null) {
				this.details = new ArrayList<StudentMarkDto>();
				for (StudentMark item : entity.getDetails()) {
					this.details.add(new StudentMarkDto(item));
				}
			}
		}
	}

	/**
	 * First converts the entity without details, then overwrites semester and subject from the
	 * arguments even if the entity had its own. A null argument clears the field rather than
	 * keeping the entity's value. For example, an entity with a semester plus a null semester
	 * argument ends with semester null.
	 */
	public StudentSubjectMarkDto(StudentSubjectMark entity, Semester semester, Subject subject) {
		this(entity, false);
		this.semester = semester != null ? new SemesterDto(semester) : null;
		this.subject = subject != null ? new SubjectDto(subject) : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public SubjectDto getSubject() {
		return subject;
	}

	public void setSubject(SubjectDto subject) {
		this.subject = subject;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public Double getMark4() {
		return mark4;
	}

	public void setMark4(Double mark4) {
		this.mark4 = mark4;
	}

	public String getCharMark() {
		return charMark;
	}

	public void setCharMark(String charMark) {
		this.charMark = charMark;
	}

	public Integer getExamRound() {
		return examRound;
	}

	public void setExamRound(Integer examRound) {
		this.examRound = examRound;
	}

	public Integer getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(Integer studyTime) {
		this.studyTime = studyTime;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Boolean getIsAccepted() {
		return isAccepted;
	}

	public void setIsAccepted(Boolean isAccepted) {
		this.isAccepted = isAccepted;
	}

	public Boolean getIsCounted() {
		return isCounted;
	}

	public void setIsCounted(Boolean isCounted) {
		this.isCounted = isCounted;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public Boolean isPublished() {
		return published;
	}

	public void setPublished(Boolean published) {
		this.published = published;
	}

	public Boolean getSaveStatus() {
		return saveStatus;
	}

	public void setSaveStatus(Boolean saveStatus) {
		this.saveStatus = saveStatus;
	}

	public int getExamStatus() {
		return examStatus;
	}

	public void setExamStatus(int examStatus) {
		this.examStatus = examStatus;
	}

	public String getExamStatusCode() {
		return examStatusCode;
	}

	public void setExamStatusCode(String examStatusCode) {
		this.examStatusCode = examStatusCode;
	}

	public Boolean getIsInProgram() {
		return isInProgram;
	}

	public void setIsInProgram(Boolean isInProgram) {
		this.isInProgram = isInProgram;
	}

	public Long getEquivalentSubjectId() {
		return equivalentSubjectId;
	}

	public void setEquivalentSubjectId(Long equivalentSubjectId) {
		this.equivalentSubjectId = equivalentSubjectId;
	}

	public String getEquivalentSubjectCode() {
		return equivalentSubjectCode;
	}

	public void setEquivalentSubjectCode(String equivalentSubjectCode) {
		this.equivalentSubjectCode = equivalentSubjectCode;
	}

	public String getEquivalentSubjectName() {
		return equivalentSubjectName;
	}

	public void setEquivalentSubjectName(String equivalentSubjectName) {
		this.equivalentSubjectName = equivalentSubjectName;
	}

	public Double getMarkQT() {
		return markQT;
	}

	public void setMarkQT(Double markQT) {
		this.markQT = markQT;
	}

	public Double getMarkTHI() {
		return markTHI;
	}

	public void setMarkTHI(Double markTHI) {
		this.markTHI = markTHI;
	}

	public List<StudentMarkDto> getDetails() {
		return details;
	}

	public void setDetails(List<StudentMarkDto> details) {
		this.details = details;
	}
}
