/*
 * Join entity that links one SemesterSubjectExam to one CourseSubject, giving one row per course
 * subject that sits a given exam; both links load eagerly.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_semester_subject_exam_course_subject")

@XmlRootElement
public class SemesterSubjectExamCourseSubject extends BaseObject {
    private static final long serialVersionUID = 1L;

    /**
     * Owning side of SemesterSubjectExam.semesterSubjectExamCourseSubjects; the exam's id is
     * stored in the column named semester_subject_id.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "semester_subject_id")
    private SemesterSubjectExam semesterSubjectExam;

    /**
     * Eagerly loaded course subject at the other end of the link.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "course_subject_id")
    private CourseSubject courseSubject;

    public SemesterSubjectExam getSemesterSubjectExam() {
        return semesterSubjectExam;
    }

    public void setSemesterSubjectExam(SemesterSubjectExam semesterSubjectExam) {
        this.semesterSubjectExam = semesterSubjectExam;
    }

    public CourseSubject getCourseSubject() {
        return courseSubject;
    }

    public void setCourseSubject(CourseSubject courseSubject) {
        this.courseSubject = courseSubject;
    }
}
