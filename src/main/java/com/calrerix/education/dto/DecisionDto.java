/*
 * Maps a decision, optionally together with the student decisions attached to it. The two-argument
 * constructor copies the decision's text, file path, four dates, issuer, signer, semester and
 * decision type. The one-argument constructor calls it first and then adds the student links.
 * Callers pick the two-argument form when the links are not needed, and studentDecisions is then
 * null.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.Decision;
import com.calrerix.education.domain.StudentDecision;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class DecisionDto {
	private Long id;
	private String code;
	private String name;
	private String note;
	private String attachedFilePath;
	private Date issuedDate;
	private Date decisionDate;
	private Date officialDate;
	private Date expiredDate;
	private String whereIssued;
	private String theSigner;
	private SemesterDto semester;
	private StudentDecisionTypeDto studentDecisionType;
	/**
	 * A HashSet, so iteration order is unspecified. Elements that StudentDecisionDto's equals and
	 * hashCode judge equal are stored only once.
	 */
	private Set<StudentDecisionDto> studentDecisions;

	public DecisionDto() {
	}

	public DecisionDto(Decision entity) {
		// All plain fields are filled by the two-argument constructor first. The null check on the
		// entity is repeated below because the delegating call must be the constructor's first
		// statement.
		this(entity, true);
		if (entity != null && entity.getStudentDecisions() != null) {
			// Null when the entity's collection is null, and an empty set when that collection is
			// empty.
			this.studentDecisions = new HashSet<StudentDecisionDto>();
			for (StudentDecision sd : entity.getStudentDecisions()) {
				// Each link is converted with the flag set to true, the same two-argument form
				// used for the decision itself.
				this.studentDecisions.add(new StudentDecisionDto(sd, true));
			}
		}
	}

	/**
	 * Without the student links.
	 */
	public DecisionDto(Decision entity, boolean simple) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.note = entity.getNote();
			this.attachedFilePath = entity.getAttachedFilePath();
			this.issuedDate = entity.getIssuedDate();
			this.decisionDate = entity.getDecisionDate();
			this.officialDate = entity.getOfficialDate();
			this.expiredDate = entity.getExpiredDate();
			this.whereIssued = entity.getWhereIssued();
			this.theSigner = entity.getTheSigner();
			if (entity.getSemester() != null) {
				// Semester and decision type are built only when present, so either can be null in
				// the result.
				this.semester = new SemesterDto(entity.getSemester());
			}
			if (entity.getStudentDecisionType() != null) {
				this.studentDecisionType = new StudentDecisionTypeDto(entity.getStudentDecisionType());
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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getAttachedFilePath() {
		return attachedFilePath;
	}

	public void setAttachedFilePath(String attachedFilePath) {
		this.attachedFilePath = attachedFilePath;
	}

	public Date getIssuedDate() {
		return issuedDate;
	}

	public void setIssuedDate(Date issuedDate) {
		this.issuedDate = issuedDate;
	}

	public Date getDecisionDate() {
		return decisionDate;
	}

	public void setDecisionDate(Date decisionDate) {
		this.decisionDate = decisionDate;
	}

	public Date getOfficialDate() {
		return officialDate;
	}

	public void setOfficialDate(Date officialDate) {
		this.officialDate = officialDate;
	}

	public Date getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(Date expiredDate) {
		this.expiredDate = expiredDate;
	}

	public String getWhereIssued() {
		return whereIssued;
	}

	public void setWhereIssued(String whereIssued) {
		this.whereIssued = whereIssued;
	}

	public String getTheSigner() {
		return theSigner;
	}

	public void setTheSigner(String theSigner) {
		this.theSigner = theSigner;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public StudentDecisionTypeDto getStudentDecisionType() {
		return studentDecisionType;
	}

	public void setStudentDecisionType(StudentDecisionTypeDto studentDecisionType) {
		this.studentDecisionType = studentDecisionType;
	}

	public Set<StudentDecisionDto> getStudentDecisions() {
		return studentDecisions;
	}

	public void setStudentDecisions(Set<StudentDecisionDto> studentDecisions) {
		this.studentDecisions = studentDecisions;
	}
}
