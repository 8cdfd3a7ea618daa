/*
 * Holds one mark entry for a student: the mark values, exam round, weight, status codes and lock
 * flag. It also links to the subject, exam, semester subject and mark type, and to the
 * subject-mark, exam-room and course-subject records it belongs to. There is no logic here;
 * callers set every value, and no setter derives or checks another field.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_mark")
@XmlRootElement
public class StudentMark extends BaseObject{

	private static final long serialVersionUID = 3869374194203505962L;
	/**
	 * Every many-to-one in this class loads eagerly, so fetching one mark also fetches up to nine
	 * related rows, plus whatever those rows load eagerly in turn.
	 */
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="student_id")
	private Student student;
	
	/**
	 * originalMark, mark and oldMark are independent nullable columns. Setting one never touches
	 * the others, so any history between them is kept by callers.
	 */
	@Column(name="original_mark")
	private Double originalMark;
	
	@Column(name="mark")
	private Double mark;
	
	@Column(name="old_mark")
	private Double oldMark;
	
	@Column(name="exam_round")
	private Integer examRound;
	
	/**
	 * This is a primitive double, so a new instance starts at 0.0 and the field cannot be null,
	 * unlike the boxed mark fields.
	 */
	@Column(name="coeffiecient")
	private double coeffiecient;
	
	/**
	 * The status, round and type fields are raw integer codes with no validation in this class;
	 * their meanings live outside it.
	 */
	@Column(name="mark_status")
	private Integer markStatus;
	
	@Column(name="note")
	private String note;

	@Column(name="is_updated")
	private Boolean isUpdated;
	
	@Column(name="update_type")
	private Integer updateType;
	//Diem duoc cong giam
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="special_point")
	private SpecialPoint specialPoint;
	
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="subject_id")
	private Subject subject;
	
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="subject_exam_id")
	private SubjectExam subjectExam;
	
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="semester_subject_id")
	private SemesterSubject semesterSubject;

	/**
	 * No fetch type is given, but JPA defaults many-to-one to eager, which matches the other
	 * references.
	 */
	@ManyToOne
	@JoinColumn(name="mark_type_id")
	private MarkType markType;
	
	/**
	 * The PERSIST cascade means saving a new mark also saves a not-yet-stored StudentSubjectMark
	 * it points to. Merge and remove do not flow through, so a detached subject mark is not merged
	 * along with this one.
	 */
	@ManyToOne(fetch=FetchType.EAGER,optional=true, cascade=CascadeType.PERSIST)
	@JoinColumn(name ="student_subject_mark_id")
	private StudentSubjectMark studentSubjectMark;
	
	/**
	 * Same PERSIST-only cascade as studentSubjectMark, applied to the exam-room record.
	 */
	@ManyToOne(fetch=FetchType.EAGER, cascade=CascadeType.PERSIST,optional=true)
	@JoinColumn(name ="student_exam_room_id")
	private StudentSemesterSubjectExamRoom studentExamRoom;
	
	/**
	 * This is a boxed flag, so null is a third state besides true and false. No setter in this
	 * class checks it before changing a value.
	 */
	@Column(name = "is_lock")
	private Boolean isLock;
	
	/**
	 * Third reference with the PERSIST-only cascade.
	 */
	@ManyToOne(fetch = FetchType.EAGER, cascade =CascadeType.PERSIST,optional = true)
	@JoinColumn(name = "student_course_subject_id")
	private StudentCourseSubject studentCourseSubject;
	
	@Column(name = "subject_status")
	private Integer subjectStatus;
	
	@Column(name = "exam_status")
	private Integer examStatus;
	
	
	/**
	 * Being transient, it is never written to tbl_student_mark and is null again each time the row
	 * is reloaded. It exists only on the in-memory instance.
	 */
	@Transient
	private Boolean isSelected;
	
	
	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	
	
	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}


	public MarkType getMarkType() {
		return markType;
	}

	
	public SubjectExam getSubjectExam() {
		return subjectExam;
	}

	public void setSubjectExam(SubjectExam subjectExam) {
		this.subjectExam = subjectExam;
	}

	public double getCoeffiecient() {
		return coeffiecient;
	}

	public void setCoeffiecient(double coeffiecient) {
		this.coeffiecient = coeffiecient;
	}

	public Integer getMarkStatus() {
		return markStatus;
	}

	public void setMarkStatus(Integer markStatus) {
		this.markStatus = markStatus;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setMarkType(MarkType markType) {
		this.markType = markType;
	}


	public Boolean getIsUpdated() {
		return isUpdated;
	}

	public void setIsUpdated(Boolean isUpdated) {
		this.isUpdated = isUpdated;
	}

	public StudentSemesterSubjectExamRoom getStudentExamRoom() {
		return studentExamRoom;
	}

	public void setStudentExamRoom(StudentSemesterSubjectExamRoom studentExamRoom) {
		this.studentExamRoom = studentExamRoom;
	}

	

	public Integer getExamRound() {
		return examRound;
	}

	public void setExamRound(Integer examRound) {
		this.examRound = examRound;
	}

	public SemesterSubject getSemesterSubject() {
		return semesterSubject;
	}

	public void setSemesterSubject(SemesterSubject semesterSubject) {
		this.semesterSubject = semesterSubject;
	}

	public StudentSubjectMark getStudentSubjectMark() {
		return studentSubjectMark;
	}

	public void setStudentSubjectMark(StudentSubjectMark studentSubjectMark) {
		this.studentSubjectMark = studentSubjectMark;
	}


	public Boolean getIsLock() {
		return isLock;
	}

	public void setIsLock(Boolean isLock) {
		this.isLock = isLock;
	}

	public StudentCourseSubject getStudentCourseSubject() {
		return studentCourseSubject;
	}

	public void setStudentCourseSubject(StudentCourseSubject studentCourseSubject) {
		this.studentCourseSubject = studentCourseSubject;
	}

	public Double getOriginalMark() {
		return originalMark;
	}

	public void setOriginalMark(Double originalMark) {
		this.originalMark = originalMark;
	}

	public Double getOldMark() {
		return oldMark;
	}

	public void setOldMark(Double oldMark) {
		this.oldMark = oldMark;
	}

	public Integer getUpdateType() {
		return updateType;
	}

	public void setUpdateType(Integer updateType) {
		this.updateType = updateType;
	}

	public SpecialPoint getSpecialPoint() {
		return specialPoint;
	}

	public void setSpecialPoint(SpecialPoint specialPoint) {
		this.specialPoint = specialPoint;
	}

	public Integer getSubjectStatus() {
		return subjectStatus;
	}

	public void setSubjectStatus(Integer subjectStatus) {
		this.subjectStatus = subjectStatus;
	}

	public Integer getExamStatus() {
		return examStatus;
	}

	public void setExamStatus(Integer examStatus) {
		this.examStatus = examStatus;
	}

	/**
	 * The accessors are named getSelected/setSelected, so bean-based tools see the property as
	 * selected rather than isSelected.
	 */
	public Boolean getSelected() {
		return isSelected;
	}

	public void setSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	
}
