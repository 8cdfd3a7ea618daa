/*
 * Defines a named registration window within a semester as a row of tbl_semester_register_period:
 * when registering opens and closes, when unregistering ends, a lock flag and a display order.
 * Exam register periods point back to it through their registerPeriod field; the set here is a
 * lazy inverse view of them, left out of JSON and not cascaded.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

import org.hibernate.annotations.Type;
import org.joda.time.LocalDateTime;

@Entity
@Table(name = "tbl_semester_register_period")
@XmlRootElement
public class SemesterRegisterPeriod extends BaseObject {

    @ManyToOne
	@JoinColumn(name = "semeter_id")
	private Semester semester;

    @Column(name = "name")
    private String name;

    @Column(name = "display_order")
    private Integer displayOrder;

    /**
     * LocalDateTime carries no time zone, so these columns hold a wall-clock time; the Jadira user
     * type maps it to and from the column.
     */
    @Column(name = "start_register_time")
    @Type(type="org.jadira.usertype.dateandtime.joda.PersistentLocalDateTime")
    private LocalDateTime startRegisterTime;
    
    @Column(name = "end_register_time")
    @Type(type="org.jadira.usertype.dateandtime.joda.PersistentLocalDateTime")
    private LocalDateTime endRegisterTime;
    
    @Column(name = "end_unregister_time")
    @Type(type="org.jadira.usertype.dateandtime.joda.PersistentLocalDateTime")
    private LocalDateTime endUnRegisterTime;
    
    /**
     * Boxed Boolean, so the flag can be true, false or null when the column is empty; callers must
     * handle null before unboxing.
     */
    @Column(name = "is_lock_register")
    private Boolean isLockRegister;
    
    /**
     * Reading this lazy set needs an open persistence session, and adding to it does not set an
     * exam period's registerPeriod.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "registerPeriod",fetch=FetchType.LAZY)
    private Set<ExamRegisterPeriod> examPeriods;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public LocalDateTime getStartRegisterTime() {
		return startRegisterTime;
	}

	public void setStartRegisterTime(LocalDateTime startRegisterTime) {
		this.startRegisterTime = startRegisterTime;
	}

	public LocalDateTime getEndRegisterTime() {
		return endRegisterTime;
	}

	public void setEndRegisterTime(LocalDateTime endRegisterTime) {
		this.endRegisterTime = endRegisterTime;
	}

	public LocalDateTime getEndUnRegisterTime() {
		return endUnRegisterTime;
	}

	public void setEndUnRegisterTime(LocalDateTime endUnRegisterTime) {
		this.endUnRegisterTime = endUnRegisterTime;
	}

	public Boolean getIsLockRegister() {
		return isLockRegister;
	}

	public void setIsLockRegister(Boolean isLockRegister) {
		this.isLockRegister = isLockRegister;
	}

	public Set<ExamRegisterPeriod> getExamPeriods() {
		return examPeriods;
	}

	public void setExamPeriods(Set<ExamRegisterPeriod> examPeriods) {
		this.examPeriods = examPeriods;
	}
}
