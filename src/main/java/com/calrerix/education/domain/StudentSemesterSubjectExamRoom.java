/*
 * Maps one student's place in an exam room for a course subject to a table row, carrying exam and
 * marking codes, a status, an exemption flag, a special point and an exam status. It links the
 * student, the course subject, the room and a test bag, and owns a list of StudentMark rows whose
 * studentExamRoom field holds the foreign key. Persisting this row also persists any new course
 * subject, room or test bag it references, and every operation cascades to the marks.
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
@Table(name = "tbl_student_semester_subject_exam_room")
@XmlRootElement
public class StudentSemesterSubjectExamRoom extends BaseObject {
	private static final long serialVersionUID = 1L;
	/**
	 * A primitive int, so it is never null in memory and a new instance starts at 0.
	 */
	@Column(name = "status")
	private int status;

	@Column(name = "examCode")
	private String examCode;

	@Column(name = "markingCode")
	private String markingCode;

	/**
	 * CascadeType.PERSIST only: saving a new row also saves a new StudentCourseSubject set here,
	 * but merge, refresh and remove do not reach it.
	 */
	@ManyToOne(fetch = FetchType.EAGER, cascade =  CascadeType.PERSIST)
	@JoinColumn(name = "student_course_subject_id")
	private StudentCourseSubject studentCourseSubject;

	/**
	 * optional = true allows a row with no room assigned. The room, if set, is saved with this row
	 * when it is new.
	 */
	@ManyToOne(fetch = FetchType.EAGER, cascade =  CascadeType.PERSIST,optional = true)
	@JoinColumn(name = "semester_subject_exam_room_id")
	private SemesterSubjectExamRoom examRoom;

	@ManyToOne(fetch = FetchType.EAGER, cascade =  CascadeType.PERSIST)
	@JoinColumn(name = "test_bag_id")
	private TestBag testBag;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "student_id")
	private Student student;

	/**
	 * orphanRemoval = false means dropping a mark from this list does not delete it. Removing this
	 * entity still removes all of its marks through CascadeType.ALL.
	 */
	@OneToMany(mappedBy = "studentExamRoom", fetch = FetchType.LAZY, cascade = { CascadeType.ALL }, orphanRemoval = false)
	private List<StudentMark> studentMarks;

	private Boolean isExempt;

	/**
	 * A plain id value rather than an association, so no join is made and no entity is loaded for
	 * it.
	 */
	@Column(name = "student_exam_id")
	private Long studentExamId;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "special_point_id")
	private SpecialPoint specialPoint;

	/**
	 * Optional and eager, so the exam status may be null and is read together with this row.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "exam_status_id")
	private ExamStatus examStatus;
	
	@Column(name = "is_arranged_room")
	private Boolean isArrangedRoom;

	public String getExamCode() {
		return examCode;
	}

	public void setExamCode(String examCode) {
		this.examCode = examCode;
	}

	public String getMarkingCode() {
		return markingCode;
	}

	public void setMarkingCode(String markingCode) {
		this.markingCode = markingCode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public SemesterSubjectExamRoom getExamRoom() {
		return examRoom;
	}

	public void setExamRoom(SemesterSubjectExamRoom examRoom) {
		this.examRoom = examRoom;
	}

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public StudentCourseSubject getStudentCourseSubject() {
		return studentCourseSubject;
	}

	public void setStudentCourseSubject(StudentCourseSubject studentCourseSubject) {
		this.studentCourseSubject = studentCourseSubject;
	}

	public TestBag getTestBag() {
		return testBag;
	}

	public void setTestBag(TestBag testBag) {
		this.testBag = testBag;
	}

	public Boolean getIsExempt() {
		return isExempt;
	}

	public void setIsExempt(Boolean isExempt) {
		this.isExempt = isExempt;
	}

	public SpecialPoint getSpecialPoint() {
		return specialPoint;
	}

	public void setSpecialPoint(SpecialPoint specialPoint) {
		this.specialPoint = specialPoint;
	}

	public ExamStatus getExamStatus() {
		return examStatus;
	}

	public void setExamStatus(ExamStatus examStatus) {
		this.examStatus = examStatus;
	}

	public Long getStudentExamId() {
		return studentExamId;
	}

	public void setStudentExamId(Long studentExamId) {
		this.studentExamId = studentExamId;
	}

	public Boolean getIsArrangedRoom() {
		return isArrangedRoom;
	}

	public void setIsArrangedRoom(Boolean isArrangedRoom) {
		this.isArrangedRoom = isArrangedRoom;
	}
	
	

}
