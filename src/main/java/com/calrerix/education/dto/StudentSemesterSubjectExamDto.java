/*
 * Links a student to one semester subject exam. It carries the record id, the room-arranged flag
 * and the exam room id, alongside DTOs for the student, the student's course subject and the exam.
 * The constructor copies what the entity has and leaves absent parts null.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentSemesterSubjectExam;

public class StudentSemesterSubjectExamDto {
	private Long id;
	private Boolean isArrangedRoom;
	/**
	 * Holds only the room's id, not a nested room DTO.
	 */
	private Long examRoomId;
	private StudentDto student;
	/**
	 * Because the accessors are getStudentCourseSubjectDto and setStudentCourseSubjectDto, the
	 * bean property is named studentCourseSubjectDto, unlike studentCourseSubject in the exam room
	 * DTO.
	 */
	private StudentCourseSubjectDto studentCourseSubjectDto;
	private SemesterSubjectExamDto semesterSubjectExam;

	public StudentSemesterSubjectExamDto() {
	}

	public StudentSemesterSubjectExamDto(StudentSemesterSubjectExam entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.isArrangedRoom = entity.getIsArrangedRoom();
			this.examRoomId = entity.getExamRoomId();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent());
			}
			if (entity.getStudentCourseSubject() != null) {
				this.studentCourseSubjectDto = new StudentCourseSubjectDto(entity.getStudentCourseSubject());
			}
			if (entity.getSemesterSubjectExam() != null) {
				// Builds the exam DTO with the three-argument constructor, passing false and
				// false.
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

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public StudentCourseSubjectDto getStudentCourseSubjectDto() {
		return studentCourseSubjectDto;
	}

	public void setStudentCourseSubjectDto(StudentCourseSubjectDto studentCourseSubjectDto) {
		this.studentCourseSubjectDto = studentCourseSubjectDto;
	}

	public SemesterSubjectExamDto getSemesterSubjectExam() {
		return semesterSubjectExam;
	}

	public void setSemesterSubjectExam(SemesterSubjectExamDto semesterSubjectExam) {
		this.semesterSubjectExam = semesterSubjectExam;
	}

}
