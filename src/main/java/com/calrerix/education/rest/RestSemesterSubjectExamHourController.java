/*
 * Serves exam-hour records over HTTP under /api/semestersubjectexamhour and passes each request
 * straight to the injected SemesterSubjectExamHourService, returning its result unchanged. Reading
 * a page is open to student and user roles as well as staff roles, but saving and deleting need
 * the admin or education-management role.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.SemesterSubjectExamHourDto;
import com.calrerix.education.service.SemesterSubjectExamHourService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/semestersubjectexamhour")
public class RestSemesterSubjectExamHourController {
	@Autowired
	SemesterSubjectExamHourService semesterSubjectExamHourService;
	
	/**
	 * Both path segments bind to primitive ints, so a non-numeric segment fails binding before the
	 * service is reached.
	 */
	@RequestMapping(value="/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN",  "ROLE_STUDENT",  "ROLE_USER",  "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
	public Page<SemesterSubjectExamHourDto> getExamHour (@PathVariable("pageIndex") int pageIndex , @PathVariable("pageSize") int pageSize) {
		Page<SemesterSubjectExamHourDto> ret = semesterSubjectExamHourService.getExamHour(pageIndex , pageSize);
		return ret;
	}

	@RequestMapping(value = "/{examHourId}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"  })
	public SemesterSubjectExamHourDto saveExamHour(@PathVariable Long examHourId,@RequestBody SemesterSubjectExamHourDto dto) {
		return semesterSubjectExamHourService.saveExamHour(dto,examHourId);	
	}	
	@RequestMapping(value = "/deleteExamHour/{examHourId}", method = RequestMethod.DELETE)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"  })
	public Boolean deleteExamHour(@PathVariable Long examHourId) {
		return semesterSubjectExamHourService.deleteExamHour(examHourId);	
	}	
}
