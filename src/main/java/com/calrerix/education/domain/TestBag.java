/*
 * Groups exam-room student entries under a named, coded test bag in tbl_test_bag, tied to a
 * SemesterSubjectExam and a TestBagCreateTime. It also records student and room counts and a start
 * and end marking code. The students list is read from the StudentSemesterSubjectExamRoom side,
 * which owns the link.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.List;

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
@Table(name = "tbl_test_bag")
@XmlRootElement
public class TestBag extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "name")
	private String name;

	@Column(name = "code")
	private String code;
	
	/**
	 * These counts are stored values; nothing here keeps numberStudent equal to the size of
	 * students.
	 */
	@Column(name = "number_student")
	private Integer numberStudent;
	
	@Column(name = "number_of_room")
	private Integer numberOfRoom;
	
	/**
	 * The start and end marking codes are independent Integers; nothing here checks that the start
	 * is not above the end.
	 */
	@Column(name = "start_marking_code")
	private Integer startMarkingCode;
	
	@Column(name = "end_marking_code")
	private Integer endMarkingCode;
	
	/**
	 * Only DETACH cascades and orphanRemoval is off. Saving or deleting a bag never saves or
	 * deletes these entries, and dropping one from the list leaves its row in place. The list
	 * loads lazily on first access.
	 */
	@OneToMany(mappedBy = "testBag", fetch = FetchType.LAZY , cascade = CascadeType.DETACH, orphanRemoval = false)
	private List<StudentSemesterSubjectExamRoom> students;
	
	/**
	 * Both links load eagerly with the bag, and optional=true lets either one be null.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "semester_subject_exam_id")
    private SemesterSubjectExam semesterSubjectExam;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "test_bag_create_time_id")
    private TestBagCreateTime testBagCreateTime;
	
	
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public SemesterSubjectExam getSemesterSubjectExam() {
		return semesterSubjectExam;
	}

	public void setSemesterSubjectExam(SemesterSubjectExam semesterSubjectExam) {
		this.semesterSubjectExam = semesterSubjectExam;
	}
	

	public Integer getStartMarkingCode() {
		return startMarkingCode;
	}

	public void setStartMarkingCode(Integer startMarkingCode) {
		this.startMarkingCode = startMarkingCode;
	}
	
	public Integer getEndMarkingCode() {
		return endMarkingCode;
	}

	public void setEndMarkingCode(Integer endMarkingCode) {
		this.endMarkingCode = endMarkingCode;
	}


	public List<StudentSemesterSubjectExamRoom> getStudents() {
		return students;
	}

	public void setStudents(List<StudentSemesterSubjectExamRoom> students) {
		this.students = students;
	}

	public Integer getNumberStudent() {
		return numberStudent;
	}

	public void setNumberStudent(Integer numberStudent) {
		this.numberStudent = numberStudent;
	}

	public Integer getNumberOfRoom() {
		return numberOfRoom;
	}

	public void setNumberOfRoom(Integer numberOfRoom) {
		this.numberOfRoom = numberOfRoom;
	}


	public TestBagCreateTime getTestBagCreateTime() {
		return testBagCreateTime;
	}

	public void setTestBagCreateTime(TestBagCreateTime testBagCreateTime) {
		this.testBagCreateTime = testBagCreateTime;
	}

	public TestBag() {
		super();
	}

	/**
	 * Copies only code and name, after the implicit BaseObject no-argument constructor runs. The
	 * counts, marking codes, students and both links stay null in the new bag.
	 */
	public TestBag(TestBag se) {
		this.code=se.getCode();
		this.name=se.getName();
	}
	
}
