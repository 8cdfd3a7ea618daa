/*
 * Serves student roll-call records under /api/studentcallroll to the admin and staff roles, and
 * each handler forwards its path values and body to StudentCallRollService unchanged. One handler
 * lists the entries for a course subject within one timetable detail, another saves or updates a
 * single entry by id, and the third deletes one by id.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentCallRollDto;
import com.calrerix.education.dto.StudentCourseSubjectCallRollDto;
import com.calrerix.education.service.StudentCallRollService;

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
@RequestMapping("/api/studentcallroll")
public class RestStudentCallRollController {

	@PersistenceContext
	private EntityManager manager;

	@Autowired
	private StudentCallRollService studentCallRollService;
	@Secured({ "ROLE_ADMIN", "ROLE_STAFF" })
	@RequestMapping(value = "/getStudentCourseSubjectCallRoll/{courseSubjectId}/{timeTableDetailId}", method = RequestMethod.GET)
	public List<StudentCourseSubjectCallRollDto> getStudentCourseSubjectCallRoll(
			@PathVariable("courseSubjectId") Long courseSubjectId,@PathVariable("timeTableDetailId") Long timeTableDetailId) {
		// Both path ids are required, and the service uses the pair to select the entries to list.
		List<StudentCourseSubjectCallRollDto> ret = studentCallRollService.getAllByStudentCourseSubjectCallRollDto(
				courseSubjectId,timeTableDetailId);
		return ret;
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STAFF" })
	@RequestMapping(value = "/saveOrUpdate/{studentCallRollId}", method = RequestMethod.PUT)
	public StudentCallRollDto saveOrUpdate(@RequestBody StudentCallRollDto dto,
			@PathVariable("studentCallRollId") Long studentCallRollId) {
		// The same PUT call serves both create and update, and the id in the path goes to the
		// service together with the body.
		StudentCallRollDto sub = this.studentCallRollService.saveOrUpdate(dto, studentCallRollId);
		return sub;
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STAFF" })
	@RequestMapping(value = "/{studentCallRollId}", method = RequestMethod.DELETE)
	public boolean remove(@PathVariable("studentCallRollId") Long studentCallRollId) {
		// The service's boolean is sent back as the raw response body rather than being mapped to
		// an HTTP status.
		boolean sub = this.studentCallRollService.remove(studentCallRollId);
		return sub;
	}

}
