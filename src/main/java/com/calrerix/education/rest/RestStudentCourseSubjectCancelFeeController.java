/*
 * Provides REST access to course-subject cancellation fees under /api/studentCancelFee and
 * delegates to StudentCourseSubjectCancelFeeService. One POST creates fee records for a student,
 * semester and register period from a list of course-subject DTOs and reports how many were made.
 * Two GET endpoints list the resulting records. One takes any student id named in the path and is
 * restricted to staff roles. The other takes the student id from the logged-in user's person
 * record and also admits ROLE_STUDENT.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.StudentCourseSubjectCancelFee;
import com.calrerix.education.dto.StudentCourseSubjectDto;
import com.calrerix.education.dto.simple.StudentCourseSubjectCancelDto;
import com.calrerix.education.service.StudentCourseSubjectCancelFeeService;
import com.calrerix.security.domain.User;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/studentCancelFee")
public class RestStudentCourseSubjectCancelFeeController {
	@Autowired
	private StudentCourseSubjectCancelFeeService studentCourseSubjectCancelFeeService;
	
	@RequestMapping(value = "/createCancelFee/{studentId}/{semesterId}/{registerPeriodId}", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	public int createCancelFee(@RequestBody List<StudentCourseSubjectDto> list, 
			@PathVariable Long studentId, @PathVariable Long semesterId,
			@PathVariable Long registerPeriodId) {

		List<StudentCourseSubjectCancelFee> ret = studentCourseSubjectCancelFeeService.createCancelFee(list, studentId, semesterId, registerPeriodId);
		
		// The response is a count, not the records: it is the size of the service's list, or 0
		// when the service returns null, and an empty list also gives 0.
		if(ret != null) {
			return ret.size();
		}
		
		return 0;
    }
	
	@RequestMapping(value = "/getListBy/{studentId}/{semesterId}/{registerPeriodId}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT"})
	public List<StudentCourseSubjectCancelDto> getListBy(@PathVariable Long studentId, 
			@PathVariable Long semesterId,
			@PathVariable Long registerPeriodId) {
        return studentCourseSubjectCancelFeeService.getListBy(studentId, semesterId, registerPeriodId);
    }
	
	@RequestMapping(value = "/getListByLoginUser/{semesterId}/{registerPeriodId}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT"})
	public List<StudentCourseSubjectCancelDto> getListByLoginUser( 
			@PathVariable Long semesterId,
			@PathVariable Long registerPeriodId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			User modifiedUser = (User) authentication.getPrincipal() ;
			// The user's person id is passed as the studentId argument of getListBy, so the caller
			// cannot choose which student's records are read.
			if(modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
				return studentCourseSubjectCancelFeeService.getListBy(modifiedUser.getPerson().getId(), semesterId, registerPeriodId);
			}
			
		}
		// Without an Authentication, or with a user lacking a person or a person id, the response
		// body is null rather than an empty list.
		return null;
    }
}
