/*
 * Represents one student's mark on a subject exam. It is built either from a stored mark entity or
 * from loose parts for a mark that has no entity yet. The entity constructor copies the scalar
 * marking data and converts each non-null related entity into its dto. The exam room entry is the
 * only relation that a flag can skip, and the single-argument form keeps it. studyTime is lifted
 * out of the student course subject so callers can read it without descending into that dto. No
 * constructor sets markingCode, markingCodeNumber or examCodeNumber; they are filled only through
 * their setters.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.MarkType;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.SubjectExam;

public class StudentMarkDto {
	private Long id;
	private StudentDto student;
	private Double mark;
	private Double originalMark;
	private Integer examRound;
	private Double coeffiecient;
	private String note;
	private Boolean isLock;
	private Integer examStatus;
	/**
	 * Read from the entity's getSelected accessor rather than a getIsSelected one, so a rename on
	 * either side has to be matched in the constructor.
	 */
	private Boolean isSelected;
	private SpecialPointDto specialPoint;
	private SubjectDto subject;
	private SubjectExamDto subjectExam;
	private SemesterSubjectDto semesterSubject;
	private MarkTypeDto markType;
	private StudentSemesterSubjectExamRoomDto studentExamRoom;
	private StudentCourseSubjectDto studentCourseSubject;
	/**
	 * Duplicates the value held by the student course subject. It is set only by the entity
	 * constructor, so the parts constructor leaves it null even when a student course subject is
	 * passed in.
	 */
	private Integer studyTime;
	/**
	 * Like markingCodeNumber and examCodeNumber, this is never filled by a constructor and stays
	 * null until a setter is called.
	 */
	private String markingCode;
	private Integer markingCodeNumber;
	private Integer examCodeNumber;

	public StudentMarkDto() {
	}

	/**
	 * Keeps the exam room entry; callers that want to skip that conversion use the two-argument
	 * form with false.
	 */
	public StudentMarkDto(StudentMark entity) {
		this(entity, true);
	}

	/**
	 * With isGetExamRoom false the student's exam-room entry is left out.
	 */
	public StudentMarkDto(StudentMark entity, boolean isGetExamRoom) {
		// A null entity yields an instance with every field null, the same as the no-arg
		// constructor.
		if (entity != null) {
			this.id = entity.getId();
			this.mark = entity.getMark();
			this.originalMark = entity.getOriginalMark();
			this.examRound = entity.getExamRound();
			this.coeffiecient = entity.getCoeffiecient();
			this.note = entity.getNote();
			this.isLock = entity.getIsLock();
			this.examStatus = entity.getExamStatus();
			this.isSelected = entity.getSelected();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent());
			}
			if (entity.getSpecialPoint() != null) {
				this.specialPoint = new SpecialPointDto(entity.getSpecialPoint());
			}
			if (entity.getSubject() != null) {
				this.subject = new SubjectDto(entity.getSubject());
			}
			if (entity.getSubjectExam() != null) {
				this.subjectExam = new SubjectExamDto(entity.getSubjectExam());
			}
			if (entity.getSemesterSubject() != null) {
				this.semesterSubject = new SemesterSubjectDto(entity.getSemesterSubject());
			}
			if (entity.getMarkType() != null) {
				this.markType = new MarkTypeDto(entity.getMarkType());
			}
			// The flag is tested first, and && short-circuits, so with false the entity's exam
			// room getter is never called at all.
			if (isGetExamRoom && entity.getStudentExamRoom() != null) {
				this.studentExamRoom = new StudentSemesterSubjectExamRoomDto(entity.getStudentExamRoom());
			}
			// studentCourseSubject and studyTime come from the same relation, so both stay null
			// when the entity has no student course subject.
			if (entity.getStudentCourseSubject() != null) {
				this.studentCourseSubject = new StudentCourseSubjectDto(entity.getStudentCourseSubject());
				this.studyTime = entity.getStudentCourseSubject().getStudyTime();
			}
		}
	}

	/**
	 * A not yet saved mark for one exam of a semester subject.
	 */
	public StudentMarkDto(Long id, Double coeffiecient, Double mark, Integer examRound, Subject subject,
			SubjectExam subjectExam, MarkType markType, Student student, SemesterSubject semesterSubject,
			StudentCourseSubject studentCourseSubject) {
		// Only the given values and the non-null entity arguments are set. note, isLock,
		// examStatus, isSelected, originalMark, specialPoint, studentExamRoom and studyTime all
		// stay null.
		this.id = id;
		this.coeffiecient = coeffiecient;
		this.mark = mark;
		this.examRound = examRound;
		// Any entity argument may be null; its dto field then simply stays null instead of
		// failing.
		if (subject != null) {
			this.subject = new SubjectDto(subject);
		}
		if (subjectExam != null) {
			this.subjectExam = new SubjectExamDto(subjectExam);
		}
		if (markType != null) {
			this.markType = new MarkTypeDto(markType);
		}
		if (student != null) {
			this.student = new StudentDto(student);
		}
		if (semesterSubject != null) {
			this.semesterSubject = new SemesterSubjectDto(semesterSubject);
		}
		if (studentCourseSubject != null) {
			this.studentCourseSubject = new StudentCourseSubjectDto(studentCourseSubject);
		}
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

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public Double getOriginalMark() {
		return originalMark;
	}

	public void setOriginalMark(Double originalMark) {
		this.originalMark = originalMark;
	}

	public Integer getExamRound() {
		return examRound;
	}

	public void setExamRound(Integer examRound) {
		this.examRound = examRound;
	}

	public Double getCoeffiecient() {
		return coeffiecient;
	}

	public void setCoeffiecient(Double coeffiecient) {
		this.coeffiecient = coeffiecient;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Boolean getIsLock() {
		return isLock;
	}

	public void setIsLock(Boolean isLock) {
		this.isLock = isLock;
	}

	public Integer getExamStatus() {
		return examStatus;
	}

	public void setExamStatus(Integer examStatus) {
		this.examStatus = examStatus;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public SpecialPointDto getSpecialPoint() {
		return specialPoint;
	}

	public void setSpecialPoint(SpecialPointDto specialPoint) {
		this.specialPoint = specialPoint;
	}

	public SubjectDto getSubject() {
		return subject;
	}

	public void setSubject(SubjectDto subject) {
		this.subject = subject;
	}

	public SubjectExamDto getSubjectExam() {
		return subjectExam;
	}

	public void setSubjectExam(SubjectExamDto subjectExam) {
		this.subjectExam = subjectExam;
	}

	public SemesterSubjectDto getSemesterSubject() {
		return semesterSubject;
	}

	public void setSemesterSubject(SemesterSubjectDto semesterSubject) {
		this.semesterSubject = semesterSubject;
	}

	public MarkTypeDto getMarkType() {
		return markType;
	}

	public void setMarkType(MarkTypeDto markType) {
		this.markType = markType;
	}

	public StudentSemesterSubjectExamRoomDto getStudentExamRoom() {
		return studentExamRoom;
	}

	public void setStudentExamRoom(StudentSemesterSubjectExamRoomDto studentExamRoom) {
		this.studentExamRoom = studentExamRoom;
	}

	public StudentCourseSubjectDto getStudentCourseSubject() {
		return studentCourseSubject;
	}

	public void setStudentCourseSubject(StudentCourseSubjectDto studentCourseSubject) {
		this.studentCourseSubject = studentCourseSubject;
	}

	public Integer getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(Integer studyTime) {
		this.studyTime = studyTime;
	}

	public String getMarkingCode() {
		return markingCode;
	}

	public void setMarkingCode(String markingCode) {
		this.markingCode = markingCode;
	}

	public Integer getMarkingCodeNumber() {
		return markingCodeNumber;
	}

	public void setMarkingCodeNumber(Integer markingCodeNumber) {
		this.markingCodeNumber = markingCodeNumber;
	}

	public Integer getExamCodeNumber() {
		return examCodeNumber;
	}

	public void setExamCodeNumber(Integer examCodeNumber) {
		this.examCodeNumber = examCodeNumber;
	}
}
