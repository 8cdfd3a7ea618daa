/*
 * Service contract for StudentExpectationRegister entities with Long keys. It offers paged
 * searches driven by a StudentSearchDto, a lookup by student and register, a subject listing, and
 * two methods that return ReceivePayAble exam-fee records.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.StudentExpectationRegister;
import com.calrerix.education.dto.StudentExpectationRegisterDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.SubjectDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentExpectationRegisterService extends GenericService<StudentExpectationRegister, Long> {
    /**
     * findByPage, findByPageWithTypeStudy and findByPageWithTypeExam take identical parameters, so
     * the caller picks a variant by choosing the method, not by passing an argument.
     */
    Page<StudentExpectationRegisterDto> findByPage(StudentSearchDto dto, int pageIndex, int PageSize);

    StudentExpectationRegister findOne(Long studentId, Long registerId);

    Page<StudentExpectationRegisterDto> findByPageWithTypeStudy(StudentSearchDto dto, int pageIndex, int PageSize);

    Page<StudentExpectationRegisterDto> findByPageWithTypeExam(StudentSearchDto dto, int pageIndex, int PageSize);

    List<SubjectDto> getSubject(StudentSearchDto dto);

    /**
     * Builds exam-fee records from an explicit list of register DTOs within one exam, register and
     * school year. createExamFeeForSemester below takes only an exam and a semester, with no DTO
     * list.
     */
    List<ReceivePayAble> createExamFeeReceivePayAble(Long examId, Long registerId, Long schoolYearId, List<StudentExpectationRegisterDto> registerDtoList);

    List<ReceivePayAble> createExamFeeForSemester(Long examId, Long semesterId);

}
