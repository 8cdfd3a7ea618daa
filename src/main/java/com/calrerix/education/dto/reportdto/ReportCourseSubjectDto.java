/*
 * Flattens a course subject into one report row of names, credit count, capacity and student
 * counts. A row is built either from explicit values or from a CourseSubject entity. The entity
 * constructor walks from the course subject to its semester subject, then to the subject and
 * department and to the course year, and checks each link for null. A missing link leaves the
 * matching field null. firstTimeLearn, relearn and upgradeMark are set by no constructor, so they
 * stay 0 until their setters are called.
 */
package com.calrerix.education.dto.reportdto;

import com.calrerix.education.domain.CourseSubject;

public class ReportCourseSubjectDto {
	private Long id;
	private String code;
	private String name;
	private String subjectName;
	private Integer numberOfCredit;
	private String departmentName;
	/**
	 * maxStudent and numberStudent are primitive ints, so they default to 0 and cannot hold null.
	 */
	private int maxStudent;
	private int numberStudent;
	private String courseYearName;
	private String staffName;
	private int firstTimeLearn;
	private int relearn;
	private int upgradeMark;
	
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
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}
	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public int getMaxStudent() {
		return maxStudent;
	}
	public void setMaxStudent(int maxStudent) {
		this.maxStudent = maxStudent;
	}
	public int getNumberStudent() {
		return numberStudent;
	}
	public void setNumberStudent(int numberStudent) {
		this.numberStudent = numberStudent;
	}
	public String getCourseYearName() {
		return courseYearName;
	}
	public void setCourseYearName(String courseYearName) {
		this.courseYearName = courseYearName;
	}
	public String getStaffName() {
		return staffName;
	}
	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
	public int getFirstTimeLearn() {
		return firstTimeLearn;
	}
	public void setFirstTimeLearn(int firstTimeLearn) {
		this.firstTimeLearn = firstTimeLearn;
	}
	public int getRelearn() {
		return relearn;
	}
	public void setRelearn(int relearn) {
		this.relearn = relearn;
	}
	public int getUpgradeMark() {
		return upgradeMark;
	}
	public void setUpgradeMark(int upgradeMark) {
		this.upgradeMark = upgradeMark;
	}
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public ReportCourseSubjectDto() {
	}
	/**
	 * The staff parameter is stored as staffName. firstTimeLearn, relearn and upgradeMark are not
	 * parameters here and remain 0.
	 */
	public ReportCourseSubjectDto(Long id,String code, String name, String subjectName, Integer numberOfCredit,
			String departmentName, int maxStudent, int numberStudent, String courseYearName, String staff) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.subjectName = subjectName;
		this.numberOfCredit = numberOfCredit;
		this.departmentName = departmentName;
		this.maxStudent = maxStudent;
		this.numberStudent = numberStudent;
		this.courseYearName = courseYearName;
		this.staffName = staff;
	}
	public ReportCourseSubjectDto(CourseSubject cs) {
		// A null cs produces a row whose fields are all null or 0, instead of throwing an
		// exception.
		if(cs != null ) {
			this.id = cs.getId();
			this.code = cs.getShortCode();
			this.name = cs.getDisplayName();
			if(cs.getSemesterSubject() != null) {
				if(cs.getSemesterSubject().getSubject() != null) {
					this.subjectName = cs.getSemesterSubject().getSubject().getSubjectName();
					this.numberOfCredit = cs.getSemesterSubject().getSubject().getNumberOfCredit();
					// departmentName is set only when both the department and its name are
					// non-null, so a department without a name leaves the field null.
					if(cs.getSemesterSubject().getSubject().getDepartment() != null && cs.getSemesterSubject().getSubject().getDepartment().getName() != null) {
						this.departmentName = cs.getSemesterSubject().getSubject().getDepartment().getName();
					}
				}
				if(cs.getSemesterSubject().getCourseyear() != null && cs.getSemesterSubject().getCourseyear().getName() != null) {
					this.courseYearName = cs.getSemesterSubject().getCourseyear().getName();
				}
			}
			// When the display name is null or empty, a name is built from the subject name and
			// the short code. For example, subject name Math with short code MAT101-02 gives
			// Math-02. Short code MAT101, which has no hyphen, gives Math MAT101.
			if(this.name == null || this.name.isEmpty()) {
				if(this.subjectName != null && cs.getShortCode()!= null && cs.getShortCode().contains("-")) {
					// indexOf finds the first hyphen, so everything from that hyphen onward is
					// kept. For example, the short code A-B-C contributes -B-C.
					this.name = this.subjectName + cs.getShortCode().substring(cs.getShortCode().indexOf("-"),cs.getShortCode().length());
				}else {
					this.name = this.subjectName + " " + cs.getShortCode();
				}
			}
			this.maxStudent = cs.getMaxStudent();
			this.numberStudent = cs.getNumberStudent();
			// staffName takes the teacher's display name only when both the teacher and that name
			// are non-null.
			if(cs.getTeacher() != null && cs.getTeacher().getDisplayName() != null) {
				this.staffName = cs.getTeacher().getDisplayName();
			}
		}
	}
	
}
