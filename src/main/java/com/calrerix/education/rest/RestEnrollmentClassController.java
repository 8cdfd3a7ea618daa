/*
 * Serves enrollment-class data over HTTP under /api/enrollmentclass. Each handler passes its path
 * variables or JSON body to EnrollmentClassService, sometimes after parsing strings or filling in
 * fixed arguments, and returns the service result as the response. Routes ending in pageIndex and
 * pageSize return a Spring Data Page, and most others return a List. The POST on the root, the PUT
 * and the DELETE by id call saveEnrollmentClass or removeEnrollmentClass. Every handler carries
 * @Secured, which admits a caller holding any one of the listed roles.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.EnrollmentClassSpecTree;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.view.ViewEnrollmentClassDto;
import com.calrerix.education.service.EnrollmentClassService;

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
@RequestMapping(value = "/api/enrollmentclass")
public class RestEnrollmentClassController {
	@PersistenceContext
	private EntityManager manager;
	/**
	 * Every handler reaches its data only through this service, so filtering and paging rules live
	 * there and not in this controller.
	 */
	@Autowired
	private EnrollmentClassService enrollmentclassService;

	/**
	 * Two all-variable segments, so a request such as /api/enrollmentclass/0/20 lands here with
	 * pageIndex 0 and pageSize 20. Two-segment routes with a literal first part, like
	 * /courseYear/{id} or checkCode/{code}, rank as more specific in Spring and are matched before
	 * this one. Segments that are not integers fail conversion before the method runs.
	 */
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public Page<EnrollmentClassDto> getList(@PathVariable int pageIndex,
			@PathVariable int pageSize) {

		Page<EnrollmentClassDto> page = enrollmentclassService.findByPage(
				pageIndex, pageSize);
		return page;
	}

	/**
	 * Spring adds the missing leading slash, so this serves POST /api/enrollmentclass/findBy. The
	 * whole body DTO is the search criteria, and the service's findBy decides which of its fields
	 * filter.
	 */
	@RequestMapping(value = "findBy", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public Page<EnrollmentClassDto> findBy(@RequestBody EnrollmentClassDto searchDto) {
		Page<EnrollmentClassDto> page = enrollmentclassService.findBy(searchDto);
		return page;
	}

	/**
	 * A single-segment GET, but the literal /getallenrollmentclass route ranks ahead, so that word
	 * is never parsed as an id. The string is turned into a number with new Long, which throws
	 * NumberFormatException for input like abc before the service is called. This role list leaves
	 * out exam management and lecturer, and the response is the entity itself rather than a DTO.
	 */
	@RequestMapping(value = "/{enrollmentClassId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_TEACHER", "ROLE_DEPARTMENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT" })
	public EnrollmentClass getEnrollmentClass(
			@PathVariable("enrollmentClassId") String enrollmentClassId) {
		return this.enrollmentclassService.findById(new Long(enrollmentClassId));
	}

	/**
	 * Only six roles are admitted here, so teachers, department managers and lecturers are
	 * refused. The response is whatever list the service builds for the given code.
	 */
	@RequestMapping(value = "checkCode/{classCode}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT" })
	public List<EnrollmentClassDto> checkDuplicateCode(
			@PathVariable("classCode") String classCode) {
		return this.enrollmentclassService.checkDuplicateCode(classCode);
	}

	/**
	 * Three variable segments, the same shape as /tree/{s}/{c}, /dto/{s}/{c} and
	 * /departmentandcourseyear/{d}/{c}. Spring prefers patterns with fewer variables, so those
	 * literal-prefixed routes win, and only paths made entirely of values reach this handler. It
	 * returns a page of entities, not DTOs.
	 */
	@RequestMapping(value = "/{departmentId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public Page<EnrollmentClass> getListByEnrollmentClassDepartment(
			@PathVariable Long departmentId, @PathVariable int pageIndex,
			@PathVariable int pageSize) {

		Page<EnrollmentClass> page = enrollmentclassService
				.findByPageEnrollmentClassDepartment(departmentId, pageIndex,
						pageSize);
		return page;
	}

	/**
	 * Four variable segments, for example /3/9/0/10 for speciality 3, course year 9, page 0 and
	 * size 10. Four-segment routes beginning with courseYear or department are more specific and
	 * are matched first.
	 */
	@RequestMapping(value = "/{specialityId}/{courseYearId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public Page<EnrollmentClass> getListByEnrollmentClassbySpecialityAndCourseYear(
			@PathVariable Long specialityId, @PathVariable Long courseYearId,
			@PathVariable int pageIndex, @PathVariable int pageSize) {

		Page<EnrollmentClass> page = enrollmentclassService
				.findByPageEnrollmentClassByspecialityAndCourseYear(
						specialityId, courseYearId, pageIndex, pageSize);
		return page;
	}
	/**
	 * The /dto prefix separates this from the entity-returning route with the same filters, and
	 * the service's Dto variant builds the page.
	 */
	@RequestMapping(value = "/dto/{specialityId}/{courseYearId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public Page<EnrollmentClassDto> findByPageEnrollmentClassDtoByspecialityAndCourseYear(
			@PathVariable Long specialityId, @PathVariable Long courseYearId,
			@PathVariable int pageIndex, @PathVariable int pageSize) {

		Page<EnrollmentClassDto> page = enrollmentclassService
				.findByPageEnrollmentClassDtoByspecialityAndCourseYear(
						specialityId, courseYearId, pageIndex, pageSize);
		return page;
	}

	/**
	 * Primitive long path variables, so a missing or non-numeric value fails binding rather than
	 * reaching the service as null.
	 */
	@RequestMapping(value = "/dto/{specialityId}/{courseYearId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public List<EnrollmentClassDto> findBySpecialityAndCourseYear(
			@PathVariable long specialityId, @PathVariable long courseYearId) {
		List<EnrollmentClassDto> list = enrollmentclassService
				.findBySpecialityAndCourseYear(specialityId, courseYearId);
		return list;
	}

	@RequestMapping(value = "/tree/{specialityId}/{courseYearId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public List<EnrollmentClassSpecTree> createTreeBySpeciality(
			@PathVariable long specialityId, @PathVariable long courseYearId) {
		// The tree shape is built entirely by createTreeBySpeciality, and this handler only
		// forwards the two ids.
		List<EnrollmentClassSpecTree> list = enrollmentclassService
				.createTreeBySpeciality(specialityId, courseYearId);
		return list;
	}

	// phân biệt role thêm mới enrollmentclass
	
	@Secured({"ROLE_ADMIN", "ROLE_USER", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(method = RequestMethod.POST)
	public EnrollmentClassDto saveEnrollmentClass(
			@RequestBody EnrollmentClassDto enrollmentclass) {
		// The body is passed as received, including any id the client supplied.
		return this.enrollmentclassService.saveEnrollmentClass(enrollmentclass);
	}

	@Secured({"ROLE_ADMIN", "ROLE_USER", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{enrollmentClassId}", method = RequestMethod.PUT)
	public EnrollmentClassDto updateEnrollmentClass(
			@RequestBody EnrollmentClassDto enrollmentclass,
			@PathVariable("enrollmentClassId") Long enrollmentclassId) {
		// The path id is set on the body, so the addressed class is the one saved.
		enrollmentclass.setId(enrollmentclassId);
		// Create and update share saveEnrollmentClass, so apart from the id the body reaches the
		// service exactly as it would through POST.
		return this.enrollmentclassService.saveEnrollmentClass(enrollmentclass);
	}

	@Secured({"ROLE_ADMIN", "ROLE_USER", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{enrollmentClassId}", method = RequestMethod.DELETE)
	public EnrollmentClassDto removeEnrollmentClass(
			@PathVariable("enrollmentClassId") String enrollmentclassId) {
		// The id is parsed with new Long, so a non-numeric segment throws NumberFormatException
		// before anything is removed. The response is the DTO that the service returns from
		// removal.
		EnrollmentClassDto enrollmentclass = this.enrollmentclassService
				.removeEnrollmentClass(new Long(enrollmentclassId));
		return enrollmentclass;
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	@RequestMapping(value = "/departmentandcourseyear/{departmentId}/{courseyearId}", method = RequestMethod.GET)
	public List<EnrollmentClassDto> listEnrollmentClassBy(
			@PathVariable("departmentId") String departmentId,
			@PathVariable("courseyearId") String courseyearId) {
		// Both ids arrive as strings and are parsed in argument order, so
		// /departmentandcourseyear/4/abc fails on the second parse before the service is called.
		return this.enrollmentclassService.listEnrollmentClassBy(new Long(
				departmentId), new Long(courseyearId));
	}
	/**
	 * Overloads the list version of the same name. Spring tells them apart by the longer path with
	 * paging segments, not by Java overloading.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	@RequestMapping(value = "/departmentandcourseyear/{departmentId}/{courseyearId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<EnrollmentClassDto> listEnrollmentClassBy(
			@PathVariable("departmentId") String departmentId,
			@PathVariable("courseyearId") String courseyearId,@PathVariable("pageIndex") int pageIndex,@PathVariable("pageSize") int pageSize) {
		return this.enrollmentclassService.listEnrollmentClassBy(new Long(
				departmentId), new Long(courseyearId),pageIndex,pageSize);
	}

	@RequestMapping(value = "/courseYear/{courseYearId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public List<EnrollmentClassDto> findEnrollmentClassByCourseYear(
			@PathVariable long courseYearId) {
		// Long.valueOf boxes the primitive path value for the service's signature.
		List<EnrollmentClassDto> list = enrollmentclassService
				.findEnrollmentClassByCourseYear(Long
						.valueOf(courseYearId));
		return list;
	}
	@RequestMapping(value = "/courseYear/{courseYearId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public Page<EnrollmentClassDto> findEnrollmentClassByCourseYear(
			@PathVariable long courseYearId,@PathVariable int pageIndex,@PathVariable int pageSize) {
		// Paged twin of the list route above. It uses the same boxing and passes pageIndex and
		// pageSize through unchanged.
		Page<EnrollmentClassDto> list = enrollmentclassService
				.findEnrollmentClassByCourseYear(Long
						.valueOf(courseYearId),pageIndex,pageSize);
		return list;
	}

	@RequestMapping(value = "/department/{departmentId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public Page<EnrollmentClassDto> findEnrollmentClassByDepartment(
			@PathVariable long departmentId, @PathVariable int pageIndex,
			@PathVariable int pageSize) {
		// The literal department prefix keeps this apart from the all-variable three-segment
		// route, which returns entities by department instead of DTOs.
		Page<EnrollmentClassDto> list = enrollmentclassService
				.findEnrollmentClassByDepartment(departmentId, pageIndex,
						pageSize);
		return list;
	}

	@RequestMapping(value = "/find/{courseYearId}/{departmentId}/{specId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public Page<EnrollmentClassDto> findEnrollmentClass(
			@PathVariable Long courseYearId, @PathVariable Long departmentId,
			@PathVariable Long specId, @PathVariable int pageIndex,
			@PathVariable int pageSize) {
		// The path gives course year first, but the service receives department, speciality and
		// course year. For example, /find/5/2/7/0/20 becomes findEnrollmentClass(2, 7, 5, 0L, 0L,
		// 0L, null, null, 0, 20). The three 0L and two null arguments are fixed here, so clients
		// cannot set them.
		Page<EnrollmentClassDto> list = enrollmentclassService
				.findEnrollmentClass(departmentId, specId, courseYearId, 0L, 0L, 0L, null, null, pageIndex, pageSize);
		return list;
	}

	@RequestMapping(value = "/findByCurrentUser/{courseYearId}/{departmentId}/{specId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
		"ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT",
		"ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER",
		"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public Page<EnrollmentClassDto> findByCurrentUser(
			@PathVariable Long courseYearId, @PathVariable Long departmentId,
			@PathVariable Long specId, @PathVariable int pageIndex,
			@PathVariable int pageSize) {
		// Same argument layout and fixed values as findEnrollmentClass. Nothing about the caller
		// is passed from here, so any narrowing to the current user happens inside the service.
		Page<EnrollmentClassDto> list = enrollmentclassService
				.findByCurrentUser(departmentId, specId, courseYearId, 0L, 0L, 0L, null, null, pageIndex, pageSize);
		return list;
	}
	// lấy theo cơ sở đào tạo
	@RequestMapping(value = "/findbytrainingbasesimple/{trainingBaseId}/{courseYearId}/{departmentId}/{specId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public Page<ViewEnrollmentClassDto> findByTrainingBaseSimpleEnrollmentClass(
			@PathVariable Long trainingBaseId,
			@PathVariable Long courseYearId, @PathVariable Long departmentId,
			@PathVariable Long specId, @PathVariable int pageIndex,
			@PathVariable int pageSize) {
		// Differs from find_simple only in the sixth argument, which carries trainingBaseId where
		// find_simple passes 0L. The path order is still reshuffled into department, speciality
		// and course year.
		Page<ViewEnrollmentClassDto> list = enrollmentclassService
				.findSimpleEnrollmentClass(departmentId, specId, courseYearId, 0L, 0L, trainingBaseId, null, null, pageIndex, pageSize);
		return list;
	}
	@RequestMapping(value = "/find_simple/{courseYearId}/{departmentId}/{specId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public Page<ViewEnrollmentClassDto> findSimpleEnrollmentClass(
			@PathVariable Long courseYearId, @PathVariable Long departmentId,
			@PathVariable Long specId, @PathVariable int pageIndex,
			@PathVariable int pageSize) {
		// Same remapping as /find, but it calls findSimpleEnrollmentClass and returns
		// ViewEnrollmentClassDto pages.
		Page<ViewEnrollmentClassDto> list = enrollmentclassService
				.findSimpleEnrollmentClass(departmentId, specId, courseYearId, 0L, 0L, 0L, null, null, pageIndex, pageSize);
		return list;
	}

	@RequestMapping(value = "/page/dto/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public Page<EnrollmentClassDto> findByPageDto(@PathVariable int pageIndex,
			@PathVariable int pageSize) {
		// The literal page/dto prefix keeps this from being read as the four-variable speciality
		// and course-year route.
		Page<EnrollmentClassDto> page = enrollmentclassService.findByPageDto(
				pageIndex, pageSize);
		return page;
	}

	@RequestMapping(value = "/findSimpleBy", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public Page<EnrollmentClassDto> findSimpleBy(@RequestBody EnrollmentClassDto searchDto) {
		// Like findBy, the whole body is the criteria, but the service's findSimpleBy builds the
		// result.
		Page<EnrollmentClassDto> page = enrollmentclassService.findSimpleBy(searchDto);
		return page;
	}
	
	@RequestMapping(value = "/getallenrollmentclass", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public List<EnrollmentClassDto> getAllEnrollmentClass() {
		// Returns the full list with no paging, so the response size grows with the number of
		// classes the service returns.
		List<EnrollmentClassDto> list = enrollmentclassService.getAllEnrollmentClass();
		return list;
	}
	@RequestMapping(value = "/find", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER",
			"ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER" })
	public List<EnrollmentClassDto> getAllEnrollmentClassByStaffCode(@RequestBody SearchObjectDto searchDto) {
		// POST /find is distinct from the GET /find/... route by both method and segment count.
		// The SearchObjectDto body goes to getListEnrollmentClass unchanged.
		List<EnrollmentClassDto> list = enrollmentclassService.getListEnrollmentClass(searchDto);
		return list;
	}
}
