/*
 * Records, in tbl_training_base_semester_subject, a number of course subjects for one pairing of a
 * TrainingBase with a SemesterSubject.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.TrainingBase;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name="tbl_training_base_semester_subject")
@XmlRootElement
public class TrainingBaseSemesterSubject extends BaseObject {
	private static final long serialVersionUID = -8274600920275075051L;
	private Integer numberCourseSubject;
	
	/**
	 * Both links load eagerly and may be null, given their nullable join columns. They cascade
	 * only REFRESH, so the TrainingBase and SemesterSubject must be persisted separately before
	 * this row is saved.
	 */
	@ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.REFRESH)
	@JoinColumn(name = "training_base_id", nullable= true)
	private TrainingBase trainingBase;
	
	@ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.REFRESH)
	@JoinColumn(name = "semester_subject_id", nullable= true)
	private SemesterSubject semesterSubject;

	public Integer getNumberCourseSubject() {
		return numberCourseSubject;
	}

	public void setNumberCourseSubject(Integer numberCourseSubject) {
		this.numberCourseSubject = numberCourseSubject;
	}

	public TrainingBase getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBase trainingBase) {
		this.trainingBase = trainingBase;
	}

	public SemesterSubject getSemesterSubject() {
		return semesterSubject;
	}

	public void setSemesterSubject(SemesterSubject semesterSubject) {
		this.semesterSubject = semesterSubject;
	}
	
	

}
