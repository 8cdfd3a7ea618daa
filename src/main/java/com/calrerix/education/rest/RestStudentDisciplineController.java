/*
 * Exposes student discipline records under /api/studentdiscipline through
 * StudentDisciplineService. It supports lookup by id; paging overall, by semester, by semester and
 * student, by student, and by a search DTO; and create, update and delete. Several GET routes
 * differ only in how many path segments they have, so Spring picks the handler by segment count
 * and literal prefixes. Most endpoints are for admin and student-management roles. The per-student
 * listing also admits students, department managers and teachers, and it asks UserUtil whether the
 * caller may see that student, returning null when refused.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.StudentDiscipline;
import com.calrerix.education.dto.StudentDisciplineDto;
import com.calrerix.education.dto.functiondto.SearchStudentResearchDisciplineRewardDto;
import com.calrerix.education.service.StudentDisciplineService;
import com.calrerix.education.utils.UserUtil;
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
@RequestMapping(value = "/api/studentdiscipline")
public class RestStudentDisciplineController {

	@Autowired
	private StudentDisciplineService studentDisciplineService;

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{studentDisciplineId}", method = RequestMethod.GET)
	public StudentDisciplineDto getStudentDiscipline(@PathVariable("studentDisciplineId") String studentDisciplineId) {
		return studentDisciplineService.findStudentDisciplineById(new Long(studentDisciplineId));
	}

	/**
	 * With two segments, this route is distinct from the one-segment id lookup:
	 * /api/studentdiscipline/0/10 gives page 0 of size 10.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentDisciplineDto> getStudentDisciplines(@PathVariable int pageIndex, @PathVariable int pageSize) {
		return studentDisciplineService.findAllStudentDiscipline(pageIndex, pageSize);
	}
	
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{semesterId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentDisciplineDto> getStudentDisciplinesBySemester(@PathVariable int pageIndex,
			@PathVariable Long semesterId, @PathVariable int pageSize) {
		return studentDisciplineService.findByPagebyStudentDiscipline(semesterId, pageIndex, pageSize);
	}

	

	
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{studentDisciplineId}", method = RequestMethod.PUT)
	public StudentDisciplineDto updateStudentDiscipline(@RequestBody StudentDisciplineDto studentDisciplineDto,
			@PathVariable("studentDisciplineId") Long studentDisciplinedId) {
		return studentDisciplineService.updateStudentDiscipline(studentDisciplineDto, studentDisciplinedId);
	}
	
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(method = RequestMethod.POST)
	public StudentDisciplineDto saveStudentDiscipline(@RequestBody StudentDisciplineDto studentDisciplineDto) {
		return studentDisciplineService.createStudentDiscipline(studentDisciplineDto);
	}

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{studentDisciplineId}", method = RequestMethod.DELETE)
	public StudentDisciplineDto removeStudentDiscipline(
			@PathVariable("studentDisciplineId") String studentDisciplineId) {
		// The service returns the deleted entity, which is wrapped in a StudentDisciplineDto
		// through its constructor before being returned.
		StudentDiscipline studentDiscipline = studentDisciplineService.delete(new Long(studentDisciplineId));
		return new StudentDisciplineDto(studentDiscipline);
	}

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{semesterId}/{studentId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentDisciplineDto> getStudentDisciplinesBySemester(@PathVariable int pageIndex, @PathVariable Long semesterId,
			@PathVariable Long studentId, @PathVariable int pageSize) {
		return studentDisciplineService.findBySemesterAndStudent(semesterId, studentId, pageIndex, pageSize);
	}

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER"})
	@RequestMapping(value = "student/{studentId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentDisciplineDto> findByStudent(@PathVariable int pageIndex, @PathVariable Long studentId,
													@PathVariable int pageSize) {
		// With no Authentication, the check is skipped and the page is returned. Otherwise, the
		// principal is cast to User, and a false permission result yields a null body.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			User modifiedUser = (User) authentication.getPrincipal() ;
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, studentId);
			if(!hasRegPermission) {
				return null;
			}
		}
		return studentDisciplineService.findByStudent(studentId, pageIndex, pageSize);
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/findByPage/{pageIndex}/{pageSize}",method = RequestMethod.POST)
	public Page<StudentDisciplineDto> findByPageStudentReward(@RequestBody SearchStudentResearchDisciplineRewardDto studentResearchDto,
														 @PathVariable int pageIndex, @PathVariable int pageSize) {
		// Unlike the other listings, this is a POST, with the filter criteria in a
		// SearchStudentResearchDisciplineRewardDto body.
		return studentDisciplineService.findByPage(studentResearchDto, pageIndex, pageSize);
	}
}
