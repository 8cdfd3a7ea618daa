/*
 * Service contract for StudentObjectStudentSemester entities with Long keys; it adds nothing to
 * GenericService.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentObjectStudentSemester;

public interface StudentObjectStudentSemesterService extends GenericService<StudentObjectStudentSemester, Long> {

}
