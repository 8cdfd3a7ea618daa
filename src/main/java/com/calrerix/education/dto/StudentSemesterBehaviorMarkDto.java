/*
 * Carries one student's behavior mark for a semester in a flat form for transport. The
 * constructors copy the mark's own values and wrap its semester, school year and each criteria
 * mark in their own DTOs. They then fill a student DTO and the names of the student's enrollment
 * class, department, speciality and course year. The one-argument constructor hands off to the
 * two-argument one, passing the mark's own student, so both paths share one body. Fields such as
 * code, the totals, the sort marks, mark2, endMark and learningMarkSemester are not touched by
 * either constructor and stay null until a setter fills them.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentBehaviorCriteriaMark;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;

import java.util.ArrayList;
import java.util.List;

public class StudentSemesterBehaviorMarkDto {
	private Long id;
	private StudentDto student;
	private SemesterDto semester;
	private SchoolYearDto schoolYear;
	private Double mark;
	private Double markConversion;
	private Integer sortMark;
	private Integer level;
	private Boolean isLock;
	private String note;
	private String code;
	/**
	 * Stays null, not empty, when the entity's list is null. An empty entity list gives an empty
	 * ArrayList, and the items keep the entity's order.
	 */
	private List<StudentBehaviorCriteriaMarkDto> studentBehaviorCriteriaMarks;
	/**
	 * From here through endSortMark, no constructor assigns a value, so these fields are filled
	 * only through their setters.
	 */
	private Double totalMarkMax;
	private Double learningMarkSemester;
	private Double totalMarkStudent;
	private Double totalMarkCVHT;
	private Double totalMarktDepartment;
	private Integer sortMarkStudent;
	private Integer sortMarkCVHT;
	private Integer sortMarkDep;
	private Double mark2;
	private Integer sortMark2;
	private Double endMark;
	private Integer endSortMark;
	/**
	 * The course year fields come from the student's enrollment class, not from the mark itself.
	 */
	private Long courseYearId;
	private String courseYearName;
	private String departmentName;
	private String specialityName;
	private String enrollmentClassName;

	/**
	 * Leaves every field null, so values arrive only through the setters.
	 */
	public StudentSemesterBehaviorMarkDto() {
	}

	public StudentSemesterBehaviorMarkDto(StudentSemesterBehaviorMark entity) {
		// The null check lets a null entity produce an object whose fields are all null instead of
		// throwing. With entity null, student is null too, so both blocks in the main constructor
		// are skipped.
		this(entity, entity != null ? entity.getStudent() : null);
	}

	/**
	 * The mark may be null (a student without a mark in an outer join); the student and the names
	 * of its class, department, speciality and course year are filled from the student given.
	 */
	public StudentSemesterBehaviorMarkDto(StudentSemesterBehaviorMark entity, Student student) {
		// When this block is skipped, id, the marks, semester, school year and criteria marks stay
		// null, but the student block below still runs.
		if (entity != null) {
			this.id = entity.getId();
			this.mark = entity.getMark();
			this.markConversion = entity.getMarkConversion();
			this.sortMark = entity.getSortMark();
			this.level = entity.getLevel();
			this.isLock = entity.getIsLock();
			this.note = entity.getNote();
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
			if (entity.getSchoolYear() != null) {
				this.schoolYear = new SchoolYearDto(entity.getSchoolYear());
			}
			if (entity.getStudentBehaviorCriteriaMarks() != null) {
				this.studentBehaviorCriteriaMarks = new ArrayList<StudentBehaviorCriteriaMarkDto>();
				for (StudentBehaviorCriteriaMark item : entity.getStudentBehaviorCriteriaMarks()) {
					this.studentBehaviorCriteriaMarks.add(new StudentBehaviorCriteriaMarkDto(item));
				}
			}
		}
		// Reads from the student argument rather than from entity.getStudent(). A direct caller
		// can therefore pass a student that differs from the mark's own.
		if (student != null) {
			this.student = new StudentDto(student);
			EnrollmentClass enrollmentClass = student.getEnrollmentClass();
			if (enrollmentClass != null) {
				this.enrollmentClassName = enrollmentClass.getClassName();
				// Each link is checked on its own. A class without a department leaves only
				// departmentName null, while the speciality and course year are still filled.
				if (enrollmentClass.getDepartment() != null) {
					this.departmentName = enrollmentClass.getDepartment().getName();
				}
				if (enrollmentClass.getSpeciality() != null) {
					this.specialityName = enrollmentClass.getSpeciality().getName();
				}
				if (enrollmentClass.getCourseyear() != null) {
					// Id and name come from the same course year object, so they are either both
					// set or both null.
					this.courseYearId = enrollmentClass.getCourseyear().getId();
					this.courseYearName = enrollmentClass.getCourseyear().getName();
				}
			}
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

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public SchoolYearDto getSchoolYear() {
		return schoolYear;
	}

	public void setSchoolYear(SchoolYearDto schoolYear) {
		this.schoolYear = schoolYear;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public Double getMarkConversion() {
		return markConversion;
	}

	public void setMarkConversion(Double markConversion) {
		this.markConversion = markConversion;
	}

	public Integer getSortMark() {
		return sortMark;
	}

	public void setSortMark(Integer sortMark) {
		this.sortMark = sortMark;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Boolean getIsLock() {
		return isLock;
	}

	public void setIsLock(Boolean isLock) {
		this.isLock = isLock;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<StudentBehaviorCriteriaMarkDto> getStudentBehaviorCriteriaMarks() {
		return studentBehaviorCriteriaMarks;
	}

	/**
	 * Stores the given list reference as it is, replacing any list built by the constructor.
	 */
	public void setStudentBehaviorCriteriaMarks(List<StudentBehaviorCriteriaMarkDto> studentBehaviorCriteriaMarks) {
		this.studentBehaviorCriteriaMarks = studentBehaviorCriteriaMarks;
	}

	public Double getTotalMarkMax() {
		return totalMarkMax;
	}

	public void setTotalMarkMax(Double totalMarkMax) {
		this.totalMarkMax = totalMarkMax;
	}

	public Double getLearningMarkSemester() {
		return learningMarkSemester;
	}

	public void setLearningMarkSemester(Double learningMarkSemester) {
		this.learningMarkSemester = learningMarkSemester;
	}

	public Double getTotalMarkStudent() {
		return totalMarkStudent;
	}

	public void setTotalMarkStudent(Double totalMarkStudent) {
		this.totalMarkStudent = totalMarkStudent;
	}

	public Double getTotalMarkCVHT() {
		return totalMarkCVHT;
	}

	public void setTotalMarkCVHT(Double totalMarkCVHT) {
		this.totalMarkCVHT = totalMarkCVHT;
	}

	public Double getTotalMarktDepartment() {
		return totalMarktDepartment;
	}

	public void setTotalMarktDepartment(Double totalMarktDepartment) {
		this.totalMarktDepartment = totalMarktDepartment;
	}

	public Integer getSortMarkStudent() {
		return sortMarkStudent;
	}

	public void setSortMarkStudent(Integer sortMarkStudent) {
		this.sortMarkStudent = sortMarkStudent;
	}

	public Integer getSortMarkCVHT() {
		return sortMarkCVHT;
	}

	public void setSortMarkCVHT(Integer sortMarkCVHT) {
		this.sortMarkCVHT = sortMarkCVHT;
	}

	public Integer getSortMarkDep() {
		return sortMarkDep;
	}

	public void setSortMarkDep(Integer sortMarkDep) {
		this.sortMarkDep = sortMarkDep;
	}

	public Double getMark2() {
		return mark2;
	}

	public void setMark2(Double mark2) {
		this.mark2 = mark2;
	}

	public Integer getSortMark2() {
		return sortMark2;
	}

	public void setSortMark2(Integer sortMark2) {
		this.sortMark2 = sortMark2;
	}

	public Double getEndMark() {
		return endMark;
	}

	public void setEndMark(Double endMark) {
		this.endMark = endMark;
	}

	public Integer getEndSortMark() {
		return endSortMark;
	}

	public void setEndSortMark(Integer endSortMark) {
		this.endSortMark = endSortMark;
	}

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public String getCourseYearName() {
		return courseYearName;
	}

	public void setCourseYearName(String courseYearName) {
		this.courseYearName = courseYearName;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getSpecialityName() {
		return specialityName;
	}

	public void setSpecialityName(String specialityName) {
		this.specialityName = specialityName;
	}

	public String getEnrollmentClassName() {
		return enrollmentClassName;
	}

	/**
	 * The name setters are independent of setStudent: changing the student does not refresh the
	 * class, department, speciality or course year names.
	 */
	public void setEnrollmentClassName(String enrollmentClassName) {
		this.enrollmentClassName = enrollmentClassName;
	}
}
