/*
 * Service contract for StudentObjectStudent entities with Long keys; it adds nothing to
 * GenericService.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentObjectStudent;

public interface StudentObjectStudentService extends GenericService<StudentObjectStudent, Long> {

}
