/*
 * Service contract for student roll-call records over the generic service keyed by Long.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentCallRoll;
import com.calrerix.education.dto.StudentCallRollDto;
import com.calrerix.education.dto.StudentCourseSubjectCallRollDto;

import java.util.List;

public interface StudentCallRollService extends GenericService<StudentCallRoll, Long>{

	public List<StudentCourseSubjectCallRollDto> getAllByStudentCourseSubjectCallRollDto(Long studentCourseId, Long semesterId);
	/**
	 * Takes the roll-call DTO together with a subject result id and returns a StudentCallRollDto.
	 */
	public StudentCallRollDto saveOrUpdate(StudentCallRollDto callRollDto, Long subjectResultId);
	public boolean remove(Long id);
	
}
