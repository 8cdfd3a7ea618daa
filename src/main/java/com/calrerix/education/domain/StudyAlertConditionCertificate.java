/*
 * Links one StudyAlertCondition to one Certificate as a row of
 * tbl_study_alert_condition_certificate, so each row holds one pair of foreign keys.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_study_alert_condition_certificate")
@XmlRootElement
public class StudyAlertConditionCertificate extends BaseObject {
	/**
	 * Neither link cascades, so the condition and the certificate must already be persisted before
	 * this row is saved. Both load eagerly by the JPA default for many-to-one.
	 */
	@ManyToOne
	@JoinColumn(name = "study_alert_condition_id")
	private StudyAlertCondition studyAlertCondition;
	
	@ManyToOne
	@JoinColumn(name = "certificate_id")
	private Certificate certificate;

	public StudyAlertCondition getStudyAlertCondition() {
		return studyAlertCondition;
	}

	public void setStudyAlertCondition(StudyAlertCondition studyAlertCondition) {
		this.studyAlertCondition = studyAlertCondition;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(Certificate certificate) {
		this.certificate = certificate;
	}
	
	
}
