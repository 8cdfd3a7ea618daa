/*
 * Provides one read endpoint, restricted to admin and student management, that asks
 * StudentSemesterSummaryService to compute a student's summary for a semester and returns it as a
 * DTO.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentSemesterSummaryDto;
import com.calrerix.education.service.StudentSemesterSummaryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/studentsemestersummary")
public class RestStudentSemesterSummaryController {
	/**
	 * Field injection with package-private access, unlike the private fields in the other
	 * controllers.
	 */
	@Autowired
	StudentSemesterSummaryService studentSemesterSummaryService;
	
	
	
	@RequestMapping(value = "/{semesterId}/{studentId}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	public StudentSemesterSummaryDto calculateStudentSemesteSummary(@PathVariable Long semesterId,
			@PathVariable Long studentId) {
		// Path order is semester then student, e.g. /api/studentsemestersummary/3/42 passes
		// semester 3 and student 42; swapping the segments targets a different pair without any
		// error.
		return studentSemesterSummaryService.calculateStudentSemesteSummary(semesterId, studentId);
	}
	

	
}
