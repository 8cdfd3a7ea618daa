/*
 * Serves create, read, update and delete for voucher detail records under
 * /api/educationvoucherdetail, passing each request to EducationVoucherDetailService and returning
 * the domain entity itself rather than a DTO. Every endpoint requires ROLE_ADMIN or
 * ROLE_FINANCIAL_MANAGERMENT. Create and update go through the same service save call; update
 * differs only in first copying the path id onto the body.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.service.EducationVoucherDetailService;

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
@RequestMapping({"/api/educationvoucherdetail"})
public class RestEducationVoucherDetailController {
	@PersistenceContext
	private EntityManager manager;
	@Autowired
	private EducationVoucherDetailService educationVoucherDetailService;

	@RequestMapping(value="/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public Page<EducationVoucherDetail> getList(@PathVariable  int pageIndex, @PathVariable int pageSize){
		// Returns a page of entities; the service decides how pageIndex and pageSize are
		// interpreted.
		Page<EducationVoucherDetail>page= educationVoucherDetailService.getList(pageIndex, pageSize);
		return page;
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/{educationVoucherDetailId}",method = RequestMethod.GET)
	public EducationVoucherDetail getEducationVoucherDetail(@PathVariable("educationVoucherDetailId") Long educationVoucherDetailId) {
		// The service's findById result is returned directly, so its behaviour for an unknown id
		// determines the response.
		return educationVoucherDetailService.findById(educationVoucherDetailId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(method =RequestMethod.POST)
	public EducationVoucherDetail saveEducationVoucherDetail(@RequestBody EducationVoucherDetail educationVoucherDetail) {
		// POST body is saved as received, with any id it carries left in place.
		return educationVoucherDetailService.save(educationVoucherDetail);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value ="/{educationVoucherDetailId}",method = RequestMethod.PUT)
	public EducationVoucherDetail updateEducationVoucherDetail(@RequestBody EducationVoucherDetail educationVoucherDetail, @PathVariable("educationVoucherDetailId") Long educationVoucherDetailId) {
		// The path id overwrites any id in the body, so the record named in the URL is the one
		// passed to save.
		educationVoucherDetail.setId(educationVoucherDetailId);
		return (EducationVoucherDetail)this.educationVoucherDetailService.save(educationVoucherDetail);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value ="/{educationVoucherDetailId}",method = RequestMethod.DELETE)
	public EducationVoucherDetail removeEducationVoucherDetail(@PathVariable("educationVoucherDetailId") String educationVoucherDetailId) {
		// The id arrives as a String and is converted with new Long, so non-numeric text such as
		// "abc" throws NumberFormatException before the service is reached.
		EducationVoucherDetail educationVoucherDetail = (EducationVoucherDetail)this.educationVoucherDetailService.delete(new Long(educationVoucherDetailId));
		return educationVoucherDetail;
	}
}
