/*
 * Service contract for student code keys, adding one creation call that takes an id and returns a
 * Boolean.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentCodeKey;

public interface StudentCodeKeyService extends GenericService<StudentCodeKey, Long>{
	
	
	Boolean createStudentCode(Long id);

}
