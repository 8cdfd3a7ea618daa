/*
 * Maintains education fee configurations under /api/educationfeeconfig: fetch one, create, update,
 * delete, a filtered page search, and copy the configurations of one semester and registration
 * period to another. Reading a single configuration is allowed to several management roles, but
 * every other operation needs admin or financial management. Each handler forwards its body and
 * path values to EducationFeeConfigService and returns the DTO or page that it produces.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.EducationFeeConfigDto;
import com.calrerix.education.service.EducationFeeConfigService;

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
@RequestMapping(value = "/api/educationfeeconfig")
public class RestEducationFeeConfigController {
	@PersistenceContext
	private EntityManager manager;

	@Autowired
	private EducationFeeConfigService educationFeeConfigService;

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT",
			"ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{educationFeeConfigId}", method = RequestMethod.GET)
	public EducationFeeConfigDto getEducationFeeConfig(
			@PathVariable("educationFeeConfigId") Long educationFeeConfigId) {
		// Spring binds the id straight to Long here, unlike the delete handler, which parses a
		// String.
		return educationFeeConfigService.getEducationFeeConfig(educationFeeConfigId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public EducationFeeConfigDto createEducationFeeConfig(@RequestBody EducationFeeConfigDto educationFeeConfig) {
		// POST on the bare base path creates a configuration, while PUT with an id in the path
		// updates one.
		return educationFeeConfigService.createEducationFeeConfig(educationFeeConfig);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/{educationFeeConfigId}", method = RequestMethod.PUT)
	public EducationFeeConfigDto updateEducationFeeConfig(@RequestBody EducationFeeConfigDto educationFeeConfig,
			@PathVariable("educationFeeConfigId") Long educationFeeConfigId) {
		// The path id is passed beside the body rather than set on it, so the body reaches the
		// service exactly as sent.
		return educationFeeConfigService.updateEducationFeeConfig(educationFeeConfig, educationFeeConfigId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/{educationFeeConfigId}", method = RequestMethod.DELETE)
	public EducationFeeConfigDto removeEducationFeeConfig(
			@PathVariable("educationFeeConfigId") String educationFeeConfigId) {
		// new Long turns the path text into the id, so non-numeric text raises
		// NumberFormatException, and the DTO returned by the service becomes the response body.
		EducationFeeConfigDto EducationFeeConfig = educationFeeConfigService
				.removeEducationFeeConfig(new Long(educationFeeConfigId));
		return EducationFeeConfig;
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/getPage/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<EducationFeeConfigDto> getPage(@RequestBody EducationFeeConfigDto dto,
			@PathVariable("pageIndex") int pageIndex, @PathVariable("pageSize") int pageSize) {
		// POST lets the filter travel as an EducationFeeConfigDto body while paging stays in the
		// path. For example, /getPage/1/20 passes index 1 and size 20 together with the filter.
		return educationFeeConfigService.findByPage(dto, pageIndex, pageSize);
	}

	@RequestMapping(value = "coppyEducationFeeConfig/{fromSemesterId}/{fromRegisterPeriodId}/{toSemesterId}/{toRegisterPeriodId}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public EducationFeeConfigDto coppyStudent(@PathVariable Long fromSemesterId,
			@PathVariable Long fromRegisterPeriodId, @PathVariable Long toSemesterId,
			@PathVariable Long toRegisterPeriodId) {
		// The four path ids give the source semester and registration period, then the target
		// pair, in that order. The path has no leading slash and is still joined to the base
		// mapping.
		return educationFeeConfigService.coppyEducationFeeConfig(fromSemesterId, fromRegisterPeriodId, toSemesterId,
				toRegisterPeriodId);
	}
}
