/*
 * Stores one behavior criterion's mark within a student's semester behavior mark. Alongside the
 * main mark, it keeps separate marks from the teacher, the student management and the department
 * management. All four marks are nullable Doubles that are stored as given, and nothing here
 * computes one from the others.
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
@Table(name = "tbl_student_behavior_criteria_mark")
@XmlRootElement
public class StudentBehaviorCriteriaMark extends BaseObject{
    private static final long serialVersionUID = 2132113628076591655L;
    /**
     * Many criterion rows point at one semester behavior mark. Like the criterion below, this
     * many-to-one link uses the default eager fetch.
     */
    @ManyToOne
    @JoinColumn(name="student_semester_behavior_mark_id")
    private StudentSemesterBehaviorMark studentSemesterBehaviorMark;

    /**
     * The column name has no _id suffix but holds the criterion's id as the join key.
     */
    @ManyToOne
    @JoinColumn(name="behavior_mark_criteria")
    private BehaviorMarkCriteria behaviorMarkCriteria;

    @Column(name = "mark")
    private Double  mark;

    /**
     * None of the four marks has a default, so a new row holds null for each until a setter fills
     * it.
     */
    @Column(name = "mark_teacher")
    private Double  mark_teacher;

    @Column(name = "mark_student_managerment")
    private Double  mark_student_managerment;
    
    @Column(name = "mark_department_managerment")
    private Double  mark_department_managerment;

    public Double getMark_teacher() {
        return mark_teacher;
    }
    public void setMark_teacher(Double mark_teacher) {
        this.mark_teacher = mark_teacher;
    }
    public Double getMark_student_managerment() {
        return mark_student_managerment;
    }
    public void setMark_student_managerment(Double mark_student_managerment) {
        this.mark_student_managerment = mark_student_managerment;
    }
    public Double getMark_department_managerment() {
        return mark_department_managerment;
    }
    public void setMark_department_managerment(Double mark_department_managerment) {
        this.mark_department_managerment = mark_department_managerment;
    }
    public StudentSemesterBehaviorMark getStudentSemesterBehaviorMark() {
        return studentSemesterBehaviorMark;
    }

    public void setStudentSemesterBehaviorMark(StudentSemesterBehaviorMark studentSemesterBehaviorMark) {
        this.studentSemesterBehaviorMark = studentSemesterBehaviorMark;
    }

    public BehaviorMarkCriteria getBehaviorMarkCriteria() {
        return behaviorMarkCriteria;
    }

    public void setBehaviorMarkCriteria(BehaviorMarkCriteria behaviorMarkCriteria) {
        this.behaviorMarkCriteria = behaviorMarkCriteria;
    }

    public Double getMark() {
        return mark;
    }

    public void setMark(Double mark) {
        this.mark = mark;
    }
    
}
