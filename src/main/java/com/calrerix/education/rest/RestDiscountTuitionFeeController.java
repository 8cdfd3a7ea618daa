/*
 * Manages tuition-fee discount records under /api/discounttuitionfee: lookup by id, lookup by
 * student object with course year and semester, lookup by a student's admission fee, paged search,
 * save and delete. Reads are open to students and general users as well as managers, but writes
 * are limited to admin and student-management roles. Every handler converts its path values to
 * Long or int and delegates to DiscountTuitionFeeService, returning the DTO or page that the
 * service builds.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.DiscountTuitionFeeDto;
import com.calrerix.education.service.DiscountTuitionFeeService;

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
@RequestMapping(value = "/api/discounttuitionfee")
public class RestDiscountTuitionFeeController {
	@PersistenceContext
	private EntityManager manager;

	@Autowired
	private DiscountTuitionFeeService discountTuitionFeeService;

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/{discountTuitionFeeId}", method = RequestMethod.GET)
	public DiscountTuitionFeeDto getOne(@PathVariable("discountTuitionFeeId") String discountTuitionFeeId) {
		// Parsing with new Long means a non-numeric id throws NumberFormatException instead of
		// reaching the service.
		return discountTuitionFeeService.getOne(new Long(discountTuitionFeeId));
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/{studentObjectId}/{courseYearId}/{semesterId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<DiscountTuitionFeeDto> searchPage(@PathVariable Long studentObjectId, @PathVariable Long courseYearId,
			@PathVariable Long semesterId, @PathVariable int pageIndex, @PathVariable int pageSize) {
		return discountTuitionFeeService.searchPage(studentObjectId, courseYearId, semesterId, pageIndex, pageSize);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "studentObject/{studentObjectId}/{courseYearId}/{semesterId}", method = RequestMethod.GET)
	public DiscountTuitionFeeDto getOneBy(@PathVariable("studentObjectId") String studentObjectId,
			@PathVariable("courseYearId") String courseYearId, @PathVariable("semesterId") String semesterId) {
		// Here the three ids arrive as strings and are parsed by hand, unlike searchPage, which
		// binds Long directly. Any non-numeric segment throws NumberFormatException.
		return discountTuitionFeeService.getOneBy(new Long(studentObjectId), new Long(courseYearId),
				new Long(semesterId));
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "getDiscountTuitionFeeByAdminssionFee/{studentId}/{courseYearId}/{semesterId}", method = RequestMethod.GET)
	public DiscountTuitionFeeDto getDiscountTuitionFeeByAdminssionFee(@PathVariable("studentId") Long studentId,
			@PathVariable("courseYearId") Long courseYearId, @PathVariable("semesterId") Long semesterId) {
		// This lookup takes a student id rather than a student object id and passes the three Long
		// path values to the service unchanged.
		return discountTuitionFeeService.getDiscountTuitionFeeByAdminssionFee(studentId, courseYearId, semesterId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(method = { RequestMethod.POST, RequestMethod.PUT })
	public DiscountTuitionFeeDto saveOne(@RequestBody DiscountTuitionFeeDto discountTuitionFeeDto) {
		return discountTuitionFeeService.saveOne(discountTuitionFeeDto);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{discountTuitionFeeId}", method = RequestMethod.DELETE)
	public Boolean removeDiscountTuitionFee(@PathVariable("discountTuitionFeeId") String discountTuitionFeeId) {
		// The id text is parsed with new Long, and the service's Boolean result becomes the
		// response body.
		return discountTuitionFeeService.deleteOne(new Long(discountTuitionFeeId));
	}

}
