/*
 * Stores one fee calculation for a student in a semester, optionally tied to a register period, a
 * course subject or a semester subject exam. The amount, discount percent, discount value and rest
 * amount are kept as given, and nothing here computes one from the others. Further links record
 * the receivable or payable entry, the training base and the fee configuration applied. The isLock
 * flag is stored next to the amounts. Every association is loaded eagerly, so reading one row also
 * loads its student, semester and the other linked rows.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.TrainingBase;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_fee_calculate")
@XmlRootElement
public class StudentFeeCalculate extends BaseObject {   

    private static final long serialVersionUID = 1L;

    /**
     * optional = true relaxes only the JPA check, while nullable = false makes the generated
     * column NOT NULL. A row saved without a student is therefore rejected by the database, not by
     * Hibernate.
     */
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "student_id",nullable = false)
    private Student student;

    /**
     * Like student, the semester column is generated NOT NULL, so a row needs a semester before it
     * is saved.
     */
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "semester_id",nullable = false)
    private Semester semester;

    /**
     * The register period may be null, for example in calculations made outside a registration
     * period.
     */
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "period_id")
    private SemesterRegisterPeriod period;

    @Column(name = "calculate_date")
    private Date calculateDate;

    /**
     * All four money fields start at 0.0, so a new instance reports zero instead of null. A setter
     * can still overwrite them with null.
     */
    @Column(name = "amount")
    private Double amount = 0.0;

    @Column(name = "discount_percent")
    private Double discountPercent = 0.0;

    @Column(name = "discount_value")
    private Double discountValue = 0.0;

    @Column(name = "rest_amount")
    private Double restAmount = 0.0;

    /**
     * This links the calculation to its receivable or payable entry. The field has no cascade, so
     * that entry must be saved separately.
     */
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "receive_payable_id")
    private ReceivePayAble receivePayable;
    
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "training_base_id",nullable = true)
    private TrainingBase trainingBase;
    
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "education_fee_config_id", nullable = true)
    private EducationFeeConfig educationFeeConfig;
    
    /**
     * The lock flag has no default and is null on a new instance.
     */
    @Column(name = "is_lock")
    private Boolean isLock;

    /**
     * Without an optional attribute, the course subject and the exam both default to optional.
     * Each may be null, and each is loaded eagerly with the row.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "course_subject_id")
    private CourseSubject courseSubject;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "semester_subject_exam_id")
    private SemesterSubjectExam semesterSubjectExam;
    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public Semester getSemester() {
        return semester;
    }

    public void setSemester(Semester semester) {
        this.semester = semester;
    }

    public SemesterRegisterPeriod getPeriod() {
        return period;
    }

    public void setPeriod(SemesterRegisterPeriod period) {
        this.period = period;
    }

    public Date getCalculateDate() {
        return calculateDate;
    }

    public void setCalculateDate(Date calculateDate) {
        this.calculateDate = calculateDate;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(Double discountPercent) {
        this.discountPercent = discountPercent;
    }

    public Double getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(Double discountValue) {
        this.discountValue = discountValue;
    }

    public Double getRestAmount() {
        return restAmount;
    }

    public void setRestAmount(Double restAmount) {
        this.restAmount = restAmount;
    }

    public ReceivePayAble getReceivePayable() {
        return receivePayable;
    }

    public void setReceivePayable(ReceivePayAble receivePayable) {
        this.receivePayable = receivePayable;
    }

    public TrainingBase getTrainingBase() {
        return trainingBase;
    }

    public void setTrainingBase(TrainingBase trainingBase) {
        this.trainingBase = trainingBase;
    }

    public EducationFeeConfig getEducationFeeConfig() {
        return educationFeeConfig;
    }

    public void setEducationFeeConfig(EducationFeeConfig educationFeeConfig) {
        this.educationFeeConfig = educationFeeConfig;
    }

    /**
     * Returns the wrapper, so callers get null when the flag was never set. Unboxing it directly
     * in a condition then throws NullPointerException.
     */
    public Boolean getIsLock() {
        return isLock;
    }

    public void setIsLock(Boolean isLock) {
        this.isLock = isLock;
    }

    public CourseSubject getCourseSubject() {
        return courseSubject;
    }

    public void setCourseSubject(CourseSubject courseSubject) {
        this.courseSubject = courseSubject;
    }
    public SemesterSubjectExam getSemesterSubjectExam() {
        return semesterSubjectExam;
    }

    public void setSemesterSubjectExam(SemesterSubjectExam semesterSubjectExam) {
        this.semesterSubjectExam = semesterSubjectExam;
    }
}
