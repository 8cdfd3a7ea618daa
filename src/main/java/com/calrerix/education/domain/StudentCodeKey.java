/*
 * Holds a per-group counter row keyed by course year id, speciality and education level. Callers
 * read keyValue, advance it with increaseValue and save the entity to persist the new value.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_code_key")
@XmlRootElement
public class StudentCodeKey extends BaseObject {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at 0.
     */
    @Column(name = "key_value")
    private int keyValue = 0;

    /**
     * The course year is kept as a bare id, not an association, so loading a key joins no course
     * year row.
     */
    @Column(name = "course_year_id")
    private Long courseYearId;

    /**
     * The speciality and the education level are loaded with the key, and only REFRESH cascades to
     * them. Both must already exist.
     */
    @ManyToOne(fetch = FetchType.EAGER,cascade = CascadeType.REFRESH)
    @JoinColumn(name = "speciality_id")
    private Speciality speciality;

    @ManyToOne(fetch = FetchType.EAGER,cascade = CascadeType.REFRESH)
    @JoinColumn(name = "education_level_id")
    private EducationLevel educationLevel;


    public int getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(int keyValue) {
        this.keyValue = keyValue;
    }

    public Long getCourseYearId() {
        return courseYearId;
    }

    public void setCourseYearId(Long courseYearId) {
        this.courseYearId = courseYearId;
    }

    public Speciality getSpeciality() {
        return speciality;
    }

    public void setSpeciality(Speciality speciality) {
        this.speciality = speciality;
    }

    public EducationLevel getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(EducationLevel educationLevel) {
        this.educationLevel = educationLevel;
    }

    /**
     * Changes only the in-memory field, for example 0 to 1. The new value reaches the database
     * only when the entity is saved or flushed. At Integer.MAX_VALUE the int wraps to a negative
     * number.
     */
    public void increaseValue() {
        this.keyValue++;
    }
    
}
