/*
 * Exposes /api/courseyear endpoints that page, fetch, search, create, update and delete course
 * years, plus a duplicate-code check, each delegating to CourseYearService. Reads are open to many
 * roles, while writes need ROLE_ADMIN or ROLE_EDUCATION_MANAGERMENT. Routes share prefixes and are
 * told apart by segment count and HTTP verb: GET with one segment fetches by id, GET with two
 * segments pages, POST on the root saves, and POST with two segments searches. Create works on
 * CourseYearDto, but update and delete return the CourseYear entity.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.dto.CourseYearDto;
import com.calrerix.education.dto.functiondto.SearchCourseYearDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.CourseYearService;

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
@RequestMapping("/api/courseyear")
public class RestCourseYearController {

	@PersistenceContext
	private EntityManager manager;
	
	@Autowired
	private CourseYearService courseYearService;
	
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_TEACHER","ROLE_LECTURER","ROLE_DEPARTMENT_MANAGERMENT","ROLE_EDU_USER"})
	public Page<CourseYearDto> getList(@PathVariable int pageIndex, @PathVariable int pageSize) {
		// Returns DTOs through getAllToDto, unlike the single fetch below, which returns the
		// entity.
		Page<CourseYearDto> page = courseYearService.getAllToDto(pageIndex, pageSize);
		return page;
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT","ROLE_TEACHER","ROLE_LECTURER","ROLE_DEPARTMENT_MANAGERMENT","ROLE_EDU_USER"})
	@RequestMapping(value = "/{courseYearId}", method = RequestMethod.GET)
	public CourseYear getCourseYear(@PathVariable("courseYearId") Long courseYearId) {
		// The result of findById is returned as is; what an unknown id yields is left to the
		// service.
		return courseYearService.findById(courseYearId);
	}
	
	/*Save
	 */
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(method = RequestMethod.POST)
	public CourseYearDto saveCourseYear(@RequestBody CourseYearDto courseYearDto) {	
		// New course years go through saveCourseYear, which takes and returns the DTO form.
		return courseYearService.saveCourseYear(courseYearDto);
	}
	
	/*Update
	 */
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{courseYearId}", method = RequestMethod.PUT)
	public CourseYear updateCourseYear(@RequestBody CourseYear courseYear, @PathVariable("courseYearId") Long courseYearId) {		
		// The path id is set on the entity, so the addressed row is the one written; this writes the
		// entity directly instead of going through saveCourseYear.
		courseYear.setId(courseYearId);
		return courseYearService.save(courseYear);
	}
	
	/*Delete
	 */
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{courseYearId}", method = RequestMethod.DELETE)
	public CourseYear removeCourseYear(@PathVariable("courseYearId") String courseYearId) {
		// new Long parses the path text, so a non-numeric id throws NumberFormatException before
		// anything is deleted.
		CourseYear courseYear = courseYearService.delete(new Long(courseYearId));
		return courseYear;
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER","ROLE_LECTURER","ROLE_DEPARTMENT_MANAGERMENT" })
	@RequestMapping(value = "/find/{typeId}/{levelId}", method = RequestMethod.GET)
	public List<CourseYearDto> findByEducationTypeAndEducationLevel(@PathVariable("typeId") long typeId, @PathVariable("levelId") long levelId) {
		// The two path segments give one education type and one level; the POST /find variant
		// below takes lists of each.
		return courseYearService.findByEducationTypeAndEducationLevel(typeId, levelId);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT","ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value = "/find", method = RequestMethod.POST)
	public List<CourseYearDto> findByEducationTypeAndEducationLevel(@RequestBody SearchCourseYearDto dto) {
		// Takes the type and level id lists out of the body and passes them to the list overload
		// of the same service method.
		return courseYearService.findByEducationTypeAndEducationLevel(dto.getTypeIds(), dto.getLevelIds());
	}
	
	// Check ton tai ma
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
	public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
		// The code text goes to the service unchanged, and the returned view DTO carries the
		// result of the check.
		return courseYearService.checkDuplicateCode(code);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER","ROLE_LECTURER","ROLE_DEPARTMENT_MANAGERMENT" })
	@RequestMapping(value = "/find_level/{levelId}", method = RequestMethod.GET)
	public List<CourseYearDto> findByEducationLevel(@PathVariable("levelId") long levelId) {
		// Filters by education level only, with no type.
		return courseYearService.findByEducationLevel(levelId);
	}
	
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT","ROLE_TEACHER","ROLE_LECTURER","ROLE_DEPARTMENT_MANAGERMENT" })
	public Page<CourseYearDto> searchCourseYear(@RequestBody CourseYearDto searchDto, 
			@PathVariable int pageIndex,
			@PathVariable int pageSize) {
		
		// Under POST the paging path runs a filtered search, using the body CourseYearDto as the
		// filter. Under GET the same two segments list all course years.
		Page<CourseYearDto> page = courseYearService.searchCourseYear(searchDto, pageIndex, pageSize);
		return page;		
	}
}
