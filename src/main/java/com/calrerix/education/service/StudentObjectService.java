/*
 * Service contract for StudentObject entities with Long keys. It adds lookup by code, a
 * duplicate-code check, a paged listing tied to training priority and an unpaged getAll.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentObject;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentObjectService extends GenericService<StudentObject, Long> {

	StudentObject findByCode(String code);

	/**
	 * Returns a ViewCheckDuplicateCodeDto for the code, whereas findByCode returns the entity
	 * itself.
	 */
	ViewCheckDuplicateCodeDto checkDuplicateCode(String code);
	
	Page<StudentObject> getStudentObjectsWithTrainingPriority(int pageIndex, int pageSize);

	List<StudentObject> getAll();
}
