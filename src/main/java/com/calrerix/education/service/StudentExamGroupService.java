/*
 * Service contract for StudentExamGroup entities with Long keys; it adds nothing to
 * GenericService.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentExamGroup;

public interface StudentExamGroupService extends GenericService<StudentExamGroup, Long>{

}
