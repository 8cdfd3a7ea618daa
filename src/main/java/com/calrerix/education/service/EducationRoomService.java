/*
 * Room service contract: the generic Long-keyed service over the core Room entity plus one search
 * driven by RoomSearchDto that returns a page of RoomDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.domain.Room;
import com.calrerix.core.dto.RoomDto;
import com.calrerix.core.service.GenericService;
import com.calrerix.education.dto.RoomSearchDto;

import org.springframework.data.domain.Page;

public interface EducationRoomService extends GenericService<Room, Long>{

	public Page<RoomDto> searchRoomByDto(RoomSearchDto roomSearchDto);
}
