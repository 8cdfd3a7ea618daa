/*
 * Serves endpoints to create, read, update, delete and page student reward conditions, plus two
 * calls that apply them. Each handler forwards to StudentRewardConditionService, and every
 * endpoint requires the admin or student management role. The result call returns the reward list
 * built for a student filter, and the has_condition call answers with a boolean for a school year.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.StudentRewardCondition;
import com.calrerix.education.dto.StudentRewardConditionDto;
import com.calrerix.education.dto.StudentRewardDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.service.StudentRewardConditionService;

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
@RequestMapping(value = "/api/studentrewardcondition")
public class RestStudentRewardConditionController {
	@Autowired
	private StudentRewardConditionService studentRewardConditionService;

	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{studentRewardConditionId}", method = RequestMethod.GET) 	
	public  StudentRewardConditionDto getStudentRewardCondition(@PathVariable("studentRewardConditionId") String studentRewardConditionId) {
		// The String id is parsed with new Long, so a non-numeric value fails with
		// NumberFormatException.
		StudentRewardConditionDto result = studentRewardConditionService.findStudentRewardConditionById(new Long(studentRewardConditionId));
		return result;
	}

	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping( value = "/{studentRewardConditionId}", method = RequestMethod.PUT)	
	public StudentRewardConditionDto updateStudentRewardCondition(@RequestBody StudentRewardConditionDto studentRewardConditionDto,@PathVariable("studentRewardConditionId") Long studentRewardConditionId) {
		StudentRewardConditionDto result = studentRewardConditionService.updateStudentRewardCondition(studentRewardConditionDto,studentRewardConditionId);
		return result;
	}
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping( method = RequestMethod.POST)	
	public StudentRewardConditionDto saveStudentRewardCondition(@RequestBody StudentRewardConditionDto studentRewardConditionDto) {
		StudentRewardConditionDto result = studentRewardConditionService.createStudentRewardCondition(studentRewardConditionDto);
		return result;
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{studentRewardConditionId}", method = RequestMethod.DELETE)
	public StudentRewardConditionDto removeStudentRewardCondition(@PathVariable("studentRewardConditionId") String studentRewardConditionId) {        
        // The service returns the deleted entity, and it is converted to a DTO for the reply.
        StudentRewardCondition studentRewardCondition = studentRewardConditionService.delete(new Long(studentRewardConditionId));
        return new StudentRewardConditionDto(studentRewardCondition);
    }
	
	/**
	 * POST is used so the filter can be sent as a StudentRewardConditionDto body. pageIndex and
	 * pageSize are passed on as given.
	 */
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping( value = "/findByPage/{pageIndex}/{pageSize}", method = RequestMethod.POST)	
	public Page<StudentRewardConditionDto> findByPageStudentRewardCondition(@RequestBody StudentRewardConditionDto studentRewardConditionDto, @PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<StudentRewardConditionDto> result = studentRewardConditionService.findByPage(studentRewardConditionDto, pageIndex, pageSize);
		return result;
	}
	
	/**
	 * The search criteria come in the SearchStudentDto body and isEndCourseYear comes from the
	 * path as true or false. The service builds the reward list from both.
	 */
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping( value = "/result/{isEndCourseYear}", method = RequestMethod.POST)	
	public List<StudentRewardDto> findResultStudentRewardCondition(@RequestBody SearchStudentDto searchStudentDto, @PathVariable Boolean isEndCourseYear) {
		List<StudentRewardDto> result = studentRewardConditionService.resultStudentRewardCondition(searchStudentDto, isEndCourseYear);
		return result;
	}
	
	/**
	 * The answer is a plain JSON true or false for the given school year and the
	 * end-of-course-year flag.
	 */
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping( value = "/has_condition/{schoolYearId}/{isEndCourseYear}", method = RequestMethod.GET)	
	public boolean checkStudentRewardCondition(@PathVariable Long schoolYearId, @PathVariable("isEndCourseYear") Boolean isEndCourseYear) {
		boolean result = studentRewardConditionService.checkStudentRewardCondition(schoolYearId, isEndCourseYear);
		return result;
	}
}
