/*
 * Persists a link row that ties one training base to one semester subject exam and records how
 * many exam rooms that base provides for it. Both associations are loaded eagerly, so reading a
 * row also loads the base and the exam.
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
@Table(name = "tbl_training_base_semester_subject_exam")
@XmlRootElement
public class TrainingBaseSemesterSubjectExam extends BaseObject {
	private static final long serialVersionUID = -8274600920275075051L;
	/**
	 * Boxed Integer, so null is allowed and means no room count has been set.
	 */
	private Integer numberOfExamRoom;
	
	/**
	 * Cascades only REFRESH: refreshing this row reloads the base too, but saves and deletes are
	 * not passed on to it.
	 */
	@ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.REFRESH})
	@JoinColumn(name = "training_base_id", nullable = true)
	private TrainingBase trainingBase;

	public Integer getNumberOfExamRoom() {
		return numberOfExamRoom;
	}

	public void setNumberOfExamRoom(Integer numberOfExamRoom) {
		this.numberOfExamRoom = numberOfExamRoom;
	}

	public TrainingBase getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBase trainingBase) {
		this.trainingBase = trainingBase;
	}
	
	
	/**
	 * Same eager, refresh-only mapping as the training base, on its own nullable join column.
	 */
	@ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.REFRESH})
	@JoinColumn(name = "semester_subject_exam_id", nullable = true)
	private SemesterSubjectExam semesterSubjectExam;

	public SemesterSubjectExam getSemesterSubjectExam() {
		return semesterSubjectExam;
	}

	public void setSemesterSubjectExam(SemesterSubjectExam semesterSubjectExam) {
		this.semesterSubjectExam = semesterSubjectExam;
	}
}
