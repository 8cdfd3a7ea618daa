/*
 * Declares exam registration period operations over ExamRegisterPeriod entities keyed by Long. A
 * period can be looked up by id in plain, with-subject and full forms, or listed by semester or
 * register period. Periods can be paged, saved with or without subjects, and deleted, and semester
 * subject exams can be attached to them. Results go back as ExamRegisterPeriodDto objects, lists
 * or Spring Data pages.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.ExamRegisterPeriod;
import com.calrerix.education.domain.SemesterSubjectExam;
import com.calrerix.education.dto.ExamRegisterPeriodDto;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;

public interface ExamRegisterPeriodService extends GenericService<ExamRegisterPeriod, Long>{
	public ExamRegisterPeriodDto findExamRegisterPeriodById(Long id);
	public ExamRegisterPeriodDto getExamRegisterPeriodWithSubjectById(Long id);
	public List<ExamRegisterPeriodDto> getExamRegisterPeriodByRegisterPeriod(Long id);
	public ExamRegisterPeriodDto updateExamRegisterPeriod(ExamRegisterPeriodDto examRegisterPeriodDto, Long id);
	public Page<ExamRegisterPeriodDto> getListExamRegisterPeriod(int pageIndex, int pageSize);
	public List<ExamRegisterPeriodDto> findBySemesterId(Long semesterId);
	public Boolean deleteExamRegisterPeriod(Long id);
	/**
	 * Narrows the paged listing to one semester; the overload above pages over all periods without
	 * a semester filter.
	 */
	Page<ExamRegisterPeriodDto> getListExamRegisterPeriod(Long semesterId, int pageIndex, int pageSize);
	/**
	 * First of two attach overloads: this one receives the SemesterSubjectExam entity itself, the
	 * one below only its Long id.
	 */
	public ExamRegisterPeriodDto addSemesterSubjectExam(Long examRegisterPeriodId, SemesterSubjectExam SemesterSubjectExam);
	
	ExamRegisterPeriodDto addSemesterSubjectExam(Long id, Long semesterSubjectExamId);
	/**
	 * Checks one student and one exam date against a semester subject and a register period, and
	 * returns a boxed Boolean.
	 */
	Boolean examDateByStudent(Long studentId, Date examDate, Long semesterSubjectId, Long registerPeriodId);
	
	ExamRegisterPeriodDto saveExamRegisterPeriod(ExamRegisterPeriodDto dto);

	Page<ExamRegisterPeriodDto> getPageSimpleExamRegisterPeriod(int page, int size);

	List<ExamRegisterPeriodDto> findSimpleBySemesterId(Long semesterId);

	ExamRegisterPeriodDto findFullExamRegisterPeriodById(Long id);

	ExamRegisterPeriodDto saveExamRegisterPeriodWithSubject(ExamRegisterPeriodDto dto);
}
