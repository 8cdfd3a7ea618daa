/*
 * Service contract for StudentResearch entities with Long keys, exposed as StudentResearchDto for
 * lookup, create, update and several paged listings. Listings are scoped by student, by semester
 * and student, across all records, or by a SearchStudentResearchDisciplineRewardDto filter that
 * StudentRewardService.findByPage also accepts.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentResearch;
import com.calrerix.education.dto.StudentResearchDto;
import com.calrerix.education.dto.functiondto.SearchStudentResearchDisciplineRewardDto;

import org.springframework.data.domain.Page;

public interface StudentResearchService extends GenericService<StudentResearch, Long> {

    StudentResearchDto findStudentResearchById(Long id);

    /**
     * The int-paged listings put pageSize before the page number, while findByPage at the end
     * takes Integer pageIndex and then pageSize.
     */
    Page<StudentResearchDto> findByPagebyStudentResearch(Long studentId, int pageSize, int pageNum);

    Page<StudentResearchDto> findAllStudentResearch(int pageSize, int pageNum);

    StudentResearchDto createStudentResearch(StudentResearchDto dto);

    StudentResearchDto updateStudentResearch(StudentResearchDto dtoRequest, Long id);
    
    Page<StudentResearchDto> findBySemesterAndStudent(Long semesterId, Long studentId, int pageSize, int pageIndex);

    Page<StudentResearchDto> findByStudent(Long studentId ,int pageSize, int pageIndex);

    Page<StudentResearchDto> findByPage(SearchStudentResearchDisciplineRewardDto searchDto, Integer pageIndex, Integer pageSize);
}
