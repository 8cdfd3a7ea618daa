/*
 * Service contract for staff records in the education module, over the generic service for the HR
 * Staff entity keyed by Long. It mixes creation methods that return entities with DTO-based
 * paging, search, update and delete.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.hr.domain.PositionStaff;
import com.calrerix.hr.domain.Staff;
import com.calrerix.hr.dto.StaffDto;
import com.calrerix.hr.dto.StaffSearchDto;
import com.calrerix.hr.function.dto.SearchStaffDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StaffExtService extends GenericService<Staff, Long> {
	Page<StaffDto> findByPageBasicInfo(int pageIndex, int pageSize);

	StaffDto updateStaff(StaffDto staffDto, Long id);

	/**
	 * Both creation methods here take and return the Staff entity rather than a DTO.
	 */
	Staff createStaff(Staff staff);

	Staff createStaffAndAccountByCode(Staff staff);

	StaffDto getStaffDto(Long id);

	Page<PositionStaff> findTeacherByDepartment(Long id, int pageIndex, int pageSize);

	StaffDto createStaffFromDto(StaffDto staffDto);

	Page<StaffDto> findPageByCode(String staffCode, int pageIndex, int pageSize);

	StaffDto deleteStaff(Long id);

	List<StaffDto> getAll();

	/**
	 * Takes an array of Staff entities and returns a single Boolean for the whole batch.
	 */
	Boolean deleteMultiple(Staff[] arrStaffIds);

	Page<StaffDto> searchStaff(StaffSearchDto searchDto, int pageIndex, int pageSize);

	int saveListStaff(List<StaffDto> listDto);

	/**
	 * Both validators take a current id alongside the value being checked and return a Boolean for
	 * that code or user name.
	 */
	Boolean validateStaffCode(String code, Long currentId);
	
	Boolean validateUserName(String userName,Long currentId);
	Page<StaffDto> findByPageBasicInfoBySearchDto(SearchStaffDto staffDto);

}
