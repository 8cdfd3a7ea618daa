/*
 * Maps a reward record for an enrollment class in tbl_enrollment_class_reward. It ties the class
 * to a Reward, semester, school year, reward condition and RewardDecree, and holds a decision
 * date, a status, and Long counts of warnings and of excellent, very good and good students. Every
 * association loads eagerly and cascades refresh, so refreshing this entity also reloads those
 * referenced rows. The copy constructor carries over only part of this state.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Reward;

import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_enrollment_class_reward")
@XmlRootElement
public class EnrollmentClassReward extends BaseObject {
    private static final long serialVersionUID = -2860077156878857922L;

    /**
     * Only REFRESH cascades; persisting, merging or removing this reward does not cascade to the
     * class.
     */
    @ManyToOne(fetch = FetchType.EAGER,cascade = CascadeType.REFRESH)
    @JoinColumn(name = "enrollment_class_id")
    private EnrollmentClass enrollmentClass;

    @ManyToOne(fetch = FetchType.EAGER,cascade = CascadeType.REFRESH)
    @JoinColumn(name = "reward_id")
    private Reward reward;

    @JoinColumn(name = "reason")
    private String reason;

    @Column(name = "decision_date")
    private Date decisionDate;

    @ManyToOne(fetch = FetchType.EAGER,cascade = CascadeType.REFRESH)
    @JoinColumn(name = "semester_id")
    private Semester semester;

    /**
     * The field is numberOfWarning but the column is number_warning, so JPQL queries use the field
     * name and native SQL uses the column name.
     */
    @Column(name = "number_warning")
    private Long numberOfWarning;

    @Column(name = "number_excellent_students")
    private Long numberOfExcellentStudents;

    @Column(name = "number_very_good_students")
    private Long numberOfVeryGoodStudents;

    @Column(name = "number_good_students")
    private Long numberOfGoodStudents;

    /**
     * Boxed, so the status stays null until set.
     */
    @Column(name = "status")
    private Integer status;

    /**
     * The enrollment_class_reward_condition column holds the foreign key to the condition, without
     * the _id suffix the other joins use.
     */
    @ManyToOne(fetch = FetchType.EAGER,cascade = CascadeType.REFRESH)
    @JoinColumn(name = "enrollment_class_reward_condition")
    private EnrollmentClassRewardCondition enrollmentClassRewardCondition;

    @ManyToOne(fetch = FetchType.EAGER,cascade = CascadeType.REFRESH)
    @JoinColumn(name = "school_year_id")
    private SchoolYear schoolYear;

    /**
     * Fetched with the row and refreshed with it, like the other associations.
     */
    @ManyToOne(fetch = FetchType.EAGER,cascade = CascadeType.REFRESH)
    @JoinColumn(name = "reward_decree_id")
    private RewardDecree rewardDecree;

    public Long getNumberOfWarning() {
        return numberOfWarning;
    }

    public void setNumberOfWarning(Long numberOfWarning) {
        this.numberOfWarning = numberOfWarning;
    }

    public Long getNumberOfVeryGoodStudents() {
        return numberOfVeryGoodStudents;
    }

    public void setNumberOfVeryGoodStudents(Long numberOfVeryGoodStudents) {
        this.numberOfVeryGoodStudents = numberOfVeryGoodStudents;
    }

    public Long getNumberOfGoodStudents() {
        return numberOfGoodStudents;
    }

    public void setNumberOfGoodStudents(Long numberOfGoodStudents) {
        this.numberOfGoodStudents = numberOfGoodStudents;
    }

    public EnrollmentClassRewardCondition getEnrollmentClassRewardCondition() {
        return enrollmentClassRewardCondition;
    }

    public void setEnrollmentClassRewardCondition(EnrollmentClassRewardCondition enrollmentClassRewardCondition) {
        this.enrollmentClassRewardCondition = enrollmentClassRewardCondition;
    }

    public void setNumberOfExcellentStudents(Long numberOfExcellentStudents) {
        this.numberOfExcellentStudents = numberOfExcellentStudents;
    }

    public EnrollmentClass getEnrollmentClass() {
        return this.enrollmentClass;
    }

    public void setEnrollmentClass(EnrollmentClass enrollmentClass) {
        this.enrollmentClass = enrollmentClass;
    }

    public Reward getReward() {
        return this.reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    public String getReason() {
        return this.reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Date getDecisionDate() {
        return this.decisionDate;
    }

    public void setDecisionDate(Date decisionDate) {
        this.decisionDate = decisionDate;
    }

    public Semester getSemester() {
        return this.semester;
    }

    public void setSemester(Semester semester) {
        this.semester = semester;
    }

    public Long getNumberOfExcellentStudents() {
        return numberOfExcellentStudents;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public SchoolYear getSchoolYear() {
        return schoolYear;
    }

    public void setSchoolYear(SchoolYear schoolYear) {
        this.schoolYear = schoolYear;
    }

    public RewardDecree getRewardDecree() {
        return rewardDecree;
    }

    public void setRewardDecree(RewardDecree rewardDecree) {
        this.rewardDecree = rewardDecree;
    }

    public EnrollmentClassReward() {
        super();
    }

    /**
     * Copies only the decision date, reward, reason, semester and class, and assigns the same
     * referenced objects rather than copies. Status, the four counts, school year, condition and
     * decree stay null in the new instance. For example, copying a reward with status 1 gives a
     * copy whose getStatus() returns null.
     */
    public EnrollmentClassReward(EnrollmentClassReward enrollmentClassReward) {
        super(enrollmentClassReward);
        this.decisionDate = enrollmentClassReward.getDecisionDate();
        this.reward = enrollmentClassReward.getReward();
        this.reason = enrollmentClassReward.getReason();
        this.semester = enrollmentClassReward.getSemester();
        this.enrollmentClass = enrollmentClassReward.getEnrollmentClass();
    }
}
