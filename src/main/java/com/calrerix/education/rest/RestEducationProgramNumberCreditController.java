/*
 * Handles education-program credit-count records under /api/educationprogram_numbercredit through
 * paged listing, lookup, creation, filtered search as a page or a full list, and deletion. Reads
 * by page or by id also admit student management, but create, search and delete require admin or
 * education management. Every handler passes its inputs to EducationProgramNumberCreditService and
 * returns the DTOs it builds.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.EducationProgramNumberCreditDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.service.EducationProgramNumberCreditService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/educationprogram_numbercredit")
public class RestEducationProgramNumberCreditController {

	@Autowired
	private EducationProgramNumberCreditService educationProgramNumberCreditService;

	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
	public Page<EducationProgramNumberCreditDto> getList(@PathVariable int pageIndex, @PathVariable int pageSize) {
		// Two path segments separate this route from the one-segment lookup and delete, so /0/10
		// lists records while /10 fetches record 10.
		Page<EducationProgramNumberCreditDto> page = educationProgramNumberCreditService
				.getListEducationProgramNumberCredit(pageIndex, pageSize);
		return page;
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{educationprogramId}", method = RequestMethod.GET)
	public EducationProgramNumberCreditDto getEducationProgramNumberCredit(
			@PathVariable("educationprogramId") Long educationprogramId) {
		// The path value is bound to Long and passed as the only key of the lookup.
		return educationProgramNumberCreditService.getEducationProgramNumberCredit(educationprogramId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public EducationProgramNumberCreditDto saveEducationProgramNumberCredti(
			@RequestBody EducationProgramNumberCreditDto dto) {
		// This handler always calls the service's create method, and the controller maps no update
		// verb.
		return educationProgramNumberCreditService.createEducationProgramNumberCredit(dto);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/getPageBySearch/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<EducationProgramNumberCreditDto> getPageBySearch(@RequestBody SearchObjectDto dto,
			@PathVariable("pageIndex") int pageIndex, @PathVariable("pageSize") int pageSize) {
		// The same SearchObjectDto filter feeds both this paged search and the unpaged list below,
		// so one body shape serves both routes.
		return educationProgramNumberCreditService.searchPage(dto, pageIndex, pageSize);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/getListBySearch", method = RequestMethod.POST)
	public List<EducationProgramNumberCreditDto> getListBySearch(@RequestBody SearchObjectDto dto) {
		// Every match comes back as one list with no paging, so the size of the result depends
		// only on the filter.
		return educationProgramNumberCreditService.getList(dto);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{educationprogramId}", method = RequestMethod.DELETE)
	public EducationProgramNumberCreditDto remove(
			@PathVariable("educationprogramId") Long educationprogramId) {
		// This DELETE shares its path with the GET lookup, the id binds straight to Long, and the
		// DTO returned by the service becomes the body.
		return educationProgramNumberCreditService.deleteEducationProgramNumberCredit(educationprogramId);
	}
}
