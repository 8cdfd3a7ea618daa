/*
 * Service contract for StudentRegisterChange entities with Long keys. It adds an entity lookup by
 * student and register period, a paged DTO listing per register period, and a DTO lookup by id.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentRegisterChange;
import com.calrerix.education.dto.StudentRegisterChangeDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentRegisterChangeService extends GenericService<StudentRegisterChange, Long> {

	List<StudentRegisterChange> findByStudentAndRegPeriod(Long studentId, Long registerId);
	
	/**
	 * Page size comes before page number.
	 */
	Page<StudentRegisterChangeDto> findByRegisterPeriod(Long registerPeriodId, int pageSize, int pageNum);
	
	StudentRegisterChangeDto findStudentRegisterChangeById(Long id);

}
