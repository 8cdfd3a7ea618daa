/*
 * Service contract for StudentOtherFee entities with Long keys. It covers paging, summaries,
 * create-or-update, single and bulk removal, cancellation, code generation and searches by
 * StudentSearchDto. Two helpers work in sequence: the first maps usernames to full names for a
 * list of fee DTOs, and the second uses that map to group the same fees per user.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentOtherFee;
import com.calrerix.education.dto.StudentOtherFeeDto;
import com.calrerix.education.dto.StudentOtherFeeSummary;
import com.calrerix.education.dto.StudentSearchDto;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

public interface StudentOtherFeeService extends GenericService<StudentOtherFee, Long> {
	/**
	 * PageSize comes before pageIndex here and in searchByFeeDto, the reverse of searchByDto, so
	 * int arguments are easy to swap.
	 */
	Page<StudentOtherFeeDto> getPageStudentOtherFee(int PageSize, int pageIndex);

	StudentOtherFeeSummary getSummary();

	StudentOtherFeeDto getById(Long id);

	/**
	 * Returns a Map<String, Object> rather than a DTO.
	 */
	Map<String, Object> createOrUpdate(StudentOtherFeeDto otherFee);

	StudentOtherFeeDto remove(Long id);

    boolean removeList(List<StudentOtherFeeDto> listIds);

	Page<StudentOtherFeeDto> searchByDto(StudentSearchDto searchDto, int pageIndex, int pageSize);

	/**
	 * Returns an int derived from a date and a class id.
	 */
	int genNewCode(Date date, Long classId);

	StudentOtherFeeDto cancelStudentOtherFee(Long studentOtherFeeId);
	
	Page<StudentOtherFeeDto> searchByFeeDto(StudentSearchDto searchByDto, int PageSize, int pageIndex);

	List<StudentOtherFeeDto> getStudentOtherFeeBySearch(StudentSearchDto searchByDto);

	Map<String, String> getUserNameAndFullNames(List<StudentOtherFeeDto> otherFeeDtoList);

	/**
	 * Expects the map produced by getUserNameAndFullNames for the same fee list as its second
	 * argument.
	 */
	Map<String, List<StudentOtherFeeDto>> getMapUserToListOtherFee(List<StudentOtherFeeDto> otherFeeDtoList,
			Map<String, String> userNameToFullNameMap);

	StudentOtherFeeSummary getSummaryBySearch(StudentSearchDto searchDto);

	/**
	 * Takes an Integer feeType along with the id and returns a boolean, whereas
	 * cancelStudentOtherFee takes only the id and returns the DTO.
	 */
	boolean cancel(Long id, Integer feeType);
}
