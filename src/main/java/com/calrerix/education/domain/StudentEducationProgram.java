/*
 * Links a student to an education program. The row carries a main-program flag, a status code and
 * a graduation-list flag. This side owns the student_id column behind Student.programs, which
 * cascades every operation to these rows and sorts them by program.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "tbl_student_education_program")
public class StudentEducationProgram extends BaseObject{

    private static final long serialVersionUID = 1504189444109399000L;

    /**
     * Loading this row also loads its student and its program. Student.programs itself is lazy, so
     * loading the student does not pull these rows back.
     */
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "student_id")
    private Student student;

    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "education_program_id")
    private EducationProgram program;

    /**
     * Nothing here limits a student to a single main program. The Boolean flags may also be null.
     */
    @Column(name = "is_main")
    private Boolean isMain;

    @Column(name = "status")
    private Integer status;

    @Column(name = "is_in_list_graduation")
    private Boolean isInListGraduation;

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public EducationProgram getProgram() {
        return program;
    }

    public void setProgram(EducationProgram program) {
        this.program = program;
    }

    public Boolean getIsMain() {
        return isMain;
    }

    public void setIsMain(Boolean isMain) {
        this.isMain = isMain;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getIsInListGraduation() {
        return isInListGraduation;
    }

    public void setIsInListGraduation(Boolean isInListGraduation) {
        this.isInListGraduation = isInListGraduation;
    }

}
