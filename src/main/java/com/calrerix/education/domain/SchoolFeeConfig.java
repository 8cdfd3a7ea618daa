/*
 * Stores a fee configuration: a code, name, current flag and date range, an optional scope, and
 * the fee items it owns. The scope is five links to course year, department, speciality, training
 * base and student object. These links are eager and optional, so an unset link is a null column
 * and loading a config also loads whichever scope links are set. The config owns its FeeConfigItem
 * children: persistence operations cascade to them, and items dropped from the set are deleted.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Department;
import com.calrerix.core.domain.TrainingBase;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_school_fee_config")
@XmlRootElement
public class SchoolFeeConfig extends BaseObject {
	private static final long serialVersionUID = 661094431514731381L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	/**
	 * This is a Boolean wrapper, so null means unset. Nothing in this class limits how many
	 * configs are marked current.
	 */
	@Column(name = "is_current")
	private Boolean isCurrent;

	/**
	 * Neither setter compares fromDate with toDate, and either date may be null.
	 */
	@Column(name = "from_date")
	private Date fromDate;

	@Column(name = "to_date")
	private Date toDate;

	/**
	 * optional = true lets course_year_id be null, so a config can leave this part of the scope
	 * open. The same holds for the four links below it.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "department_id")
	private Department department;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "speciality_id")
	private Speciality speciality;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "training_base_id")
	private TrainingBase trainingBase;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "student_object_id")
	private StudentObject studentObject;

	/**
	 * FeeConfigItem.schoolFeeConfig owns the foreign key. CascadeType.ALL passes persist, merge,
	 * remove, refresh and detach on to the items. orphanRemoval deletes an item once it leaves
	 * this set, so removing a config deletes all of its items.
	 */
	@OneToMany(mappedBy = "schoolFeeConfig", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<FeeConfigItem> feeConfigItems;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(Boolean isCurrent) {
		this.isCurrent = isCurrent;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public CourseYear getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYear courseYear) {
		this.courseYear = courseYear;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public Speciality getSpeciality() {
		return speciality;
	}

	public void setSpeciality(Speciality speciality) {
		this.speciality = speciality;
	}

	public TrainingBase getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBase trainingBase) {
		this.trainingBase = trainingBase;
	}

	public StudentObject getStudentObject() {
		return studentObject;
	}

	public void setStudentObject(StudentObject studentObject) {
		this.studentObject = studentObject;
	}

	public Set<FeeConfigItem> getFeeConfigItems() {
		return feeConfigItems;
	}

	/**
	 * With orphanRemoval on, items that were in the old set and are missing from the new one
	 * become orphans and are deleted when the change is flushed.
	 */
	public void setFeeConfigItems(Set<FeeConfigItem> feeConfigItems) {
		this.feeConfigItems = feeConfigItems;
	}
}
