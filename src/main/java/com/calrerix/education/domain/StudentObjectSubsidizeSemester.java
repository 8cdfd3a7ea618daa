/*
 * Stores a per-semester row in tbl_student_object_subsidize_semester, tying a student to a
 * StudentObjectSubsidize, a StudentObject and a RewardDecree, with an integer status. All five
 * references are many-to-one joins that JPA loads eagerly by default, so reading one row also
 * reads each referenced row.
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
@Table(name = "tbl_student_object_subsidize_semester")
@XmlRootElement
public class StudentObjectSubsidizeSemester extends BaseObject {
	private static final long serialVersionUID = 1L;

	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;

	/**
	 * studentObjectSubsidize and studentObject are each stored in their own column, and nothing in
	 * this class keeps them pointing at matching records.
	 */
	@ManyToOne
	@JoinColumn(name = "student_object_subsidize_id")
	private StudentObjectSubsidize studentObjectSubsidize;

	@ManyToOne
	@JoinColumn(name = "student_object_id")
	private StudentObject studentObject;

	@ManyToOne
	@JoinColumn(name = "semester_id")
	private Semester semester;

	/**
	 * Integer, so status may be null; its codes are set and read by other code.
	 */
	@Column(name = "status")
	private Integer status;

	@ManyToOne
	@JoinColumn(name = "reward_decree_id")
	private RewardDecree rewardDecree;

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public StudentObjectSubsidize getStudentObjectSubsidize() {
		return studentObjectSubsidize;
	}

	public void setStudentObjectSubsidize(StudentObjectSubsidize studentObjectSubsidize) {
		this.studentObjectSubsidize = studentObjectSubsidize;
	}

	public StudentObject getStudentObject() {
		return studentObject;
	}

	public void setStudentObject(StudentObject studentObject) {
		this.studentObject = studentObject;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public RewardDecree getRewardDecree() {
		return rewardDecree;
	}

	public void setRewardDecree(RewardDecree rewardDecree) {
		this.rewardDecree = rewardDecree;
	}
}
