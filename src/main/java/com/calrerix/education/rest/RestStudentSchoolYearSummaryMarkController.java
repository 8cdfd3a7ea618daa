/*
 * Exposes students' school-year summary marks over HTTP under /api/studentschoolyearsummarymark.
 * Each handler passes its path or body values straight to the injected
 * StudentSchoolYearSummaryMarkService and returns whatever the service yields. Spring Security
 * gates each route by role through @Secured. Only the read-by-student route also admits
 * ROLE_STUDENT, and it adds an ownership check against the signed-in user before reading. Handlers
 * share no state beyond the service reference and need no particular call order.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentSchoolYearSummaryMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSummaryMarkDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.service.StudentSchoolYearSummaryMarkService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import java.util.List;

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
@RequestMapping("/api/studentschoolyearsummarymark")
public class RestStudentSchoolYearSummaryMarkController {

	/**
	 * Package-private and field-injected by Spring; every handler calls through this one
	 * reference.
	 */
	@Autowired
	StudentSchoolYearSummaryMarkService studentSchoolYearSummaryMarkService;
	/**
	 * Both ids come from the path, so GET /calculatebyclass/12/3 passes enrollmentClassId 12 and
	 * schoolYearId 3 to the service unchanged.
	 */
	@RequestMapping(value = "/calculatebyclass/{enrollmentClassId}/{schoolYearId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
	public List<StudentSchoolYearSummaryMarkDto> calculateMarkStudentByClass(@PathVariable Long enrollmentClassId,
			@PathVariable Long schoolYearId){
		return studentSchoolYearSummaryMarkService.calculateStudentSchoolYearSummaryMarkByClass(enrollmentClassId, schoolYearId);
		
	}
	@RequestMapping(value = "/getbyid/{markId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
	public StudentSchoolYearSummaryMarkDto getById(@PathVariable Long markId){
		return studentSchoolYearSummaryMarkService.findStudentSchoolYearSummaryMarkseById(markId);
		
	}
	@RequestMapping(value = "/calculateMarkStudentBySearch", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
	public List<StudentSchoolYearSummaryMarkDto> calculateMarkStudentBySearch(@RequestBody SearchStudentDto dto) {
		return studentSchoolYearSummaryMarkService.calculateMarkStudentByAll(dto);
	}
	/**
	 * Student ids arrive as a JSON array in the body while the school year comes from the path; an
	 * empty array is forwarded as an empty list, leaving its handling to the service.
	 */
	@RequestMapping(value = "/calculateMarkStudentByListStudent/{schoolYearId}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
	public List<StudentSchoolYearSummaryMarkDto> calculateMarkStudentByListStudent(@RequestBody List<Long> studentIds,
			@PathVariable Long schoolYearId) {
		return studentSchoolYearSummaryMarkService.calculateMarkStudentSchoolYearByListStudent(studentIds, schoolYearId);
	}
	
	@RequestMapping(value = "/calculatebystudent/{studentId}/{schoolYearId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
	public StudentSchoolYearSummaryMarkDto calculateMarkStudentById(@PathVariable Long studentId,
			@PathVariable Long schoolYearId) {
		return studentSchoolYearSummaryMarkService.calculateStudentSchoolYearSummaryMarkDto(studentId, schoolYearId);
	}
	
	/**
	 * The path has no leading slash, and Spring joins it to the class mapping to give
	 * /api/studentschoolyearsummarymark/lock/{id}/{isLock}. Single-record locking admits
	 * ROLE_STUDENT_MANAGERMENT, whereas the bulk lock routes below admit
	 * ROLE_EDUCATION_MANAGERMENT instead. isLock binds from text such as true or false.
	 */
	@RequestMapping(path = "lock/{id}/{isLock}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	public StudentSchoolYearSummaryMarkDto lockMark(@PathVariable Long id, 
			@PathVariable boolean isLock) {
		return studentSchoolYearSummaryMarkService.lockMark(id, isLock);
	}
	
	@RequestMapping(value = "/lockMulti/{isLock}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	public List<StudentSchoolYearSummaryMarkDto> lockMultiById(@RequestBody List<Long> listId, 
			@PathVariable boolean isLock) {
		return studentSchoolYearSummaryMarkService.lockMarkMutil(listId, isLock);
	}
	
	/**
	 * Applies the lock flag to records picked by the search filter rather than to listed ids, and
	 * returns the service's int result as the response body.
	 */
	@RequestMapping(value = "/lockAll/{isLock}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	public int lockAll(@RequestBody SearchStudentSummaryMarkDto dto, 
			@PathVariable boolean isLock) {
		return studentSchoolYearSummaryMarkService.lockAll(dto, isLock);
	}
	
	/**
	 * pageIndex and pageSize are passed through untouched, so their base and limits are whatever
	 * the service applies.
	 */
	@RequestMapping(value="/viewStudentSchoolYearSummaryMark/{pageIndex}/{pageSize}" , method = RequestMethod.POST)
    @Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
    public Page<StudentSchoolYearSummaryMarkDto> searchPageStudentSchoolYearSummaryMark(@RequestBody SearchStudentSummaryMarkDto searchDto, @PathVariable int pageIndex, @PathVariable int pageSize) {
		
		return studentSchoolYearSummaryMarkService.searchPageStudentSchoolYearSummaryMark(searchDto, pageIndex, pageSize);
    }
	
	@RequestMapping(path = "/delete/{id}", method = RequestMethod.DELETE)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	public boolean deleteById(@PathVariable Long id) {
		return studentSchoolYearSummaryMarkService.deleteMark(id);
	}
	
	/**
	 * This is the only route here that admits ROLE_STUDENT, so it checks that the caller may see
	 * this particular student before reading.
	 */
	@RequestMapping(value = "/getbystudent/{studentId}/{schoolYearId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN",  "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT" })
	public StudentSchoolYearSummaryMarkDto getMarkStudent(@PathVariable Long studentId,
			@PathVariable Long schoolYearId) {
		// With no Authentication in the context, the ownership check is skipped and the read goes
		// ahead.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			// Assumes the principal is the application's User type; any other principal type makes
			// this cast throw ClassCastException.
			User modifiedUser = (User) authentication.getPrincipal();
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, studentId);

			// A denied caller gets null rather than an error status, and Spring MVC writes that as
			// an empty body with status 200.
			if (!hasRegPermission) {
				return null;
			}
		}
		return studentSchoolYearSummaryMarkService.getStudentSchoolYearSummaryMark(studentId, schoolYearId);
	}
}
