/*
 * Declares the service contract for ScholarshipCondition entities keyed by Long. Callers use
 * ScholarshipConditionDto for lookup, create/update and paged search. The student-and-semester
 * queries mix domain objects such as Student and Semester with Long id arguments.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.ScholarshipCondition;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.ScholarshipConditionDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.functiondto.SearchScholarshipConditionDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface ScholarshipConditionService extends GenericService<ScholarshipCondition, Long>{

	ScholarshipConditionDto findByScholarshipConditionId(Long id);

	ScholarshipConditionDto createUpdateScholarshipCondition(ScholarshipConditionDto temp);

	Page<ScholarshipConditionDto> searchScholarshipCondition(SearchScholarshipConditionDto dto, int pageIndex,
			int pageSize);

	/**
	 * Takes a Student and a Semester entity directly, whereas the school-fund variant below takes
	 * the fund type and the semester as Long ids.
	 */
	List<ScholarshipConditionDto> getListScholarshipConditionByStudentAndSemester(Student st, Semester findById);

	List<ScholarshipConditionDto> getListScholarshipConditionByStudentAndSemesterSchoolFund(Student student,
			Long scholarshipFundTypeId, Long semesterId);

	boolean removeScholarshipCondition(Long id);

	/**
	 * Takes and returns a SemesterDto rather than a condition DTO.
	 */
	SemesterDto coppyScholarshipPreSemester(SemesterDto dto);

	
}
