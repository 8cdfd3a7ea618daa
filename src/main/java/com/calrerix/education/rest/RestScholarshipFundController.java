/*
 * Handles create, read, update, delete and a code-uniqueness check for scholarship funds under
 * /api/scholarshipfund. Each request goes to ScholarshipFundService, and the ScholarshipFund
 * entity itself is returned rather than a DTO. Create and update end in the same save call; the
 * update differs only in forcing the path id onto the body first. All handlers need ADMIN or
 * STUDENT_MANAGERMENT, and the paged list also admits FINANCIAL_MANAGERMENT.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.ScholarshipFund;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.ScholarshipFundService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/scholarshipfund")
public class RestScholarshipFundController {

	@Autowired
	private ScholarshipFundService scholarshipFundService;

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{scholarshipFundId}", method = RequestMethod.GET)
	public ScholarshipFund getScholarshipFund(@PathVariable("scholarshipFundId") String scholarshipFundId) {
		// The id segment is parsed with new Long(String), so non-numeric text fails with
		// NumberFormatException.
		return scholarshipFundService.findById(new Long(scholarshipFundId));
	}
	
	
    /**
     * This is the only handler in the class open to the financial management role.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<ScholarshipFund> getScholarshipFunds(@PathVariable int pageIndex,@PathVariable int pageSize) {
		return scholarshipFundService.getList(pageIndex,pageSize);
	}
	
	
    /**
     * The path id is set on the body, so the addressed row is the one saved.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{scholarshipFundId}", method = RequestMethod.PUT)
	public ScholarshipFund updateScholarshipFund(@RequestBody ScholarshipFund scholarshipfund,@PathVariable("scholarshipFundId") Long scholarshipFundId) {
		scholarshipfund.setId(scholarshipFundId);
		return scholarshipFundService.save(scholarshipfund);
	}
	
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public ScholarshipFund saveScholarshipFund(@RequestBody ScholarshipFund scholarshipfund) {
		// The body is saved as received, so any id it carries is left for save to interpret.
		return scholarshipFundService.save(scholarshipfund);
	}
	
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{scholarshipFundId}", method = RequestMethod.DELETE)
	public ScholarshipFund removeScholarshipFund(@PathVariable("scholarshipFundId") String scholarshipFundId) {
		// The DELETE reply is the entity returned by the service's delete, not a status flag.
		ScholarshipFund scholarshipfund = scholarshipFundService.delete(new Long(scholarshipFundId));
		return scholarshipfund;
	}

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
	public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
		// The literal checkCode segment makes GET /checkCode/X match here instead of the
		// two-variable paged route, because Spring prefers the pattern with fewer variables. The
		// code comes in as a single path segment, so it cannot contain '/'.
		return scholarshipFundService.checkDuplicateCode(code);
	}

}
