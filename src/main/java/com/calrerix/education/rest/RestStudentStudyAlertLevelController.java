/*
 * Handles student study alert levels under /api/student_study_alert_level through
 * StudentStudyAlertLevelService. Single-record reads and deletes get an entity from the service
 * and wrap it in a DTO here. Paging, list saves and list removals return DTOs built by the
 * service. Save and remove each exist twice: once for an explicit list in the body and once driven
 * by a SearchObjectDto.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.StudentStudyAlertLevel;
import com.calrerix.education.dto.StudentStudyAlertLevelDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.service.StudentStudyAlertLevelService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/student_study_alert_level")
public class RestStudentStudyAlertLevelController {

	/**
	 * Sole dependency of the controller.
	 */
	@Autowired
	private StudentStudyAlertLevelService studentStudyAlertLevelService;

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public StudentStudyAlertLevelDto getOne(@PathVariable("id") String id) {
		// The id string is parsed with new Long, so a non-numeric id throws NumberFormatException;
		// the entity from findById is converted through the DTO constructor.
		return new StudentStudyAlertLevelDto(studentStudyAlertLevelService.findById(new Long(id)));
	}

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/get_page/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<StudentStudyAlertLevelDto> getPage(@RequestBody StudentStudyAlertLevelDto dto, @PathVariable int pageIndex, @PathVariable int pageSize) {
		// The body DTO acts as the filter while page index and size come from the path.
		return studentStudyAlertLevelService.getPage(dto, pageIndex, pageSize);
	}

	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/save_list", method = RequestMethod.POST)
	public List<StudentStudyAlertLevelDto> saveList(@RequestBody List<StudentStudyAlertLevelDto> dto) {
		return studentStudyAlertLevelService.saveListDto(dto);
	}

	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
	public StudentStudyAlertLevelDto remove(@PathVariable("id") String id) {
		StudentStudyAlertLevel studentStudyAlertLevel = studentStudyAlertLevelService.delete(new Long(id));
		// The entity returned by the delete call is wrapped so the client sees the removed record.
		return new StudentStudyAlertLevelDto(studentStudyAlertLevel);
	}

	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/delete_list", method = RequestMethod.DELETE)
	public List<StudentStudyAlertLevelDto> removeList(@RequestBody List<Long> ids) {
		return studentStudyAlertLevelService.removeList(ids);
	}

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/save_list/{status}", method = RequestMethod.POST)
	public Integer saveList(@RequestBody SearchObjectDto dto, @PathVariable("status") Integer status) {
		return studentStudyAlertLevelService.saveListByDto(dto, status);
	}

	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/delete_list_by_search", method = RequestMethod.DELETE)
	public List<StudentStudyAlertLevelDto> removeList(@RequestBody SearchObjectDto dto) {
		return studentStudyAlertLevelService.removeList(dto);
	}
}
