/*
 * Declares the operations on StudentSummaryMark records, which are keyed by Long ids through
 * GenericService. Summary marks are calculated or fetched for one student, for a class type, for a
 * search or for a list of students, and then locked or flagged. The calculate and get pairs come
 * in entity and DTO forms, and two of them take no arguments at all.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSummaryMark;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.StudentSummaryMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSummaryMarkDto;
import com.calrerix.education.dto.view.SearchStudentDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentSummaryMarkService extends GenericService<StudentSummaryMark, Long>{
	/**
	 * calculateStudentSummaryMark returns the entity, while calculateStudentSummaryMarkDto returns
	 * a DTO. Both take a student id.
	 */
	StudentSummaryMark calculateStudentSummaryMark(Long studentId);
	StudentSummaryMark getStudentSummaryMarkEntity(Long studentId);
	StudentSummaryMarkDto getStudentSummaryMark(Long studentId);
	StudentSummaryMarkDto calculateStudentSummaryMarkDto(Long studentId);
	/**
	 * The no-argument calculate and get overloads take no student id, so their scope is not given
	 * by any argument.
	 */
	StudentSummaryMarkDto calculateStudentSummaryMarkDto();
	StudentSummaryMarkDto getStudentSummaryMark();
	List<StudentSummaryMark> calculateStudentSummaryMarkByClass(Long classTypeId);
	List<StudentSummaryMarkDto> getStudentSummaryMarkByClass(Long classTypeId);
	List<StudentSummaryMarkDto> calculateStudentSummaryMarkByClassDto(Long classTypeId);
	Page<StudentSummaryMarkDto> searchPageStudentSummaryMark(SearchStudentSummaryMarkDto dto, int pageIndex,int pageSize);
	List<StudentSummaryMarkDto> calculateMarkStudentBySearch(StudentSearchDto dto);
	/**
	 * Four calculate methods cover student ids, Student entities, a StudentSearchDto and a
	 * SearchStudentDto, and each returns a list of summary DTOs.
	 */
	List<StudentSummaryMarkDto> calculateMarkStudentByListStudent(List<Long> studentIds);
	List<StudentSummaryMarkDto> calculateMarkStudentByAll(SearchStudentDto dto);
	List<StudentSummaryMarkDto> calculateMarkStudentByForListStudent(List<Student> students);
	/**
	 * lockMark and isTrueMark each set a boolean status on one record, while statusMark takes an
	 * Integer status.
	 */
	StudentSummaryMarkDto lockMark(Long id,boolean status);
	StudentSummaryMarkDto isTrueMark(Long id,boolean status);
	StudentSummaryMarkDto statusMark(Long id ,Integer status);
	List<StudentSummaryMarkDto> getListStudentSummaryMark(SearchStudentSummaryMarkDto dto);
	List<StudentSummaryMarkDto> lockMarkMutil(List<Long> ids,boolean status);
	
	/**
	 * Returns an int rather than the affected records, unlike lockMarkMutil above.
	 */
	int lockAll(SearchStudentSummaryMarkDto dto,boolean status);

	/**
	 * The parameter is a single Long even though it is named ids.
	 */
	boolean deleteMark(Long ids);
}
