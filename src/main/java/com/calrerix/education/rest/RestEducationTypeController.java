/*
 * Provides list, read, create, update, delete and code-duplicate checks for EducationType over
 * REST under /api/educationtype. It passes the entity itself in and out rather than a DTO, and
 * delegates each call to EducationTypeService. Reads accept several roles, while writes need
 * ROLE_ADMIN or ROLE_EDUCATION_MANAGERMENT.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.EducationType;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.EducationTypeService;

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
@RequestMapping(value = "/api/educationtype")
public class RestEducationTypeController {
	@PersistenceContext
	private EntityManager manager;
	@Autowired
	private EducationTypeService educationtypeService;

	/**
	 * Hàm lấy danh sách hệ đào tạo ,có page
	 * 
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT" })
	public Page<EducationType> getList(@PathVariable int pageIndex, @PathVariable int pageSize) {
		// Entities are returned as they are, so the JSON mirrors how EducationType itself
		// serializes.
		Page<EducationType> page = educationtypeService.getList(pageIndex, pageSize);
		return page;
	}


	/**
	 * This single-item read omits ROLE_FINANCIAL_MANAGERMENT, which the paged list accepts.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"
			})
	@RequestMapping(value = "/{educationTypeId}", method = RequestMethod.GET)
	public EducationType getEducationType(@PathVariable("educationTypeId") Long educationTypeId) {
		return educationtypeService.findById(educationTypeId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public EducationType saveEducationType(@RequestBody EducationType educationType) {
		// Create and update both go through save. Here the body's id, if any, is passed through
		// unchanged, while update overwrites it from the path.
		return educationtypeService.save(educationType);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{educationTypeId}", method = RequestMethod.PUT)
	public EducationType updateEducationType(@RequestBody EducationType educationType,
			@PathVariable("educationTypeId") Long educationTypeId) {
		// The path id is set on the entity, so the addressed row is the one written.
		educationType.setId(educationTypeId);
		return educationtypeService.save(educationType);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{educationTypeId}", method = RequestMethod.DELETE)
	public EducationType removeEducationType(@PathVariable("educationTypeId") String educationTypeId) {
		// The String path id is parsed with new Long, so a non-numeric value throws
		// NumberFormatException before the service runs. The entity returned by delete is the
		// response.
		EducationType educationType = educationtypeService.delete(new Long(educationTypeId));
		return educationType;
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
	public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
		// The literal checkCode segment outranks /{pageIndex}/{pageSize} for two-segment GETs, so
		// the word checkCode is never read as a page index.
		return educationtypeService.checkDuplicateCode(code);
	}

}
