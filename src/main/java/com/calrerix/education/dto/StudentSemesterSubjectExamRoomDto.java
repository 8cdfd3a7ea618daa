/*
 * Describes one student's place in a semester subject exam room. It holds the exam code, the
 * marking code, flags and nested DTOs for the student, course subject, room, test bag, special
 * point and exam status. Besides copying, the entity constructor derives markingCodeNumber from
 * the marking code text, studyTime and courseSubjectId from the course subject, and examRound from
 * the room's exam. The three-argument constructor fills only id, examCode and markingCode, leaving
 * markingCodeNumber null and status at 0.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;

public class StudentSemesterSubjectExamRoomDto {
	private Long id;
	/**
	 * A primitive int, so it is 0 rather than null whenever the entity constructor has not set it.
	 */
	private int status;
	private String examCode;
	private String markingCode;
	/**
	 * The numeric form of markingCode. For example, " 0042 " trims to "0042" and gives 42, while
	 * "A12" gives null.
	 */
	private Integer markingCodeNumber;
	private Boolean isExempt;
	private Boolean isArrangedRoom;
	private Long studentExamId;
	private Integer examRound;
	private Integer studyTime;
	private Long courseSubjectId;
	private StudentDto student;
	private StudentCourseSubjectDto studentCourseSubject;
	private SemesterSubjectExamRoomDto examRoom;
	private TestBagDto testBag;
	private SpecialPointDto specialPoint;
	private ExamStatusDto examStatus;

	public StudentSemesterSubjectExamRoomDto() {
	}

	/**
	 * Sets only the id and the two codes. Nested DTOs stay null and markingCodeNumber is not
	 * derived.
	 */
	public StudentSemesterSubjectExamRoomDto(Long id, String examCode, String markingCode) {
		this.id = id;
		this.examCode = examCode;
		this.markingCode = markingCode;
	}

	public StudentSemesterSubjectExamRoomDto(StudentSemesterSubjectExamRoom entity) {
		// Passes true, so the one-argument form always includes the student when the entity has
		// one.
		this(entity, true);
	}

	/**
	 * With isGetStudent false the student is left out.
	 */
	public StudentSemesterSubjectExamRoomDto(StudentSemesterSubjectExamRoom entity, boolean isGetStudent) {
		if (entity != null) {
			this.id = entity.getId();
			this.status = entity.getStatus();
			this.examCode = entity.getExamCode();
			this.markingCode = entity.getMarkingCode();
			// A null code leaves markingCodeNumber null without trying to parse it.
			if (entity.getMarkingCode() != null) {
				try {
					// Integer.valueOf accepts a leading sign and leading zeros. An empty string
					// after trimming, any non-digit character, or a value beyond the int range
					// throws NumberFormatException.
					this.markingCodeNumber = Integer.valueOf(entity.getMarkingCode().trim());
				} catch (NumberFormatException e) {
					// A code that fails to parse keeps its text in markingCode and gets no number.
					this.markingCodeNumber = null;
				}
			}
			this.isExempt = entity.getIsExempt();
			this.isArrangedRoom = entity.getIsArrangedRoom();
			this.studentExamId = entity.getStudentExamId();
			// When isGetStudent is true and the entity has no student, the field stays null just
			// as when the flag is false.
			if (isGetStudent && entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent());
			}
			if (entity.getStudentCourseSubject() != null) {
				this.studentCourseSubject = new StudentCourseSubjectDto(entity.getStudentCourseSubject());
				// studyTime and courseSubjectId are read from the same course subject, so without
				// one both stay null.
				this.studyTime = entity.getStudentCourseSubject().getStudyTime();
				if (entity.getStudentCourseSubject().getCourseSubject() != null) {
					this.courseSubjectId = entity.getStudentCourseSubject().getCourseSubject().getId();
				}
			}
			if (entity.getExamRoom() != null) {
				// The room DTO is built with true as its second argument.
				this.examRoom = new SemesterSubjectExamRoomDto(entity.getExamRoom(), true);
				if (entity.getExamRoom().getSemesterSubjectExam() != null) {
					// examRound stays null when the room has no exam attached, even though
					// examRoom itself is set.
					this.examRound = entity.getExamRoom().getSemesterSubjectExam().getExamRound();
				}
			}
			if (entity.getTestBag() != null) {
				// The test bag DTO is built with true as its second argument.
				this.testBag = new TestBagDto(entity.getTestBag(), true);
			}
			if (entity.getSpecialPoint() != null) {
				this.specialPoint = new SpecialPointDto(entity.getSpecialPoint());
			}
			if (entity.getExamStatus() != null) {
				this.examStatus = new ExamStatusDto(entity.getExamStatus());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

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
		// Does not update markingCodeNumber; the two agree only when both were set by the entity
		// constructor.
		this.markingCode = markingCode;
	}

	public Integer getMarkingCodeNumber() {
		return markingCodeNumber;
	}

	public void setMarkingCodeNumber(Integer markingCodeNumber) {
		this.markingCodeNumber = markingCodeNumber;
	}

	public Boolean getIsExempt() {
		return isExempt;
	}

	public void setIsExempt(Boolean isExempt) {
		this.isExempt = isExempt;
	}

	public Boolean getIsArrangedRoom() {
		return isArrangedRoom;
	}

	public void setIsArrangedRoom(Boolean isArrangedRoom) {
		this.isArrangedRoom = isArrangedRoom;
	}

	public Long getStudentExamId() {
		return studentExamId;
	}

	public void setStudentExamId(Long studentExamId) {
		this.studentExamId = studentExamId;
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

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public StudentCourseSubjectDto getStudentCourseSubject() {
		return studentCourseSubject;
	}

	public void setStudentCourseSubject(StudentCourseSubjectDto studentCourseSubject) {
		this.studentCourseSubject = studentCourseSubject;
	}

	public SemesterSubjectExamRoomDto getExamRoom() {
		return examRoom;
	}

	public void setExamRoom(SemesterSubjectExamRoomDto examRoom) {
		this.examRoom = examRoom;
	}

	public TestBagDto getTestBag() {
		return testBag;
	}

	public void setTestBag(TestBagDto testBag) {
		this.testBag = testBag;
	}

	public SpecialPointDto getSpecialPoint() {
		return specialPoint;
	}

	public void setSpecialPoint(SpecialPointDto specialPoint) {
		this.specialPoint = specialPoint;
	}

	public ExamStatusDto getExamStatus() {
		return examStatus;
	}

	public void setExamStatus(ExamStatusDto examStatus) {
		this.examStatus = examStatus;
	}


	public Long getCourseSubjectId() {
		return courseSubjectId;
	}

	/**
	 * Overwrites the value derived in the constructor, and nothing keeps it in step with
	 * studentCourseSubject.
	 */
	public void setCourseSubjectId(Long courseSubjectId) {
		this.courseSubjectId = courseSubjectId;
	}
}
