/*
 * Service contract for per-student edited course-subject records. Each record is tied to a
 * student, a semester and a register period. The contract offers DTO paging and lock updates for
 * one record, for records matched by search criteria, or for a list of selected ids.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubjectEdited;
import com.calrerix.education.dto.StudentCourseSubjectEditedDto;
import com.calrerix.education.dto.functiondto.SearchStudentCourseSubjectEditedDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentCourseSubjectEditedService extends GenericService<StudentCourseSubjectEdited, Long>{
	/**
	 * Creation takes domain entities, while find below takes the three matching ids.
	 */
	StudentCourseSubjectEdited createStudentCourseSubjectEdited(Student student, Semester semester,SemesterRegisterPeriod registerPeriod);
	StudentCourseSubjectEdited find(Long idStudent, Long semesterId, Long registerPeriodId);
	Page<StudentCourseSubjectEditedDto> findByPage(SearchStudentCourseSubjectEditedDto searchDto, int page, int size);
	StudentCourseSubjectEditedDto isLock(Long id, boolean isLock);
	List<StudentCourseSubjectEdited> getListStudentCourseSubjectEditedUnLock(SearchStudentCourseSubjectEditedDto searchDto);
	/**
	 * Bulk lock by search criteria with an isLock flag, returning an int; the selected-ids variant
	 * below takes no flag.
	 */
	int saveMultiLockStudentCourseSubjects(SearchStudentCourseSubjectEditedDto searchDto, boolean isLock);
	int saveLockStudentCourseSubjectSelecteds(List<Long> ids);
}
