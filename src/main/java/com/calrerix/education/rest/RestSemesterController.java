/*
 * Exposes semester data over HTTP under /api/semester, with each handler passing its path
 * variables or JSON body straight to SemesterService and returning the service's result as the
 * response body. Read endpoints admit ten roles through @Secured, while create, update and delete
 * admit ROLE_ADMIN plus one or two management roles. The class keeps no state of its own beyond
 * its injected fields.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.SemesterService;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/semester")
public class RestSemesterController {
	@PersistenceContext
	private EntityManager manager;
	@Autowired
	private SemesterService semesterService;
	
	/**
	 * This route has a single path segment, so it never competes with the two-segment list routes.
	 * /semester_info is also one segment, but Spring prefers that literal pattern, so only other
	 * values land here, and they must convert to Long.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT",
		"ROLE_FINANCIAL_MANAGERMENT","ROLE_DEPARTMENT_MANAGERMENT","ROLE_TEACHER",	"ROLE_LECTURER" }) 
	@RequestMapping(value = "/{semesterId}", method = RequestMethod.GET)
	public SemesterDto getSemester(@PathVariable("semesterId") Long semesterId) {
		return semesterService.findSemesterById(semesterId);
	}
	
	/**
	 * Both numbers go to the service unchecked, and a value that is not an integer fails
	 * conversion before the service is called. Literal-prefixed two-segment routes such as
	 * /year/{yearId} and /checkCode/{code} win over this pattern, so a request like /year/5 never
	 * reaches this method.
	 */
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT",
		"ROLE_FINANCIAL_MANAGERMENT","ROLE_DEPARTMENT_MANAGERMENT","ROLE_TEACHER",	"ROLE_LECTURER" })
	public Page<SemesterDto> getList(@PathVariable Integer pageIndex,@PathVariable Integer pageSize){
		Page<SemesterDto> page = semesterService.getListSemester(pageIndex, pageSize);
		return page;
	}

	/**
	 * Returns a plain list for one school year with no paging, despite the local variable's name.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT",
		"ROLE_FINANCIAL_MANAGERMENT","ROLE_DEPARTMENT_MANAGERMENT","ROLE_TEACHER",	"ROLE_LECTURER" })
	@RequestMapping(value = "/year/{yearId}", method = RequestMethod.GET)
	public List<SemesterDto> getListSemesterBySchoolYear(@PathVariable Long yearId){
		List<SemesterDto> page = semesterService.getSemesterBySchoolYear(yearId);
		return page;
	} 
	/**
	 * Takes no input at all, so which semester is returned is decided entirely inside
	 * getSemesterByInfo.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT",
		"ROLE_FINANCIAL_MANAGERMENT","ROLE_DEPARTMENT_MANAGERMENT","ROLE_TEACHER",	"ROLE_LECTURER" })
	@RequestMapping(value = "/semester_info", method = RequestMethod.GET)
	public SemesterDto getSemesterByInfo(){
		SemesterDto semester = semesterService.getSemesterByInfo();
		return semester;
	}
	
	/**
	 * POST to the base path binds the JSON body to SemesterDto and returns whatever DTO the
	 * service produces.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping( method = RequestMethod.POST)
	public SemesterDto saveSemester(@RequestBody SemesterDto semester) {
		return semesterService.createSemester(semester);
	}
	
	/**
	 * The id arrives in the path and the DTO arrives in the body, and both are passed on. Any rule
	 * about which id wins lives in the service.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{semesterId}", method = RequestMethod.PUT)
	public SemesterDto updateSemester(@RequestBody SemesterDto semester, @PathVariable("semesterId") Long semesterId) {
		return semesterService.updateSemester(semester, semesterId);
	}
	
	/**
	 * Takes the same body and id as updateSemester but calls a separate service method, and it
	 * also admits ROLE_STUDENT_MANAGERMENT. The extra /std segment keeps it apart from the plain
	 * PUT route.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/std/{semesterId}", method = RequestMethod.PUT)
	public SemesterDto updateStdSemester(@RequestBody SemesterDto semester, @PathVariable("semesterId") Long semesterId) {
		return semesterService.updateStdSemester(semester, semesterId);
	}
	
	/**
	 * This financial variant of the update admits only ROLE_ADMIN and ROLE_FINANCIAL_MANAGERMENT,
	 * and the service method decides which fields change.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/financial/{semesterId}", method = RequestMethod.PUT)
	public SemesterDto updateSemesterByFinancialManagerment(@RequestBody SemesterDto semester, @PathVariable("semesterId") Long semesterId) {
		return semesterService.updateSemesterByFinancialManagerment(semester, semesterId);
	}

	/**
	 * The Integer from deleteSemester is sent back as the response body.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{semesterId}", method = RequestMethod.DELETE)
	public Integer removeSemester(@PathVariable("semesterId") Long semesterId) {
		return semesterService.deleteSemester(semesterId);
	}
	
	/**
	 * The pattern has no leading slash, but Spring resolves it as /api/semester/tree/..., and its
	 * three segments keep it apart from the list route. Unlike getList, it wraps the page in a
	 * ResponseEntity with an explicit 200.
	 */
	@RequestMapping(value = "tree/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT",
		"ROLE_FINANCIAL_MANAGERMENT","ROLE_DEPARTMENT_MANAGERMENT","ROLE_TEACHER",	"ROLE_LECTURER" })
	public ResponseEntity<Page<SemesterDto>> getListTree(@PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<SemesterDto> page = semesterService.getListTreeSemester(pageIndex, pageSize);
		return new ResponseEntity<Page<SemesterDto>>(page, HttpStatus.OK);
	}
	
	/**
	 * Lets a client test a code before saving, and the service's answer object is returned
	 * unchanged.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT",
		"ROLE_FINANCIAL_MANAGERMENT","ROLE_DEPARTMENT_MANAGERMENT","ROLE_TEACHER",	"ROLE_LECTURER" })
	@RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
	public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
		return semesterService.checkDuplicateCode(code);
	}
	
	/**
	 * The id is the semester being edited, and the service decides which other semesters may serve
	 * as its parent.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT",
		"ROLE_FINANCIAL_MANAGERMENT","ROLE_DEPARTMENT_MANAGERMENT","ROLE_TEACHER",	"ROLE_LECTURER" })
	@RequestMapping(value = "/eligible_parent/{semesterId}", method = RequestMethod.GET)
	public List<SemesterDto> getEligibleParents(@PathVariable Long semesterId){
		List<SemesterDto> ret = semesterService.getEligibleParents(semesterId);
		return  ret;
	}
	
	/**
	 * Returns the unpaged list built by buildTree.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT",
		"ROLE_FINANCIAL_MANAGERMENT","ROLE_DEPARTMENT_MANAGERMENT","ROLE_TEACHER",	"ROLE_LECTURER" })
	@RequestMapping(value = "/getwithfullsub", method = RequestMethod.GET)
	public List<SemesterDto> getSemesterWithFullSub(){
		return semesterService.buildTree();
	}
}
