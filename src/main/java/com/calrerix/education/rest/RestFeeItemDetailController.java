/*
 * Exposes fee item details under /api/fee_item_detail through FeeItemDetailService. Reads and
 * writes exchange FeeItemDetailDto, but delete returns the FeeItemDetail entity. Create and update
 * call separate service methods, and update passes the path id next to the body instead of copying
 * it into the body. Writes and deletes are limited to ROLE_ADMIN, ROLE_STUDENT_MANAGERMENT and
 * ROLE_FINANCIAL_MANAGERMENT.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.FeeItemDetail;
import com.calrerix.education.dto.FeeItemDetailDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.FeeItemDetailService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/fee_item_detail")
public class RestFeeItemDetailController {

	@Autowired
	private FeeItemDetailService feeItemDetailService;
	
	@Secured({"ROLE_ADMIN" , "ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/{feeItemDetailId}", method = RequestMethod.GET)
	public FeeItemDetailDto getFeeItemDetail(@PathVariable("feeItemDetailId") String feeItemDetailId) {
		// The id is a String path variable converted with new Long, so a non-numeric value fails
		// with NumberFormatException rather than a binding error.
		return feeItemDetailService.getById(new Long(feeItemDetailId));
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<FeeItemDetailDto> getListFeeItemDetail(@PathVariable int pageIndex, @PathVariable int pageSize) {
		// Both segments must parse as int. /checkCode/{code} is routed to its own method, because
		// Spring ranks its literal segment higher.
		return feeItemDetailService.getListFeeItemDetail(pageIndex, pageSize);
	}

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/{feeItemDetailId}", method = RequestMethod.DELETE)
	public FeeItemDetail removeFeeItemDetail(@PathVariable("feeItemDetailId") String feeItemDetailId) {
		// Uses the same String-to-Long conversion as the read. The response is the deleted entity
		// itself, not a DTO.
		FeeItemDetail feeItemDetail = feeItemDetailService.delete(new Long(feeItemDetailId));
		return feeItemDetail;
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
	public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code){
		return feeItemDetailService.checkDuplicateCode(code);
	}
	
	@Secured({"ROLE_ADMIN" , "ROLE_STUDENT_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(method = RequestMethod.POST)
	public FeeItemDetailDto createFeeItemDetail(@RequestBody FeeItemDetailDto feeItemDetail) {
		return feeItemDetailService.createFeeItemDetail(feeItemDetail);
	}

	@Secured({"ROLE_ADMIN" , "ROLE_STUDENT_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/{feeItemDetailId}", method = RequestMethod.PUT)
	public FeeItemDetailDto updateFeeItemDetail(@RequestBody FeeItemDetailDto feeItemDetail, @PathVariable("feeItemDetailId") Long feeItemDetailId) {
		// The id is not copied into the DTO here; updateFeeItemDetail receives it as a separate
		// argument.
		return feeItemDetailService.updateFeeItemDetail(feeItemDetail,feeItemDetailId);
	}
}
