/*
 * Handles create, read, update, delete and a duplicate-code check for scholarship fund types under
 * /api/fundtype. Each handler forwards to ScholarshipFundTypeService and returns the
 * ScholarshipFundType entity. Reading one type or a page of types is also open to ROLE_USER, while
 * writes and the code check need ADMIN or STUDENT_MANAGERMENT. PUT and POST share one save call,
 * and PUT first sets the path id on the body.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.ScholarshipFundType;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.ScholarshipFundTypeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/fundtype")
public class RestScholarshipFundTypeController {

	@Autowired
	private ScholarshipFundTypeService fundTypeService;

    @Secured({"ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT"  })
	@RequestMapping(value = "/{fundTypeId}", method = RequestMethod.GET)
	public ScholarshipFundType getFundType(@PathVariable("fundTypeId") String fundTypeId) {
		// The path text is converted with new Long(String), so a value like "1a" throws
		// NumberFormatException.
		return fundTypeService.findById(new Long(fundTypeId));
	}
	
	
    @Secured({"ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<ScholarshipFundType> getFundTypes(@PathVariable int pageIndex,@PathVariable int pageSize) {
		// Spring binds pageIndex and pageSize as int, so a non-integer segment is rejected before
		// this runs; the values are not range-checked here.
		return fundTypeService.getList(pageIndex,pageSize);
	}
	
	
    /**
     * The path id is set on the body, so the addressed fund type is the one changed.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{fundTypeId}", method = RequestMethod.PUT)
	public ScholarshipFundType updateFundType(@RequestBody ScholarshipFundType fundtype,@PathVariable("fundTypeId") Long fundTypeId) {
		fundtype.setId(fundTypeId);
		return fundTypeService.save(fundtype);
	}
	
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public ScholarshipFundType saveFundType(@RequestBody ScholarshipFundType fundtype) {
		// No id is set here, so any id in the body goes to save unchanged.
		return fundTypeService.save(fundtype);
	}
	
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{fundTypeId}", method = RequestMethod.DELETE)
	public ScholarshipFundType removeFundType(@PathVariable("fundTypeId") String fundTypeId) {
		// The reply carries the entity returned by the service's delete instead of an empty body.
		ScholarshipFundType fundtype = fundTypeService.delete(new Long(fundTypeId));
		return fundtype;
	}
	
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
	public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
		// GET /checkCode/X resolves here and not to the paged list, because the literal segment
		// makes this pattern the more specific one.
		return fundTypeService.checkDuplicateCode(code);
	}

}
