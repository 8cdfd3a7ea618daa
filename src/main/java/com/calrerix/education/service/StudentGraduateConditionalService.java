/*
 * Service contract for StudentGraduateConditional entities with Long keys. It covers DTO lookup,
 * paged search by SearchStudentDto, create-or-update, approval and locking. Approval and locking
 * each come in a single-id form and a bulk form.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentGraduateConditional;
import com.calrerix.education.dto.StudentGraduateConditionalDto;
import com.calrerix.education.dto.view.SearchStudentDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentGraduateConditionalService extends GenericService<StudentGraduateConditional, Long> {
    StudentGraduateConditionalDto findStudentCriteriaById(Long id);
    
    Page<StudentGraduateConditionalDto> getPageBy(SearchStudentDto searchDto);

    StudentGraduateConditionalDto createUpdateStudentCriteria(StudentGraduateConditionalDto studentCriteriaDto);

    /**
     * Takes a conditionId alongside the record id, so each approval is tied to a specific
     * condition.
     */
    StudentGraduateConditionalDto approvalStudentCriteria(Long id,Long conditionId);

    List<StudentGraduateConditionalDto> approvalListStudent(SearchStudentDto searchDto);

    /**
     * The single-record form takes an explicit locked flag, but lockList takes only ids and no
     * flag.
     */
    StudentGraduateConditionalDto lock(Long id,boolean locked);

    List<StudentGraduateConditionalDto> lockList(List<Long> ids);

    /**
     * Returns an int for the same SearchStudentDto filter that getPageBy and approvalListStudent
     * take.
     */
    int numberStudentLock(SearchStudentDto searchDto);
}
