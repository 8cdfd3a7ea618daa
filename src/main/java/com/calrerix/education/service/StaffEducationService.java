/*
 * Declares two paged staff searches that share one search DTO and the same page arguments, the
 * second scoped by department; unlike its neighbours it extends no generic service.
 */
package com.calrerix.education.service;

import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.hr.dto.StaffDto;

import org.springframework.data.domain.Page;

public interface StaffEducationService {
    Page<StaffDto> findPage(SearchObjectDto searchObjectDto,int page, int pageSize);
    Page<StaffDto> findPageByDepartment(SearchObjectDto searchObjectDto,int page, int pageSize);
}
