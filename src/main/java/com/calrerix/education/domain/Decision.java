/*
 * Maps a row of tbl_decision. It holds a code, a name, a note, an attached file path, four
 * independent dates, where the decision was issued and who signed it, and links to a Semester and
 * a StudentDecisionType. It owns its StudentDecision rows: saving or deleting a decision cascades
 * to them, and a row dropped from the set is deleted. That set never appears in JSON output or
 * input.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_decision")
@XmlRootElement
public class Decision extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	@Column(name = "note")
	private String note;

	/**
	 * Only the path string is stored. This class neither reads nor checks the file it names.
	 */
	@Column(name = "attached_file_path")
	private String attachedFilePath;

	/**
	 * The four dates are separate nullable columns. Nothing here keeps issued, decision, official
	 * and expired dates in any order.
	 */
	@Column(name = "issued_date")
	private Date issuedDate;

	@Column(name = "decision_date")
	private Date decisionDate;

	@Column(name = "official_date")
	private Date officialDate;

	@Column(name = "expired_date")
	private Date expiredDate;

	@Column(name = "where_issued")
	private String whereIssued;

	@Column(name = "the_signer")
	private String theSigner;

	/**
	 * The semester and the decision type use the default eager fetch, so they load with every
	 * decision.
	 */
	@ManyToOne
	@JoinColumn(name = "semester_id")
	private Semester semester;

	@ManyToOne
	@JoinColumn(name = "student_decision_type_id")
	private StudentDecisionType studentDecisionType;

	/**
	 * The decision key lives on StudentDecision, so each one must point at this decision before
	 * saving. Because of JsonIgnore, these rows can be filled or read only in code, not through
	 * JSON.
	 */
	@JsonIgnore
	@OneToMany(mappedBy = "decision", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
	private Set<StudentDecision> studentDecisions;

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

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public StudentDecisionType getStudentDecisionType() {
		return studentDecisionType;
	}

	public void setStudentDecisionType(StudentDecisionType studentDecisionType) {
		this.studentDecisionType = studentDecisionType;
	}

	/**
	 * This returns the live set, which is null on a new object until one is given. Change its
	 * contents rather than replacing the set of a loaded decision.
	 */
	public Set<StudentDecision> getStudentDecisions() {
		return studentDecisions;
	}

	public void setStudentDecisions(Set<StudentDecision> studentDecisions) {
		this.studentDecisions = studentDecisions;
	}
}
