/*
 * Maps other-fee operations for students under /api/student_other_fee, each open only to
 * ROLE_ADMIN or ROLE_FINANCIAL_MANAGERMENT. Every call is forwarded to StudentOtherFeeService, and
 * its result is returned as is. The endpoints cover paging, lookup, two forms of cancellation,
 * create-or-update, single and bulk delete, summaries and two filtered searches.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentOtherFeeDto;
import com.calrerix.education.dto.StudentOtherFeeSummary;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.service.StudentOtherFeeService;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/student_other_fee")
public class RestStudentOtherFeeController {
	static final Logger logger = Logger.getLogger(RestStudentOtherFeeController.class);

	@Autowired
	StudentOtherFeeService studentOtherFeeService;

	/**
	 * The URL puts pageSize before pageIndex, the reverse of the search endpoints below. The named
	 * path variables bind each value correctly, so callers must follow this order.
	 */
	@RequestMapping(path = "/{pageSize}/{pageIndex}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public Page<StudentOtherFeeDto> Page(@PathVariable("pageIndex") int pageIndex,
			@PathVariable("pageSize") int pageSize) {
		return studentOtherFeeService.getPageStudentOtherFee(pageIndex, pageSize);
	}

	@RequestMapping(value = "/{Id}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public StudentOtherFeeDto getById(@PathVariable Long Id) {
		StudentOtherFeeDto obj = studentOtherFeeService.getById(Id);
		return obj;
	}

	@RequestMapping(value = "remove/{Id}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public StudentOtherFeeDto cancelStudentOtherFee(@PathVariable Long Id) {
		// Returns the DTO from the service's cancelStudentOtherFee, unlike the typed overload
		// below, which returns only a boolean.
		return studentOtherFeeService.cancelStudentOtherFee(Id);
	}

	@RequestMapping(value = "cancelStudentOtherFee/{Id}/{type}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public boolean cancelStudentOtherFee(@PathVariable Long Id, @PathVariable Integer type) {
		// Overload of the handler above; type is forwarded to StudentOtherFeeService.cancel, and
		// its meaning is defined there.
		return studentOtherFeeService.cancel(Id, type);
	}

	@RequestMapping(method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public Map<String, Object> createOrUpdate(@RequestBody StudentOtherFeeDto dto) {

		// One POST serves both create and update; the map from the service becomes the JSON body.
		return studentOtherFeeService.createOrUpdate(dto);

	}

	@RequestMapping(value = "/{Id}", method = RequestMethod.DELETE)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public StudentOtherFeeDto remove(@PathVariable("Id") String Id) {
		// Id is taken as text and parsed with new Long, so a non-numeric value throws
		// NumberFormatException instead of failing at binding like the Long paths above.
		StudentOtherFeeDto s = studentOtherFeeService.remove(new Long(Id));
		return s;
	}

	@RequestMapping(method = RequestMethod.DELETE)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public boolean removeList(@RequestBody List<StudentOtherFeeDto> dtos) {
		// A DELETE on the base path with a JSON list in the body removes several records at once;
		// the boolean comes straight from the service.
		boolean bl = studentOtherFeeService.removeList(dtos);
		return bl;
	}

	@RequestMapping(method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public StudentOtherFeeSummary getSummary() {
		// A GET on the base path returns an unfiltered summary; the POST to /getSummary below
		// applies a StudentSearchDto filter.
		return studentOtherFeeService.getSummary();
	}

	@RequestMapping(value = "/getSummary", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public StudentOtherFeeSummary getSummaryBySearch(@RequestBody StudentSearchDto dto) {
		return studentOtherFeeService.getSummaryBySearch(dto);
	}

	@RequestMapping(value = "/searchStudentOtherFeeDto/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public Page<StudentOtherFeeDto> searchByDto(
			@RequestBody StudentSearchDto dto,
			@PathVariable("pageIndex") int pageIndex, 
			@PathVariable("pageSize") int pageSize) {
		return studentOtherFeeService.searchByDto(dto, pageIndex, pageSize);
	}

	@RequestMapping(value = "/searchStudentOtherFeeByNameOrCodeDto/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public Page<StudentOtherFeeDto> searchByFeeDto(
			@RequestBody StudentSearchDto dto, 
			@PathVariable("pageIndex") int pageIndex,
			@PathVariable("pageSize") int pageSize) {
		// Takes the same inputs and page order as searchByDto but is routed to searchByFeeDto in
		// the service.
		return studentOtherFeeService.searchByFeeDto(dto, pageIndex, pageSize);
	}
}
