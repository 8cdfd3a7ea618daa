/*
 * Exposes only the generic service operations for PrerequisiteSubject entities keyed by Long.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.PrerequisiteSubject;

public interface PrerequisiteSubjectService extends GenericService<PrerequisiteSubject, Long>{
	
}
