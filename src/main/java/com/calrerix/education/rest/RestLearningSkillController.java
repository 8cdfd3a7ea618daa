/*
 * Handles learning skills under /api/learningskill, forwarding each request to one injected
 * LearningSkillService. Create, update and delete wrap the service's LearningSkill in a
 * LearningSkillDto before replying, while the single GET returns the entity itself. Writes and the
 * code check need ROLE_ADMIN or ROLE_EDUCATION_MANAGERMENT. The paged listing also admits
 * ROLE_FINANCIAL_MANAGERMENT.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.LearningSkill;
import com.calrerix.education.dto.LearningSkillDto;
import com.calrerix.education.service.LearningSkillService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/learningskill")
public class RestLearningSkillController {

	@Autowired
	private LearningSkillService learningSkillService;

	/**
	 * This is the only handler here that admits ROLE_FINANCIAL_MANAGERMENT. A request to
	 * /checkCode/X is routed to checkDuplicateCode instead, because Spring prefers the pattern
	 * with fewer variables.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_EDUCATION_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = { "/{pageIndex}/{pageSize}" }, method = RequestMethod.GET)
	public Page<LearningSkillDto> getLearningSkill(@PathVariable int pageIndex, @PathVariable int pageSize) {
		return learningSkillService.getAllToDto(pageIndex, pageSize);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/{learningSkillId}" }, method = RequestMethod.GET)
	public LearningSkill getLearningSkill(@PathVariable("learningSkillId") String learningSkillId) {
		// new Long parses the path text, so a non-numeric id throws NumberFormatException before
		// the lookup.
		LearningSkill learningSkill = learningSkillService.findById(new Long(learningSkillId));
		return learningSkill;
	}

	@RequestMapping(value = { "/checkHasSubjectLearningSkill/{learningSkillId}" }, method = RequestMethod.GET)
	public Boolean checkHasSubjectLearningSkill(@PathVariable("learningSkillId") String learningSkillId) {
		// Uses the same String-to-Long parsing; the Boolean from the service is returned as is.
		return learningSkillService.checkHasSubjectLearningSkill(new Long(learningSkillId));
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public LearningSkillDto saveLearningSkill(@RequestBody LearningSkill learningSkill) {
		// The saved entity becomes a DTO here, so the reply has the same shape as update and
		// delete.
		return new LearningSkillDto(learningSkillService.save(learningSkill));
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/{learningSkillId}" }, method = RequestMethod.PUT)
	public LearningSkillDto updateLearningSkill(@RequestBody LearningSkill learningSkill,
			@PathVariable("learningSkillId") Long id) {
		// The path id is applied to the body before it is saved.
		learningSkill.setId(id);
		return new LearningSkillDto(learningSkillService.save(learningSkill));
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/{learningSkillId}" }, method = RequestMethod.DELETE)
	public LearningSkillDto removeLearningSkill(@PathVariable("learningSkillId") String learningSkillId) {
		LearningSkill learningSkill = learningSkillService.delete(new Long(learningSkillId));
		// The entity returned by delete is wrapped in a DTO, and the constructor receives whatever
		// the service returned.
		return new LearningSkillDto(learningSkill);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/checkCode/{code}" }, method = RequestMethod.GET)
	public LearningSkillDto checkDuplicateCode(@PathVariable("code") String code) {
		return learningSkillService.checkDuplicateCode(code);
	}
}
