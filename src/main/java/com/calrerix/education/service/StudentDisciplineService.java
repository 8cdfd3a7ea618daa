/*
 * Service contract for student discipline records over the generic service keyed by Long. It
 * returns DTO pages and lists filtered by account, student, semester or school year, plus create,
 * update and lookup by id.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentDiscipline;
import com.calrerix.education.dto.StudentDisciplineDto;
import com.calrerix.education.dto.functiondto.SearchStudentResearchDisciplineRewardDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentDisciplineService extends GenericService<StudentDiscipline, Long> {

	StudentDisciplineDto findStudentDisciplineById(Long id);

	Page<StudentDisciplineDto> findByPagebyStudentDiscipline(Long accountId, int page, int size);

	Page<StudentDisciplineDto> findAllStudentDiscipline(int page, int size);

	StudentDisciplineDto createStudentDiscipline(StudentDisciplineDto affair);

	StudentDisciplineDto updateStudentDiscipline(StudentDisciplineDto studentDisciplineDto, Long id);

	Page<StudentDisciplineDto> findBySemesterAndStudent(Long accountId, Long studenId, int page, int size);

	Page<StudentDisciplineDto> findByStudent(Long student, int page, int size);

	/**
	 * Paging arguments are boxed Integer here, while the other page methods take int.
	 */
	Page<StudentDisciplineDto> findByPage(SearchStudentResearchDisciplineRewardDto searchStudentResearchDisciplineReward,
			Integer page, Integer size);

	/**
	 * Unpaged counterparts to the paged lookups above: by semester and student, by student, and by
	 * school year.
	 */
	List<StudentDisciplineDto> getListSemesterAndStudent(Long semesterId, Long studenId);

	List<StudentDisciplineDto> getListStudent(Long studenId);

	List<StudentDisciplineDto> getListBySchooYearId(Long schoolYearId);



}
