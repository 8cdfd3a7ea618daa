/*
 * Extends the generic service for certificates with DTO lookups by id and by page, a
 * duplicate-code check reported through ViewCheckDuplicateCodeDto, and create and update, where
 * the update takes the id separately from the DTO.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Certificate;
import com.calrerix.education.dto.CertificateDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

import org.springframework.data.domain.Page;

public interface CertificateService extends GenericService<Certificate, Long> {
	public CertificateDto getById(Long id);

	public Page<CertificateDto> getListCertificate(int pageIndex, int pageSize);

	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code);

	public CertificateDto createCertificate(CertificateDto certificate);

	public CertificateDto updateCertificate(CertificateDto certificate, Long certificateId);
}
