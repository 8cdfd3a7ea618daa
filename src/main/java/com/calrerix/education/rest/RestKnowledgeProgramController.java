/*
 * Serves knowledge-program records under /api/knowledgeprogram by forwarding path values and
 * request bodies to one injected KnowledgeProgramService. Records can be listed by program in
 * paged and unpaged forms, or as a paged tree keyed by education program id. A single record can
 * be found by its own id or by four ids together. Reads admit five roles, while save and delete
 * require ROLE_ADMIN or ROLE_EDUCATION_MANAGERMENT.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.KnowledgeProgramDto;
import com.calrerix.education.service.KnowledgeProgramService;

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
@RequestMapping("/api/knowledgeprogram")
public class RestKnowledgeProgramController {

	@Autowired
	private KnowledgeProgramService knowledgeProgramService;

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/program/{programId}/{pageIndex}/{pageSize}" }, method = RequestMethod.GET)
	public Page<KnowledgeProgramDto> getKnowledgePrograms(@PathVariable Long programId, @PathVariable int pageIndex,
			@PathVariable int pageSize) {
		return knowledgeProgramService.getListKnowledgeProgram(programId, pageIndex, pageSize);
	}

	/**
	 * This path shares the /program prefix with the paged listing but has one variable segment
	 * instead of three. So /program/7 comes here and returns the whole list without paging.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/program/{programId}" }, method = RequestMethod.GET)
	public List<KnowledgeProgramDto> getByProgram(@PathVariable Long programId) {
		return knowledgeProgramService.getByProgramId(programId);
	}

	/**
	 * All four segments must bind as Long. The entity found by the service is wrapped in a new
	 * KnowledgeProgramDto here, while the id lookup below receives a DTO from the service
	 * directly.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "getBy/{programId}/{blockId}/{parentId}/{subSpeciality}" }, method = RequestMethod.GET)
	public KnowledgeProgramDto getByProgram(@PathVariable Long programId, @PathVariable Long blockId,
			@PathVariable Long parentId, @PathVariable Long subSpeciality) {
		return new KnowledgeProgramDto(
				knowledgeProgramService.findKnowledgeProgram(programId, blockId, parentId, subSpeciality));
	}

	/**
	 * POST to /save passes the DTO as sent and returns the DTO the service produces.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/save" }, method = RequestMethod.POST)
	public KnowledgeProgramDto saveKnowledgeProgram(@RequestBody KnowledgeProgramDto dtos) {
		return knowledgeProgramService.saveKnowledgeProgram(dtos);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/{knowledgeProgramId}" }, method = RequestMethod.GET)
	public KnowledgeProgramDto getKnowledgeProgram(@PathVariable Long knowledgeProgramId) {
		KnowledgeProgramDto ret = knowledgeProgramService.findKnowledgeProgramById(knowledgeProgramId);
		return ret;

	}

	/**
	 * The id is parsed from text with new Long, so a non-numeric segment throws before the service
	 * runs. The boolean from the service is returned unchanged.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/delete/{knowledgeProgramId}" }, method = RequestMethod.DELETE)
	public boolean removeKnowledgeProgram(@PathVariable("knowledgeProgramId") String knowledgeProgramId) {
		boolean check = knowledgeProgramService.removeKnowledgeProgram(new Long(knowledgeProgramId));
		return check;
	}

	/**
	 * The education program id and paging go straight to the service, which builds the tree page.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/tree/{educationProgramId}/{pageIndex}/{pageSize}" }, method = RequestMethod.GET)
	public Page<KnowledgeProgramDto> getTreeKnowledgeProgram(@PathVariable Long educationProgramId,
			@PathVariable int pageIndex, @PathVariable int pageSize) {
		return knowledgeProgramService.getTreeKnowledgeProgram(educationProgramId, pageIndex, pageSize);
	}

}
