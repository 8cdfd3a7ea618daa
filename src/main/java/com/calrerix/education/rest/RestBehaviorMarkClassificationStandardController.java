/*
 * Maps requests under /api/behavior_mark_classification_standard onto
 * BehaviorMarkClassificationStandardService for lookup, paging, create, update, delete, copy and
 * mark classification. The lookup and delete handlers wrap the entities they get back in
 * BehaviorMarkClassificationStandardDto, while create, update, copy and paging return the
 * service's DTOs directly. String ids from the path are parsed with new Long, and the copy
 * endpoint turns zero ids into null before the service sees them.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.BehaviorMarkClassificationStandard;
import com.calrerix.education.dto.BehaviorMarkClassificationStandardDto;
import com.calrerix.education.service.BehaviorMarkClassificationStandardService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/behavior_mark_classification_standard")
public class RestBehaviorMarkClassificationStandardController {
	@Autowired
	private BehaviorMarkClassificationStandardService behaviorMarkClassificationStandardService;

	/**
	 * Also open to ROLE_DEPARTMENT_MANAGERMENT and ROLE_TEACHER, which is wider than the editing
	 * handlers below.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "check_used_or_not/{courseYearId}/{schoolYearId}/{semesterId}", method = RequestMethod.GET)
	public ResponseEntity<Boolean> checkUsedOrNot(@PathVariable("courseYearId") String courseYearId,
			@PathVariable("schoolYearId") String schoolYearId, @PathVariable("semesterId") String semesterId) {
		// Each path segment is parsed with new Long, so a non-numeric value throws
		// NumberFormatException before the service runs.
		Boolean result = behaviorMarkClassificationStandardService.checkUsedOrNot(new Long(courseYearId),
				new Long(schoolYearId), new Long(semesterId));
		// A null answer from the service becomes 400 Bad Request; true or false is returned with
		// 200.
		return new ResponseEntity<Boolean>(result, (result != null ? HttpStatus.OK : HttpStatus.BAD_REQUEST));
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public BehaviorMarkClassificationStandardDto getBehaviorMarkClassificationStandard(
			@PathVariable("id") String id) {
		// Wraps the entity found for the parsed id in a DTO rather than returning the entity
		// itself.
		return new BehaviorMarkClassificationStandardDto(behaviorMarkClassificationStandardService.findById(new Long(id)));
	}
	/**
	 * Filter values come from the JSON body and paging from the path.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/get_page/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<BehaviorMarkClassificationStandardDto> getPage(@RequestBody BehaviorMarkClassificationStandardDto dto, @PathVariable int pageIndex, @PathVariable int pageSize) {
		return behaviorMarkClassificationStandardService.getPage(dto, pageIndex, pageSize);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
	public BehaviorMarkClassificationStandardDto removeBehaviorMarkClassificationStandard(
			@PathVariable("id") String id) {

		// The entity that the service's delete gives back is converted to a DTO for the response.
		BehaviorMarkClassificationStandard behaviorMarkClassificationStandard = behaviorMarkClassificationStandardService
				.delete(new Long(id));
		return new BehaviorMarkClassificationStandardDto(behaviorMarkClassificationStandard);

	}
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/new", method = RequestMethod.POST)
	public BehaviorMarkClassificationStandardDto createBehaviorMarkClassificationStandard(
			@RequestBody BehaviorMarkClassificationStandardDto behaviorMarkClassificationStandardDto) {
		return behaviorMarkClassificationStandardService
				.createBehaviorMarkClassificationStandard(behaviorMarkClassificationStandardDto);
	}
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/update/{BehaviorMarkClassificationStandardId}", method = RequestMethod.PUT)
	public BehaviorMarkClassificationStandardDto updateBehaviorMarkClassificationStandard(
			@RequestBody BehaviorMarkClassificationStandardDto behaviorMarkClassificationStandardDto,
		    @PathVariable("BehaviorMarkClassificationStandardId") Long BehaviorMarkClassificationStandardId){
		return behaviorMarkClassificationStandardService
				.updateBehaviorMarkClassificationStandard(behaviorMarkClassificationStandardDto, BehaviorMarkClassificationStandardId);
	}

	/**
	 * Shares the /new prefix with the create handler but needs four more segments, for example
	 * POST /new/3/0/2/true, so the two mappings never match the same URL.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/new/{courseYearId}/{schoolYearId}/{semesterId}/{isEndCourseYear}", method = RequestMethod.POST)
	public List<BehaviorMarkClassificationStandardDto> copyBehaviorMarkCriteria(
			@PathVariable Long courseYearId, @PathVariable Long schoolYearId, @PathVariable Long semesterId, @PathVariable boolean  isEndCourseYear) {
		// A zero in any id segment stands for no value: for /new/3/0/2/true the service receives
		// courseYearId 3, schoolYearId null, semesterId 2 and isEndCourseYear true.
		if(courseYearId==0){
			courseYearId=null;
		}
		if(semesterId==0){
			semesterId=null;
		}
		if(schoolYearId==0){
			schoolYearId=null;
		}
		return behaviorMarkClassificationStandardService.copyBehaviorMarkClassificationStandard(courseYearId, schoolYearId, semesterId, isEndCourseYear);
	}

	/**
	 * The only handler here that is also open to ROLE_STUDENT. The mark arrives as a Double path
	 * segment, and the service's classication result is returned as an Integer.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER", "ROLE_STUDENT" })
	@RequestMapping(value = "/getClassication/{mark}/{schoolYearId}/{semesterId}", method = RequestMethod.GET)
	public Integer getSortMark(@PathVariable("mark") Double mark,@PathVariable("schoolYearId") Long schoolYearId,@PathVariable("semesterId") Long semesterId) {
		return behaviorMarkClassificationStandardService.classication(mark,schoolYearId,semesterId);
	}
}
