/*
 * Maps /api/behavior_mark_criteria requests onto BehaviorMarkCriteriaService for single lookup,
 * paging, create, update, delete, copying by course year and semester, listing and summing marks.
 * Every handler allows ROLE_ADMIN, ROLE_STUDENT_MANAGERMENT, ROLE_DEPARTMENT_MANAGERMENT and
 * ROLE_TEACHER, and the two list endpoints also admit ROLE_STUDENT. Entities from findById and
 * delete are wrapped in BehaviorMarkCriteriaDto; other results pass through unchanged.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.BehaviorMarkCriteria;
import com.calrerix.education.dto.BehaviorMarkCriteriaDto;
import com.calrerix.education.service.BehaviorMarkCriteriaService;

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
@RequestMapping("/api/behavior_mark_criteria")
public class RestBehaviorMarkCriteriaController {

	/**
	 * Field-injected service used by every handler; the controller holds no state of its own.
	 */
	@Autowired
	private BehaviorMarkCriteriaService behaviorMarkCriteriaService;

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public BehaviorMarkCriteriaDto getBehaviorMarkCriteria(
		@PathVariable("id") String id) {
		// The id is parsed with new Long, so a non-numeric segment fails with
		// NumberFormatException before the lookup.
		return new BehaviorMarkCriteriaDto(behaviorMarkCriteriaService.findById(new Long(id)));
	}
	/**
	 * Filters come from the JSON body of a POST, and the page position and size come from the
	 * path.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/get_page/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<BehaviorMarkCriteriaDto> getPage(@RequestBody BehaviorMarkCriteriaDto dto, @PathVariable int pageIndex, @PathVariable int pageSize) {
		return behaviorMarkCriteriaService.getPage(dto, pageIndex, pageSize);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
	public BehaviorMarkCriteriaDto removeBehaviorMarkCriteria(
		@PathVariable("id") String id) {

		// Delete hands back the entity, which is converted to a DTO for the response.
		BehaviorMarkCriteria behaviorMarkCriteria = behaviorMarkCriteriaService
			.delete(new Long(id));
		return new BehaviorMarkCriteriaDto(behaviorMarkCriteria);

	}
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/new", method = RequestMethod.POST)
	public BehaviorMarkCriteriaDto createBehaviorMarkCriteria(
		@RequestBody BehaviorMarkCriteriaDto behaviorMarkCriteriaDto) {
		return behaviorMarkCriteriaService
			.createBehaviorMarkCriteria(behaviorMarkCriteriaDto);
	}
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/update/{behaviorMarkCriteriaId}", method = RequestMethod.PUT)
	public BehaviorMarkCriteriaDto updateBehaviorMarkCriteria(@RequestBody BehaviorMarkCriteriaDto behaviorMarkCriteriaDto,
	@PathVariable("behaviorMarkCriteriaId") Long behaviorMarkCriteriaId){
		return behaviorMarkCriteriaService
			.updateBehaviorMarkCriteria(behaviorMarkCriteriaDto, behaviorMarkCriteriaId);
	}

	/**
	 * This mapping is two segments longer than /new, so POST /new/4/1 reaches this copy handler
	 * and never the create handler.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/new/{courseYearId}/{semesterId}", method = RequestMethod.POST)
	public List<BehaviorMarkCriteriaDto> copyBehaviorMarkCriteria(
			@PathVariable Long courseYearId, @PathVariable Long semesterId) {
		// Unlike the classification-standard copy endpoint, the ids are passed as given, so a zero
		// reaches the service as 0 rather than null.
		return behaviorMarkCriteriaService.copyBehaviorMarkCriteria(courseYearId, semesterId);
	}

	/**
	 * Unlike the editing handlers, this list may also be read by students.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/get_list/{courseYearId}/{semesterId}", method = RequestMethod.GET)
	public List<BehaviorMarkCriteriaDto> getListBy(@PathVariable Long courseYearId, @PathVariable Long semesterId) {
		return behaviorMarkCriteriaService.getListBy(courseYearId, semesterId);
	}

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value="/sum_mark/{courseYearId}/{semesterId}", method = RequestMethod.GET)
	public Double sumMark(@PathVariable Long courseYearId, @PathVariable Long semesterId){
		// Returns the service's total as a Double; a null total is sent as a 200 response with an
		// empty body.
		return behaviorMarkCriteriaService.sumMark(courseYearId, semesterId);
	}

	/**
	 * Needs only the course year; no semester segment is taken.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/get_list_end_year/{courseYearId}", method = RequestMethod.GET)
	public List<BehaviorMarkCriteriaDto> getListEndYear(@PathVariable Long courseYearId) {
		return behaviorMarkCriteriaService.getListEndYear(courseYearId);
	}
}
