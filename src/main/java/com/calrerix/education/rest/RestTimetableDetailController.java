/*
 * Handles timetable detail rows under /api/timetabledetail for admin and education-management
 * roles. It saves a list of details, builds detail views for a course subject from one or many
 * timetables, changes status in bulk or per row, generates details for a whole semester, searches
 * by teacher and fetches one row by id. Each handler forwards its path variables and body to
 * TimetableDetailService and returns the result unchanged. Two Java method names are overloaded,
 * and the endpoints are told apart by path and parameter types.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.TimeTableDto;
import com.calrerix.education.dto.TimetableDetailDto;
import com.calrerix.education.dto.functiondto.SearchTimeTableDetailDto;
import com.calrerix.education.service.TimetableDetailService;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/timetabledetail")
public class RestTimetableDetailController {
	@PersistenceContext
	private EntityManager manager;
	@Autowired
	private TimetableDetailService timetableDetailService;
	
	/**
	 * Mapped on the class-level path alone, so a POST of a JSON array to /api/timetabledetail goes
	 * to saveList.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public List<TimetableDetailDto> saveList(@RequestBody List<TimetableDetailDto> list) {
		return timetableDetailService.saveList(list);
	}
	
	/**
	 * Uses POST so the TimeTableDto can travel in the body while the course subject id comes from
	 * the path. The service takes them in the reverse order, DTO first.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/viewTimeTableDetail/{courseSubjectId}", method = RequestMethod.POST)
	public List<TimetableDetailDto> getTimeTableDetail(@PathVariable("courseSubjectId") Long courseSubjectId,
			@RequestBody TimeTableDto dto) {
		List<TimetableDetailDto> list = timetableDetailService.getTimeTableDetail(dto, courseSubjectId);
		return list;
	}
	
	/**
	 * Same as /viewTimeTableDetail but for a list of timetables, forwarded to
	 * getListTimeTableDetail.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/viewListTimeTableDetail/{courseSubjectId}", method = RequestMethod.POST)
	public List<TimetableDetailDto> getTimeTableDetail(@PathVariable("courseSubjectId") Long courseSubjectId,
			@RequestBody List<TimeTableDto> dtos) {
		List<TimetableDetailDto> list = timetableDetailService.getListTimeTableDetail(dtos, courseSubjectId);
		return list;
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/updateStatus", method = RequestMethod.POST)
	public List<TimetableDetailDto> updateStatus(@RequestBody List<TimetableDetailDto> dtos) {
		List<TimetableDetailDto> list = timetableDetailService.updateStatus(dtos);
		return list;
	}
	
	/**
	 * Passes the path status together with one DTO to updateByStatus, whereas /updateStatus sends
	 * a list of DTOs with no separate status.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/updateByStatus/{status}", method = RequestMethod.POST)
	public TimetableDetailDto updateStatus(@PathVariable("status") Integer status,
			@RequestBody TimetableDetailDto dto) {
		TimetableDetailDto list = timetableDetailService.updateByStatus(dto, status);
		return list;
	}

	/**
	 * A GET that triggers generation for a whole semester; the service's boolean is returned as
	 * the body, true or false in JSON.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/createTimeTableDetailBySemesterId/{semesterId}", method = RequestMethod.GET)
	public boolean createTimeTableDetailBySemesterId(@PathVariable("semesterId") Long semesterId){
		boolean create = timetableDetailService.createTimeTableDetailBySemesterId(semesterId);
		return create;
	}

	/**
	 * The search criteria come in the POST body and go to getListByTeacher.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/searchTimeTableDetailByTeacher", method = RequestMethod.POST)
	public List<TimetableDetailDto> searchTimeTableDetailByTeacher(@RequestBody SearchTimeTableDetailDto dto){
		List<TimetableDetailDto> list = timetableDetailService.getListByTeacher(dto);
		return list;
	}

	/**
	 * Returns the service's DTO for the id unchanged.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/getTimeTableDetail/{timeTableDetailId}", method = RequestMethod.GET)
	public TimetableDetailDto getById(@PathVariable("timeTableDetailId") Long timeTableDetailId){
		TimetableDetailDto dto = timetableDetailService.getById(timeTableDetailId);
		return dto;
	}
}
