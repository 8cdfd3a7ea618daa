/*
 * Manages fee items under /api/feeitem, passing each request to FeeItemService and returning
 * FeeItem entities directly as JSON rather than DTOs. Listing, fetching and the code check allow
 * several roles. Create, update and delete need ROLE_ADMIN or ROLE_FINANCIAL_MANAGERMENT.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.FeeItemService;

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
@RequestMapping("/api/feeitem")
public class RestFeeItemController {
	@PersistenceContext private EntityManager manager;
	
	@Autowired
	private FeeItemService feeItemService;
	
	/**
	 * ROLE_STUDENT may page through fee items here but is not listed on the single-item or
	 * code-check routes below.
	 */
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_STUDENT"})
	public Page<FeeItem> getList(@PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<FeeItem> page = feeItemService.getList(pageIndex, pageSize);
		return page;
	}
	
	@Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_USER","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{feeItemId}", method = RequestMethod.GET)
	public FeeItem getFeeItem(@PathVariable("feeItemId") Long feeItemId) {
		return feeItemService.findById(feeItemId);
	}
	
	@Secured({"ROLE_ADMIN" , "ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(method = RequestMethod.POST)
	public FeeItem saveFeeItem(@RequestBody FeeItem feeItem) {
		return feeItemService.save(feeItem);
	}

	@Secured({"ROLE_ADMIN" , "ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/{feeItemId}", method = RequestMethod.PUT)
	public FeeItem updateFeeItem(@RequestBody FeeItem feeItem, @PathVariable("feeItemId") Long feeItemId) {
		// Overwriting the body's id with the path id makes the URL choose which fee item the
		// shared save call writes.
		feeItem.setId(feeItemId);
		return feeItemService.save(feeItem);
	}

	@Secured({"ROLE_ADMIN" , "ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/{feeItemId}", method = RequestMethod.DELETE)
	public FeeItem removeFeeItem(@PathVariable("feeItemId") String feeItemId) {
		// A non-numeric id string makes new Long throw NumberFormatException before delete runs.
		// The entity the service returns is sent back as the body.
		FeeItem feeItem = feeItemService.delete(new Long(feeItemId));
		return feeItem;
	}
	
	/**
	 * Requests to /checkCode/x reach this method rather than the /{pageIndex}/{pageSize} route,
	 * because Spring prefers the pattern with fewer URI variables.
	 */
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
	public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code){
		return feeItemService.checkDuplicateCode(code);
	}
}
