/*
 * Converts one certificate link of a study alert condition into a transferable form, keeping its
 * id and a nested CertificateDto built from the linked certificate.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudyAlertConditionCertificate;

public class StudyAlertConditionCertificateDto {
	private Long id;
	private CertificateDto certificate;

	public StudyAlertConditionCertificateDto() {
	}

	/**
	 * A null entity leaves both fields null; a missing certificate leaves only certificate null
	 * while the id is still copied.
	 */
	public StudyAlertConditionCertificateDto(StudyAlertConditionCertificate entity) {
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getCertificate() != null) {
				this.certificate = new CertificateDto(entity.getCertificate());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public CertificateDto getCertificate() {
		return certificate;
	}

	public void setCertificate(CertificateDto certificate) {
		this.certificate = certificate;
	}
}
