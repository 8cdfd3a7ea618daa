/*
 * Maps tbl_enrollment_class_staff, linking one Staff member to one EnrollmentClass with a
 * free-text role, so a class can have several staff rows with different roles. Both references
 * load eagerly and cascade only refresh.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.hr.domain.Staff;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_enrollment_class_staff")
@XmlRootElement
public class EnrollmentClassStaff extends BaseObject{

    private static final long serialVersionUID = 1L;
    @ManyToOne(fetch = FetchType.EAGER,cascade = CascadeType.REFRESH)
    @JoinColumn(name = "staff_id")
    private Staff staff;
    @ManyToOne(fetch = FetchType.EAGER,cascade = CascadeType.REFRESH)
    @JoinColumn(name = "enrollment_class_id")
    private EnrollmentClass enrollmentClass;
    /**
     * A plain String; no set of allowed values is checked here, and it is null until set.
     */
    @Column(name = "role")
    private String role;

    public Staff getStaff() {
        return staff;
    }
    public void setStaff(Staff staff) {
        this.staff = staff;
    }
    public EnrollmentClass getEnrollmentClass() {
        return enrollmentClass;
    }
    public void setEnrollmentClass(EnrollmentClass enrollmentClass) {
        this.enrollmentClass = enrollmentClass;
    }
    public String getRole() {
        return role;
    }
    public void setRole(String role) {
        this.role = role;
    }
}
