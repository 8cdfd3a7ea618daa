/*
 * Transfer object holding a certificate's id, code, name and place of issue. It is built either
 * empty, for the setters to fill, or from a Certificate entity.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.Certificate;

public class CertificateDto {
	private Long id;
	private String code;
	private String name;
	private String placeOfIssue;

	public CertificateDto() {
	}

	/**
	 * Copies the four fields straight from the entity; a null certificate leaves all of them null.
	 */
	public CertificateDto(Certificate certificate) {
		if (certificate != null) {
			this.id = certificate.getId();
			this.code = certificate.getCode();
			this.name = certificate.getName();
			this.placeOfIssue = certificate.getPlaceOfIssue();
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public String getPlaceOfIssue() {
		return placeOfIssue;
	}

	public void setPlaceOfIssue(String placeOfIssue) {
		this.placeOfIssue = placeOfIssue;
	}
}
