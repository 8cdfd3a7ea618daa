/*
 * Exposes /api/criteriasearchstudent endpoints through CriteriaSearchStudentService to fetch,
 * create or update, delete and page-search CriteriaSearchStudentDto records. Ids arrive as path
 * text and are parsed to Long in the controller. Single-record calls need ROLE_ADMIN or
 * ROLE_STUDENT_MANAGERMENT, and the paged search also admits ROLE_FINANCIAL_MANAGERMENT.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.CriteriaSearchStudentDto;
import com.calrerix.education.service.CriteriaSearchStudentService;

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
@RequestMapping("/api/criteriasearchstudent")
public class RestCriteriaSearchStudentController {

	@Autowired
	private CriteriaSearchStudentService criteriaSearchStudentService;
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{criteriaSearchStudentId}", method = RequestMethod.GET)
	public CriteriaSearchStudentDto getCriteriaSearchStudent(@PathVariable("criteriaSearchStudentId") String criteriaSearchStudentId) {
		// new Long throws NumberFormatException on non-numeric text, so a bad id fails before the
		// lookup.
		return criteriaSearchStudentService.findCriteriaSearchStudentById(new Long(criteriaSearchStudentId));
	}
	
	/*Save
	 */
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public CriteriaSearchStudentDto saveCriteriaSearchStudent(@RequestBody CriteriaSearchStudentDto criteriaSearchStudent) {
		// createOrUpdate handles both insert and update, so there is no separate PUT route.
		return criteriaSearchStudentService.createOrUpdate(criteriaSearchStudent);
	}
	
	/*Delete
	 */
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{criteriaSearchStudentId}", method = RequestMethod.DELETE)
	public CriteriaSearchStudentDto removeCriteriaSearchStudent(@PathVariable("criteriaSearchStudentId") String criteriaSearchStudentId) {
		// The id is parsed the same way as in the fetch, and the removed record is returned.
		CriteriaSearchStudentDto criteriaSearchStudent = criteriaSearchStudentService.remove(new Long(criteriaSearchStudentId));
		
		return criteriaSearchStudent;
	}
	
	@RequestMapping(path = "/searchDto/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT" })
	public ResponseEntity<Page<CriteriaSearchStudentDto>> getListBy(@RequestBody CriteriaSearchStudentDto dto, @PathVariable int pageIndex,
			@PathVariable int pageSize) {
		// The posted DTO serves as the filter for the page.
		Page<CriteriaSearchStudentDto> results = criteriaSearchStudentService.getPageBy(dto, pageIndex, pageSize);
		// The page is wrapped in a ResponseEntity that sets status 200 OK explicitly.
		return new ResponseEntity<Page<CriteriaSearchStudentDto>>(results, HttpStatus.OK);
	}
}
