/*
 * Service contract for student course-subject cancellation fees over the generic service keyed by
 * Long.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentCourseSubjectCancelFee;
import com.calrerix.education.dto.StudentCourseSubjectDto;
import com.calrerix.education.dto.simple.StudentCourseSubjectCancelDto;

import java.util.List;

public interface StudentCourseSubjectCancelFeeService extends
		GenericService<StudentCourseSubjectCancelFee, Long> {

	/**
	 * Takes course-subject DTOs together with course year, semester and student ids, and returns
	 * fee entities, not DTOs.
	 */
	public List<StudentCourseSubjectCancelFee> createCancelFee(
			List<StudentCourseSubjectDto> dtos, Long courseYearId,
			Long semesterId, Long studentId);
	/**
	 * Lấy list phí hủy đã thanh toán
	 * 
	 * @param studentId
	 * @param courseYearId
	 * @param semesterId
	 * @return
	 */
	public List<StudentCourseSubjectCancelDto> getListBy(Long studentId,Long courseYearId, Long semesterId);

}
