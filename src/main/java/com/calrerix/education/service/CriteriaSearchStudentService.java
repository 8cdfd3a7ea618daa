/*
 * Extends the generic service for saved student search criteria. It adds DTO lookup by id, a paged
 * and an unpaged search by example DTO, one create-or-update entry point, and removal by id that
 * returns a DTO.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.CriteriaSearchStudent;
import com.calrerix.education.dto.CriteriaSearchStudentDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface CriteriaSearchStudentService extends GenericService<CriteriaSearchStudent, Long> {

	public CriteriaSearchStudentDto findCriteriaSearchStudentById(Long id);

	public Page<CriteriaSearchStudentDto> getPageBy(CriteriaSearchStudentDto searchDto, int pageIndex, int pageSize);

	public CriteriaSearchStudentDto createOrUpdate(CriteriaSearchStudentDto dto);

	public CriteriaSearchStudentDto remove(Long id);

	public List<CriteriaSearchStudentDto> getList(CriteriaSearchStudentDto searchDto);
}
