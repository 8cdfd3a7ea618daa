/*
 * Declares the TimetableDetail contract. Reads take a timetable DTO, or a list of them, plus a
 * teacher id, and writes take DTO lists. Status changes come either from the DTOs themselves or
 * from an explicit Integer status.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.TimetableDetail;
import com.calrerix.education.dto.TimeTableDto;
import com.calrerix.education.dto.TimetableDetailDto;
import com.calrerix.education.dto.functiondto.SearchTimeTableDetailDto;

import java.util.List;

public interface TimetableDetailService extends GenericService<TimetableDetail, Long>{
	
	
	public List<TimetableDetailDto> getTimeTableDetail(TimeTableDto timetableDto,Long teacherId);
	
	public List<TimetableDetailDto> saveList(List<TimetableDetailDto> listDto);
	List<TimetableDetailDto> getListTimeTableDetail(List<TimeTableDto> listTimeTable,Long teacherId);
	List<TimetableDetailDto> updateStatus(List<TimetableDetailDto> listDto);
	TimetableDetailDto updateByStatus(TimetableDetailDto dto, Integer status);
	/**
	 * Reports its outcome only as a boolean instead of returning the created details.
	 */
	boolean createTimeTableDetailBySemesterId(Long semesterId);
	List<TimetableDetailDto> getListByTeacher(SearchTimeTableDetailDto searchDto);
	TimetableDetailDto getById(Long id);
	/**
	 * Returns nothing; the timetable id travels together with the list of detail ids.
	 */
	void removeListTimeTableDetai(Long timeTableId, List<Long> listId);
}
