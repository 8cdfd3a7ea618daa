/*
 * Serves paged room lookups as RoomDto pages. searchRoomByDto turns the 1-based page number into
 * Spring's 0-based index and builds one optional where clause for both a JPQL select and a count
 * query. It binds the same pattern to each query and wraps the page of rows with the total in a
 * PageImpl.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Room;
import com.calrerix.core.dto.RoomDto;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.dto.RoomSearchDto;
import com.calrerix.education.service.EducationRoomService;

import javax.persistence.Query;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class EducationRoomServiceImpl extends GenericServiceImpl<Room, Long> implements EducationRoomService {

	/**
	 * pageIndex is 1-based; a text narrows the rooms to those whose code or name holds it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Page<RoomDto> searchRoomByDto(RoomSearchDto roomSearchDto) {
		int pageIndex = roomSearchDto.getPageIndex();
		int pageSize = roomSearchDto.getPageSize();
		// Any page number at or below 1 maps to the first page; for example pageIndex 3 with
		// pageSize 10 becomes index 2.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		// A missing or non-positive size falls back to 10 rows per page.
		if (pageSize < 1) {
			pageSize = 10;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String textSearch = roomSearchDto.getTextSearch();
		String whereClause = "";
		if (textSearch != null && textSearch.length() > 0) {
			whereClause += " where (r.code like :textSearch or r.name like :textSearch)";
		}
		Query q = manager.createQuery("select new com.calrerix.core.dto.RoomDto(r) from Room r" + whereClause
				+ " order by r.code", RoomDto.class);
		Query qCount = manager.createQuery("select count(r.id) from Room r" + whereClause);
		if (textSearch != null && textSearch.length() > 0) {
			// The text is wrapped in wildcards, so "A1" matches any code or name containing A1,
			// and the count sees exactly the same filter as the select.
			q.setParameter("textSearch", '%' + textSearch + '%');
			qCount.setParameter("textSearch", '%' + textSearch + '%');
		}
		// The offset is page index times size: index 2 with size 10 starts at row 20.
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long total = (Long) qCount.getSingleResult();
		return new PageImpl<RoomDto>(q.getResultList(), pageable, total);
	}
}
