/*
 * Records attendance for one student at one timetable detail. It keeps a status code, the number
 * of hours, the number of absences and a note.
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
@Table(name = "tbl_student_call_roll")
@XmlRootElement
public class StudentCallRoll extends BaseObject{

    private static final long serialVersionUID = 8963711180925181240L;

    /**
     * The timetable detail and the student are loaded eagerly by default with each roll-call row.
     * Neither is cascaded.
     */
    @ManyToOne
    @JoinColumn(name="timetable_detail_id")
    private TimetableDetail timetableDetail;

    @ManyToOne
    @JoinColumn(name="student_id")
    private Student student;

    @Column(name = "status")
    private Integer status;

    @Column(name = "number_hours")
    private Integer numberHours;

    @Column(name = "number_absences")
    private Integer numberAbsences;

    @Column(name = "note")
    private String note;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public TimetableDetail getTimetableDetail() {
        return timetableDetail;
    }

    public void setTimetableDetail(TimetableDetail timetableDetail) {
        this.timetableDetail = timetableDetail;
    }

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public Integer getNumberHours() {
        return numberHours;
    }

    public void setNumberHours(Integer numberHours) {
        this.numberHours = numberHours;
    }

    public Integer getNumberAbsences() {
        return numberAbsences;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNumberAbsences(Integer numberAbsences) {
        this.numberAbsences = numberAbsences;
    }

    public StudentCallRoll() {

    }
    
    /**
     * Copies the BaseObject part and the four scalar fields only. The timetable detail and the
     * student are not copied and stay null until set, so the copy is not linked to any lesson or
     * student.
     */
    public StudentCallRoll(StudentCallRoll cst) {
        super(cst);
        this.numberAbsences = cst.getNumberAbsences();
        this.status  =cst.getStatus();
        this.numberHours = cst.getNumberHours();
        this.note = cst.getNote();
    }

}
