/*
 * Builds a flat, display-ready view of one course-subject registration that is being cancelled,
 * starting from domain objects. Both mapping constructors walk the same chains. The course subject
 * gives the dates and the weeks of its earliest-starting timetable. Its semester subject gives the
 * subject, semester and register period data. The student's enrollment class gives the course
 * year. The constructor that takes a cancel-fee record also copies the fee figures and creation
 * data and derives the cancel date. Any missing link in a chain leaves the fields it would fill
 * unset instead of failing.
 */
package com.calrerix.education.dto.simple;

import com.calrerix.core.dto.BaseObjectDto;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.CourseSubjectTimetable;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentCourseSubjectCancelFee;
import com.calrerix.education.dto.StudentCourseSubjectDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class StudentCourseSubjectCancelDto extends BaseObjectDto{
	/**
	 * Only the id of this nested dto is filled by the constructors here.
	 */
	private StudentCourseSubjectDto studentCouesrSubjectDto;
	/**
	 * Subject name joined to the course subject's short code; see the constructors for worked
	 * examples of both forms.
	 */
	private String courseSubjectDisplayName;
	private String subjectName;
	
	private String subjectCode;
	private Long subjectId;
	
	private String courseYear;
	private Long courseYearId;
	
	/**
	 * Filled from the semester's code by the mapping constructors.
	 */
	private String semesterName;
	private Long semesterId;
	private String registerPeriodName;
	private Long registerPeriodId;
	
	private String note;
	private String suggestionBy;
	private Date cancelDate;
	/**
	 * Stays 0 when the course subject, semester subject or subject is missing.
	 */
	private int numberOfCredit;
	
	/**
	 * Week range of a single timetable, the one with the lowest from week; both stay 0 when there
	 * is no timetable.
	 */
	private int startWeek;
	private int endtWeek;
	/**
	 * tuitionFee, payPercent and payAmount are set only by the cancel-fee constructor; the other
	 * mapping constructor leaves them at 0.
	 */
	private double tuitionFee;
	private double payPercent;
	private double payAmount;
	
	private Date startDate;
	private Date endDate;
	
	public StudentCourseSubjectDto getStudentCouesrSubjectDto() {
		return studentCouesrSubjectDto;
	}
	public void setStudentCouesrSubjectDto(StudentCourseSubjectDto studentCouesrSubjectDto) {
		this.studentCouesrSubjectDto = studentCouesrSubjectDto;
	}
	public String getCourseSubjectDisplayName() {
		return courseSubjectDisplayName;
	}
	public String getSubjectName() {
        return subjectName;
    }
    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
    public void setCourseSubjectDisplayName(String courseSubjectDisplayName) {
		this.courseSubjectDisplayName = courseSubjectDisplayName;
	}

	public String getSubjectCode() {
		return subjectCode;
	}
	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}
	public Long getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}
	public String getCourseYear() {
		return courseYear;
	}
	public void setCourseYear(String courseYear) {
		this.courseYear = courseYear;
	}
	public Long getCourseYearId() {
		return courseYearId;
	}
	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}
	public String getSemesterName() {
		return semesterName;
	}
	public void setSemesterName(String semesterName) {
		this.semesterName = semesterName;
	}
	public Long getSemesterId() {
		return semesterId;
	}
	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}
	public String getRegisterPeriodName() {
		return registerPeriodName;
	}
	public void setRegisterPeriodName(String registerPeriodName) {
		this.registerPeriodName = registerPeriodName;
	}
	
	public Long getRegisterPeriodId() {
		return registerPeriodId;
	}
	public void setRegisterPeriodId(Long registerPeriodId) {
		this.registerPeriodId = registerPeriodId;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
	public String getSuggestionBy() {
		return suggestionBy;
	}
	public void setSuggestionBy(String suggestionBy) {
		this.suggestionBy = suggestionBy;
	}
	public Date getCancelDate() {
		return cancelDate;
	}
	public void setCancelDate(Date cancelDate) {
		this.cancelDate = cancelDate;
	}
	
	public int getNumberOfCredit() {
		return numberOfCredit;
	}
	public void setNumberOfCredit(int numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}
	public int getStartWeek() {
		return startWeek;
	}
	public void setStartWeek(int startWeek) {
		this.startWeek = startWeek;
	}
	public int getEndtWeek() {
		return endtWeek;
	}
	public void setEndtWeek(int endtWeek) {
		this.endtWeek = endtWeek;
	}
	public double getTuitionFee() {
		return tuitionFee;
	}
	public void setTuitionFee(double tuitionFee) {
		this.tuitionFee = tuitionFee;
	}
	public double getPayPercent() {
		return payPercent;
	}
	public void setPayPercent(double payPercent) {
		this.payPercent = payPercent;
	}
	public double getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}
	
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public StudentCourseSubjectCancelDto() {
		
	}
	
	/**
	 * Null input gives an object with every field at its default. The cancel date, fee figures and
	 * creation data are never set here.
	 */
	public StudentCourseSubjectCancelDto(StudentCourseSubject scs) {
		if(scs != null) {
			this.studentCouesrSubjectDto = new StudentCourseSubjectDto();
			this.studentCouesrSubjectDto.setId(scs.getId());
			
			// Start and end dates are copied whenever a course subject exists, even if it has no
			// timetables.
			if(scs.getCourseSubject()!=null) {
				startDate = scs.getCourseSubject().getStartDate();
				endDate = scs.getCourseSubject().getEndDate();
				if(scs.getCourseSubject().getTimetables()!=null && scs.getCourseSubject().getTimetables().size()>0) {
					// weeks are taken from the timetable that starts first
					List<CourseSubjectTimetable> lst = new ArrayList<>(scs.getCourseSubject().getTimetables());
					// Sorting a copy leaves the course subject's own timetable collection
					// untouched. Collections.sort is stable, so timetables that share the lowest
					// from week keep their original iteration order, and the first of them wins.
					Collections.sort(lst,new Comparator<CourseSubjectTimetable>() {
						@Override
						public int compare(CourseSubjectTimetable o1, CourseSubjectTimetable o2) {
							int c = 0;
							// Ascending by from week only; to week plays no part, so {from 5, to
							// 9} and {from 1, to 15} give startWeek 1 and endtWeek 15.
							c = Integer.valueOf(o1.getFromWeek()).compareTo(Integer.valueOf(o2.getFromWeek()));
							return c;
						}
					});
					this.startWeek = lst.get(0).getFromWeek();
					// endtWeek comes from that same first timetable, not from the largest to week
					// overall: with {from 1, to 8} and {from 3, to 15} it is 8.
					this.endtWeek = lst.get(0).getToWeek();
				}
			}
			
			// Subject-derived fields need the whole chain from course subject to semester subject
			// to subject. If any link is null they stay unset, while the dates and weeks above may
			// still be filled.
			if(scs.getCourseSubject()!=null && scs.getCourseSubject().getSemesterSubject()!=null &&scs.getCourseSubject().getSemesterSubject().getSubject()!=null) {
				CourseSubject cs = scs.getCourseSubject();
				// Example: subject name "Math" with short code "MT01-2" gives "Math-2". indexOf
				// finds the first dash, so "A-B-C" keeps "-B-C". With no dash, "MT01" gives "Math
				// MT01".
				if(cs.getShortCode()!=null && cs.getShortCode().contains("-")) {
					this.courseSubjectDisplayName = cs.getSemesterSubject().getSubject().getSubjectName() + cs.getShortCode().substring(cs.getShortCode().indexOf("-"), cs.getShortCode().length());
				}else {
					this.courseSubjectDisplayName = cs.getSemesterSubject().getSubject().getSubjectName() +" "+ cs.getShortCode();
				}
				this.subjectName = cs.getSemesterSubject().getSubject().getSubjectName();
				this.numberOfCredit =  cs.getSemesterSubject().getSubject().getNumberOfCredit();
				this.subjectCode = cs.getSemesterSubject().getSubject().getSubjectCode();
				// Register period and semester are checked separately, so either may be filled
				// without the other.
				if(cs.getSemesterSubject().getRegisterPeriod()!=null) {
					this.registerPeriodName = cs.getSemesterSubject().getRegisterPeriod().getName();
		            this.registerPeriodId = cs.getSemesterSubject().getRegisterPeriod().getId();
				}
				if(cs.getSemesterSubject().getSemester()!=null) {
					this.semesterName = cs.getSemesterSubject().getSemester().getSemesterCode();
		            this.semesterId = cs.getSemesterSubject().getSemester().getId();
				}
			}
			// Course year comes from the student's enrollment class, so it can be filled even when
			// the subject chain above is incomplete.
			if(scs.getStudent()!=null && scs.getStudent().getEnrollmentClass()!=null && scs.getStudent().getEnrollmentClass().getCourseyear()!=null) {
				this.courseYear =  scs.getStudent().getEnrollmentClass().getCourseyear().getCode();
				this.courseYearId = scs.getStudent().getEnrollmentClass().getCourseyear().getId();
			}
		}
		
	}
	
	/**
	 * Applies the same mapping as the StudentCourseSubject constructor to the cancel-fee record's
	 * course subject and student, then adds the fee figures and creation data. Null input leaves
	 * every field at its default.
	 */
	public StudentCourseSubjectCancelDto(StudentCourseSubjectCancelFee scs) {
        if(scs != null) {
            this.studentCouesrSubjectDto = new StudentCourseSubjectDto();
            // Here the nested dto carries the id of the cancel-fee record passed in.
            this.studentCouesrSubjectDto.setId(scs.getId());
            
            if(scs.getCourseSubject()!=null) {
                startDate = scs.getCourseSubject().getStartDate();
                endDate = scs.getCourseSubject().getEndDate();
                if(scs.getCourseSubject().getTimetables()!=null && scs.getCourseSubject().getTimetables().size()>0) {
                    // weeks are taken from the timetable that starts first
                    List<CourseSubjectTimetable> lst = new ArrayList<>(scs.getCourseSubject().getTimetables());
                    Collections.sort(lst,new Comparator<CourseSubjectTimetable>() {
                        @Override
                        public int compare(CourseSubjectTimetable o1, CourseSubjectTimetable o2) {
                            int c = 0;
                            c = Integer.valueOf(o1.getFromWeek()).compareTo(Integer.valueOf(o2.getFromWeek()));
                            return c;
                        }
                    });
                    this.startWeek = lst.get(0).getFromWeek();
                    this.endtWeek = lst.get(0).getToWeek();
                }
            }
            
            if(scs.getCourseSubject()!=null && scs.getCourseSubject().getSemesterSubject()!=null &&scs.getCourseSubject().getSemesterSubject().getSubject()!=null) {
                CourseSubject cs = scs.getCourseSubject();
                if(cs.getShortCode()!=null && cs.getShortCode().contains("-")) {
                    this.courseSubjectDisplayName = cs.getSemesterSubject().getSubject().getSubjectName() + cs.getShortCode().substring(cs.getShortCode().indexOf("-"), cs.getShortCode().length());
                }else {
                    this.courseSubjectDisplayName = cs.getSemesterSubject().getSubject().getSubjectName() +" "+ cs.getShortCode();
                }
                this.subjectName = cs.getSemesterSubject().getSubject().getSubjectName();
                this.numberOfCredit =  cs.getSemesterSubject().getSubject().getNumberOfCredit();
                this.subjectCode = cs.getSemesterSubject().getSubject().getSubjectCode();
                if(cs.getSemesterSubject().getRegisterPeriod()!=null) {
                    this.registerPeriodName = cs.getSemesterSubject().getRegisterPeriod().getName();
                    this.registerPeriodId = cs.getSemesterSubject().getRegisterPeriod().getId();
                }
                if(cs.getSemesterSubject().getSemester()!=null) {
                    this.semesterName = cs.getSemesterSubject().getSemester().getSemesterCode();
                    this.semesterId = cs.getSemesterSubject().getSemester().getId();
                }
            }
            if(scs.getStudent()!=null && scs.getStudent().getEnrollmentClass()!=null && scs.getStudent().getEnrollmentClass().getCourseyear()!=null) {
                this.courseYear =  scs.getStudent().getEnrollmentClass().getCourseyear().getCode();
                this.courseYearId = scs.getStudent().getEnrollmentClass().getCourseyear().getId();
            }
            // Fee values are copied as recorded; nothing here recomputes payAmount from tuitionFee
            // and payPercent.
            this.tuitionFee = scs.getTuitionFee();
            this.payPercent = scs.getPayPercent();
            this.payAmount = scs.getPayAmount();
            this.createDate = scs.getCreateDate();
            // The cancel date is the record's creation time converted with toDate, while
            // createDate keeps the original value. This line requires getCreateDate to be
            // non-null.
            this.cancelDate = scs.getCreateDate().toDate();
            // createdBy goes through the inherited setter, whereas createDate above is assigned
            // directly on the inherited field.
            this.setCreatedBy(scs.getCreatedBy());
        }
        
	}
	
	
	
}
