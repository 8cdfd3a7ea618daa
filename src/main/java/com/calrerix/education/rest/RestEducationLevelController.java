/*
 * Returns education levels as entities rather than DTOs, through paged listing, lookup by id,
 * create, update, delete and a duplicate-code check. Writes need admin or education management,
 * while reads are also open to students, general users and student management. Every handler
 * delegates to EducationLevelService.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.EducationLevel;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.EducationLevelService;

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

/**
 * Education level endpoints under /api/educationlevel.
 */
@RestController
@RequestMapping(value = "/api/educationlevel")
public class RestEducationLevelController {
	@PersistenceContext
	private EntityManager manager;

	@Autowired
	private EducationLevelService educationLevelService;

	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT" })
	public Page<EducationLevel> getList(@PathVariable int pageIndex, @PathVariable int pageSize) {
		// This paged listing is the only route that also admits financial-management callers, and
		// the page of entities is returned directly.
		Page<EducationLevel> page = educationLevelService.getList(pageIndex, pageSize);
		return page;
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{educationLevelId}", method = RequestMethod.GET)
	public EducationLevel getEducationLevel(@PathVariable("educationLevelId") Long educationLevelId) {
		// The id binds to Long from the path, and the entity returned by the service is serialized
		// as the body.
		return educationLevelService.findById(educationLevelId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public EducationLevel saveEducationLevel(@RequestBody EducationLevel educationLevel) {
		// This POST and the PUT below end in the same save call, but here any id carried in the
		// body is left untouched.
		return educationLevelService.save(educationLevel);
	}

	/**
	 * The path id is set on the body, so the addressed education level is the one saved.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{educationLevelId}", method = RequestMethod.PUT)
	public EducationLevel updateEducationLevel(@RequestBody EducationLevel educationLevel,
			@PathVariable("educationLevelId") Long educationLevelId) {
		// A PUT to /api/educationlevel/7 whose body says id 3 is saved with id 7.
		educationLevel.setId(educationLevelId);
		return educationLevelService.save(educationLevel);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{educationLevelId}", method = RequestMethod.DELETE)
	public EducationLevel removeEducationLevel(@PathVariable("educationLevelId") String educationLevelId) {
		// The path text is parsed with new Long, so non-numeric input throws
		// NumberFormatException, and the entity returned by the delete call becomes the response.
		EducationLevel educationLevel = educationLevelService.delete(new Long(educationLevelId));
		return educationLevel;
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
	public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
		// The code to test travels as a path segment, and the answer comes back as the
		// ViewCheckDuplicateCodeDto that the service builds.
		return educationLevelService.checkDuplicateCode(code);
	}
}
