/*
 * Service contract for enrollment class rewards. Reads return DTO pages by id, by student, by an
 * id together with a student id, for all rewards, or by SearchStudentResearchDisciplineRewardDto,
 * and one argument-free call returns a DTO list. Writes create a reward from a DTO or update one
 * by id.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EnrollmentClassReward;
import com.calrerix.education.dto.EnrollmentClassRewardDto;
import com.calrerix.education.dto.functiondto.SearchStudentResearchDisciplineRewardDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface EnrollmentClassRewardService extends GenericService<EnrollmentClassReward, Long> {
	
	EnrollmentClassRewardDto findEnrollmentClassRewardById(Long id);
	
	Page<EnrollmentClassRewardDto> findByPagebyStudentReward(Long id, int pageIndex, int pageSize);
	
	Page<EnrollmentClassRewardDto> findAllStudentReward(int pageIndex, int pageSize);
	
	/**
	 * Returns entities rather than DTOs for the given id.
	 */
	List<EnrollmentClassReward> AllEnrollmentClassReward(Long id);
	
	EnrollmentClassRewardDto createStudentReward(EnrollmentClassRewardDto enrollmentClassRewardDto);
	
	EnrollmentClassRewardDto updateEnrollmentClassReward(EnrollmentClassRewardDto dto, Long id);
	
	Page<EnrollmentClassRewardDto> findBySemesterAndStudent(Long id, Long studentId, int page, int size);
	
	Page<EnrollmentClassRewardDto> findByStudent(Long studentId, int pageIndex, int pageSize);
	
	/**
	 * Page and size are boxed Integer here, while the other paged methods take int values.
	 */
	Page<EnrollmentClassRewardDto> findByPage(SearchStudentResearchDisciplineRewardDto searchDto, Integer page, Integer size);
	
	List<EnrollmentClassRewardDto> findStudentRewardForDecree();
}
