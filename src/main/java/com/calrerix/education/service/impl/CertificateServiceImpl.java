/*
 * Handles certificates. Reads by id and paged listings are handed to the repository, and a
 * duplicate check reports every certificate that already uses a code. Create and update copy only
 * the name, code and place of issue that are not null, and they stamp audit fields from the Spring
 * Security principal, or "Unknown User" when nobody is authenticated.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Certificate;
import com.calrerix.education.dto.CertificateDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.CertificateRepository;
import com.calrerix.education.service.CertificateService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class CertificateServiceImpl extends GenericServiceImpl<Certificate, Long> implements CertificateService {
	@Autowired
	private CertificateRepository certificateRepository;
	@Override
	public CertificateDto getById(Long id) {
		return certificateRepository.getById(id);
	}
	/**
	 * pageIndex is 1-based, so it must be at least 1; PageRequest rejects a negative page, and
	 * pageIndex 1 becomes page 0.
	 */
	@Override
	public Page<CertificateDto> getListCertificate(int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return certificateRepository.getListCertificate(pageable);
	}
	
	@Override
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
		// A null repository result reports no duplicate. A non-empty one reports a duplicate and
		// attaches every match as a DTO. For an empty list neither branch runs, so the flag keeps
		// the value the new ViewCheckDuplicateCodeDto starts with.
		ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto= new ViewCheckDuplicateCodeDto();
		List<Certificate> list = certificateRepository.findListByCode(code);
		if(list == null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		}
		else if(list!=null && list.size()>0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			List<CertificateDto>  dtos= new ArrayList<CertificateDto>();
			for (Certificate certificate : list) {
				dtos.add(new CertificateDto(certificate));
			}
			viewCheckDuplicateCodeDto.setListCertificate(dtos);
		}
		return viewCheckDuplicateCodeDto;
	}

	@Override
	public CertificateDto createCertificate(CertificateDto certificate) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		Certificate updateCertificate = new Certificate();
		
		// Create sets the created and modified stamps to the same time and user.
		updateCertificate.setCreateDate(currentDate);
		updateCertificate.setCreatedBy(currentUserName); 
		
		if (updateCertificate != null) {
			updateCertificate.setModifyDate(currentDate);
			// Null fields in the input are skipped, so the new certificate keeps its defaults for
			// them.
			if (certificate.getName() != null) {
				updateCertificate.setName(certificate.getName());
			}
			if (certificate.getCode() != null) {
				updateCertificate.setCode(certificate.getCode());
			}
			
			if (certificate.getPlaceOfIssue() != null) {
				updateCertificate.setPlaceOfIssue(certificate.getPlaceOfIssue());
			}

			updateCertificate.setModifiedBy(currentUserName);
		}

		updateCertificate = this.certificateRepository.save(updateCertificate);
		return new CertificateDto(updateCertificate);
	}

	@Override
	public CertificateDto updateCertificate(CertificateDto certificate, Long certificateId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// Only non-null name, code and place of issue replace stored values, so a partial DTO
		// leaves the other fields as they were.
		Certificate updateCertificate = certificateRepository.findOne(certificateId);
		if (updateCertificate != null) {
			updateCertificate.setModifyDate(currentDate);
			if (certificate.getName() != null) {
				updateCertificate.setName(certificate.getName());
			}
			if (certificate.getCode() != null) {
				updateCertificate.setCode(certificate.getCode());
			}
			
			if (certificate.getPlaceOfIssue() != null) {
				updateCertificate.setPlaceOfIssue(certificate.getPlaceOfIssue());
			}

			updateCertificate.setModifiedBy(currentUserName);
		}

		// The DTO is built from the entity returned by save, not from the one that was passed in.
		updateCertificate = this.certificateRepository.save(updateCertificate);
		return new CertificateDto(updateCertificate);
	}
	
}
