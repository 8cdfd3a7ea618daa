/*
 * Declares the contract for StudentStatusStudentSemester entities over the Long-keyed
 * GenericService. It saves or updates one DTO, saves a list from a student id and semester subject
 * ids, and deletes either by student alone or by student and decision.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentStatusStudentSemester;
import com.calrerix.education.dto.StudentStatusStudentSemesterDto;

import java.util.List;

public interface StudentStatusStudentSemesterService extends GenericService<StudentStatusStudentSemester, Long> {
    public StudentStatusStudentSemesterDto saveUpdate(StudentStatusStudentSemesterDto dto);
    public void deleteByStudentId(Long studentId);
    /**
     * One studentId applies to the whole list of semesterSubjectIds.
     */
    public List<StudentStatusStudentSemesterDto> saveList(Long studentId,List<Long> semesterSubjectIds);
    public void deleteByStudentDecsionId(Long studentId, Long decisionId);
}
