/*
 * Maps create, read, update, delete and paged search endpoints for student research records onto
 * StudentResearchService. Each handler delegates directly and returns the service result as the
 * body. Ids arrive either as Long path variables or as Strings parsed here, and paging values pass
 * through unchanged. Only one handler reads the security context, and it uses the logged-in user's
 * own person id as the student filter.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.StudentResearch;
import com.calrerix.education.dto.StudentResearchDto;
import com.calrerix.education.dto.functiondto.SearchStudentResearchDisciplineRewardDto;
import com.calrerix.education.service.StudentResearchService;
import com.calrerix.security.domain.User;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/studentresearch")
public class RestStudentResearchController {
	@Autowired
	private StudentResearchService studentResearchService;

	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{studentResearchId}", method = RequestMethod.GET) 	
	public  StudentResearchDto getStudentResearch(@PathVariable("studentResearchId") String studentResearchId) {
		// new Long parses the text, so a non-numeric id throws NumberFormatException before the
		// service is called.
		StudentResearchDto result = studentResearchService.findStudentResearchById(new Long(studentResearchId));
		return result;
	}
		
	/**
	 * The number of path segments selects the GET handler. This route has two segments after the
	 * base, the semester search has three, and the single-record read has one.
	 */
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping( value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)	
	public Page<StudentResearchDto> getStudentResearchs(@PathVariable int pageIndex,@PathVariable int pageSize) {
		Page<StudentResearchDto> result = studentResearchService.findAllStudentResearch(pageIndex,pageSize);
		return result;
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping( value = "/{semesterId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)	
	public Page<StudentResearchDto> getStudentResearchsBySemester(@PathVariable int pageIndex,@PathVariable Long semesterId,@PathVariable int pageSize) {
		// Path variables bind by name, so the method's parameter order does not need to match the
		// URL order.
		Page<StudentResearchDto> result = studentResearchService.findByPagebyStudentResearch(semesterId,pageIndex,pageSize);
		return result;
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping( value = "/{studentResearchId}", method = RequestMethod.PUT)	
	public StudentResearchDto updateStudentResearch(@RequestBody StudentResearchDto studentResearchDto,@PathVariable("studentResearchId") Long studentResearchdId) {
		StudentResearchDto result = studentResearchService.updateStudentResearch(studentResearchDto,studentResearchdId);
		return result;
	}
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping( method = RequestMethod.POST)	
	public StudentResearchDto saveStudentResearch(@RequestBody StudentResearchDto studentResearchDto) {
		StudentResearchDto result = studentResearchService.createStudentResearch(studentResearchDto);
		return result;
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{studentResearchId}", method = RequestMethod.DELETE)
	public StudentResearchDto removeStudentResearch(@PathVariable("studentResearchId") String studentResearchId) {        
        // The service returns the removed entity, which is wrapped in a DTO for the response.
        StudentResearch studentResearch = studentResearchService.delete(new Long(studentResearchId));
        return new StudentResearchDto(studentResearch);
    }
	
	/**
	 * This overloads the semester search name. The extra studentId segment gives four segments and
	 * keeps the two mappings apart.
	 */
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping( value = "/{semesterId}/{studentId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)	
	public Page<StudentResearchDto> getStudentResearchsBySemester(@PathVariable int pageIndex,@PathVariable Long semesterId,@PathVariable Long studentId,@PathVariable int pageSize) {
		Page<StudentResearchDto> result = studentResearchService.findBySemesterAndStudent(semesterId,studentId,pageIndex,pageSize);
		return result;
	}
	
	/**
	 * The path has no leading slash, but Spring still joins it to the class route as
	 * /api/studentresearch/student/...
	 */
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping( value = "student/{studentId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)	
	public Page<StudentResearchDto> findByStudent(@PathVariable int pageIndex,@PathVariable Long studentId,@PathVariable int pageSize) {
		Page<StudentResearchDto> result = studentResearchService.findByStudent(studentId,pageIndex,pageSize);
		return result;
	}
	
	/**
	 * This path and the one above both have four segments. Spring prefers the literal byloginuser
	 * over the {studentId} variable, so such requests reach this handler. Its roles differ from
	 * the rest: ROLE_STUDENT instead of student management.
	 */
	@Secured({"ROLE_ADMIN","ROLE_STUDENT"})
	@RequestMapping( value = "student/byloginuser/{pageIndex}/{pageSize}", method = RequestMethod.GET)	
	public Page<StudentResearchDto> findByStudent(@PathVariable int pageIndex,@PathVariable int pageSize) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			User modifiedUser = (User) authentication.getPrincipal();
			// Each link is null-checked. If there is no authentication, or the user, person or id
			// is missing, the response body is null.
			if(modifiedUser !=null && modifiedUser.getPerson() !=null && modifiedUser.getPerson().getId()!=null) {
				Long studentId = modifiedUser.getPerson().getId();
				return studentResearchService.findByStudent(studentId,pageIndex,pageSize);
			}
		}
		return null;
	}
	
	/**
	 * POST is used because the search filter travels in the request body, and the literal
	 * findByPage segment keeps this route apart from the GET searches.
	 */
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping( value = "/findByPage/{pageIndex}/{pageSize}", method = RequestMethod.POST)	
	public Page<StudentResearchDto> findByPageStudentResearch(@RequestBody SearchStudentResearchDisciplineRewardDto studentResearchDto, @PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<StudentResearchDto> result = studentResearchService.findByPage(studentResearchDto, pageIndex, pageSize);
		return result;
	}
}
