/*
 * Extends the generic service for classifications with the same DTO operations as the certificate
 * service: lookup by id, a page of all, a duplicate-code check through ViewCheckDuplicateCodeDto,
 * creation, and update by a separately passed id.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Classification;
import com.calrerix.education.dto.ClassificationDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

import org.springframework.data.domain.Page;

public interface ClassificationService extends GenericService<Classification, Long> {
	public ClassificationDto getById(Long id);

	public Page<ClassificationDto> getListClassification(int pageIndex, int pageSize);

	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code);

	public ClassificationDto createClassification(ClassificationDto classification);

	public ClassificationDto updateClassification(ClassificationDto classification, Long classificationId);
}
