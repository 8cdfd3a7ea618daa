/*
 * Maps a student's entry for one semester subject exam to a table row. The row holds the student,
 * the exam, an optional course-subject link, a room-arranged flag and the raw id of the room; the
 * class has only getters and setters.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name="tbl_student_semester_subject_exam")
@XmlRootElement
public class StudentSemesterSubjectExam extends BaseObject{
	private static final long serialVersionUID = 1L;
	/**
	 * A boxed Boolean, so an unset row reads as null rather than false.
	 */
	@Column(name = "is_arranged_room")
	private Boolean isArrangedRoom;
	@ManyToOne
	@JoinColumn(name = "semester_subject_exam_id")
	private SemesterSubjectExam semesterSubjectExam;
	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;
	/**
	 * Stored as a plain id rather than a mapped association, so JPA does no join and loads no room
	 * object with it.
	 */
	@Column(name = "exam_room_id")
	private Long examRoomId;
	/**
	 * nullable = true allows rows without a course-subject link. Like the other many-to-one links
	 * here, it uses the default eager fetch.
	 */
	@ManyToOne
	@JoinColumn(name = "student_course_subject_id",nullable = true)
	private StudentCourseSubject studentCourseSubject;
	
	
	public Boolean getIsArrangedRoom() {
		return isArrangedRoom;
	}
	public void setIsArrangedRoom(Boolean isArrangedRoom) {
		this.isArrangedRoom = isArrangedRoom;
	}
	public Long getExamRoomId() {
		return examRoomId;
	}
	public void setExamRoomId(Long examRoomId) {
		this.examRoomId = examRoomId;
	}
	
	public SemesterSubjectExam getSemesterSubjectExam() {
		return semesterSubjectExam;
	}
	public void setSemesterSubjectExam(SemesterSubjectExam semesterSubjectExam) {
		this.semesterSubjectExam = semesterSubjectExam;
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

}
