/*
 * Exposes /api/timetable endpoints that page, create, update and delete CourseSubjectTimetable
 * entities and build timetable detail views, delegating each call to
 * CourseSubjectTimetableService. Entities are sent and received directly, without DTOs, except in
 * the detail view. Paging is open to student and user roles, while each write and the detail view
 * need ROLE_ADMIN.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.CourseSubjectTimetable;
import com.calrerix.education.dto.TimeTableDto;
import com.calrerix.education.dto.view.ViewTimetableDetailDto;
import com.calrerix.education.service.CourseSubjectTimetableService;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/timetable")
public class RestCourseSubjectTimetableController {

	@PersistenceContext
	private EntityManager manager;
	
	@Autowired
	private CourseSubjectTimetableService courseSubjectTimetableService;
	
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT"})
	public Page<CourseSubjectTimetable> getList(@PathVariable int pageIndex, @PathVariable int pageSize) {
		// pageIndex and pageSize go to the service as given, so whether the index starts at zero
		// or one is decided there.
		Page<CourseSubjectTimetable> page = courseSubjectTimetableService.getList(pageIndex, pageSize);
		return page;
	}

	/*Save
	 */
	@Secured("ROLE_ADMIN")
	@RequestMapping(method = RequestMethod.POST)
	public CourseSubjectTimetable saveCourseSubjectTimetable(@RequestBody CourseSubjectTimetable courseSubjectTimetable) {		
		// Create and update both call the same save; any id in the body is passed on as sent.
		return courseSubjectTimetableService.save(courseSubjectTimetable);
	}
	
	/*Update
	 */
	@Secured("ROLE_ADMIN")
	@RequestMapping(value = "/{courseSubjectTimetableId}", method = RequestMethod.PUT)
	public CourseSubjectTimetable updateCourseSubjectTimetable(@RequestBody CourseSubjectTimetable courseSubjectTimetable, @PathVariable("courseSubjectTimetableId") Long courseSubjectTimetableId) {		
		// The path id is set on the body, so the addressed row is the one written.
		courseSubjectTimetable.setId(courseSubjectTimetableId);
		return courseSubjectTimetableService.save(courseSubjectTimetable);
	}
	
	/*Delete
	 */
	@Secured("ROLE_ADMIN")
	@RequestMapping(value = "/{courseSubjectTimetableId}", method = RequestMethod.DELETE)
	public CourseSubjectTimetable removeCourseSubjectTimetable(@PathVariable("courseSubjectTimetableId") String courseSubjectTimetableId) {		
		// The id arrives as a String and is parsed with new Long, which throws
		// NumberFormatException for text such as 12a before the service runs. The deleted entity
		// is returned.
		CourseSubjectTimetable courseSubjectTimetable = courseSubjectTimetableService.delete(new Long(courseSubjectTimetableId));
		return courseSubjectTimetable;
	}
	
	@Secured("ROLE_ADMIN")
	@RequestMapping(value = "/viewTimeTableDetail/{semesterId}/{subjectId}", method = {RequestMethod.POST })
	public List<ViewTimetableDetailDto> getTimeTableDetail(@PathVariable("semesterId") Long semesterId, 
			@PathVariable("subjectId") Long subjectId, @RequestBody TimeTableDto dto
			) {
		// The TimeTableDto filters come from the body and the semester and subject from the path;
		// the service takes the body first.
		List<ViewTimetableDetailDto> list = courseSubjectTimetableService.getTimeTableDetail(dto,semesterId,subjectId);
		return list;
	}
}
