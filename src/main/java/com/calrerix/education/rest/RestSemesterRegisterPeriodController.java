/*
 * Offers one read-only lookup of a semester's register periods at
 * /api/registerperiod/find/{semesterId}, forwarding the id to SemesterRegisterPeriodService and
 * returning its list as JSON.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.SemesterRegisterPeriodDto;
import com.calrerix.education.service.SemesterRegisterPeriodService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/registerperiod")
public class RestSemesterRegisterPeriodController {
	@Autowired
	private SemesterRegisterPeriodService semesterRegisterPeriodService;

	/**
	 * Admits the same ten roles as the semester read endpoints, listed in a different order. The
	 * id must convert from the path segment to Long before the service is reached.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT",
		"ROLE_FINANCIAL_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_TEACHER", "ROLE_DEPARTMENT_MANAGERMENT",
		"ROLE_LECTURER" 
	}) 
	@RequestMapping(value = "/find/{semesterId}", method = RequestMethod.GET)
	public List<SemesterRegisterPeriodDto> find(@PathVariable Long semesterId){
		return semesterRegisterPeriodService.findBySemesterId(semesterId);
	}
}
