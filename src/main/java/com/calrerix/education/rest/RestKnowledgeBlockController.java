/*
 * Exposes knowledge blocks over HTTP under /api/knowledgeblock. Each handler turns path segments
 * or a JSON body into arguments for the one injected KnowledgeBlockService and returns its result
 * as the response body. Reads, searches and the code check admit five roles; create, update and
 * delete need ROLE_ADMIN or ROLE_EDUCATION_MANAGERMENT. Paged endpoints pass pageIndex and
 * pageSize straight through, so the service decides how pages are counted, and the controller
 * keeps no state beyond the service reference.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.KnowledgeBlock;
import com.calrerix.education.dto.KnowledgeBlockDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.KnowledgeBlockService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/knowledgeblock")
public class RestKnowledgeBlockController {

	/**
	 * Injected by Spring; every handler in this controller delegates to this single service
	 * instance.
	 */
	@Autowired
	private KnowledgeBlockService knowledgeBlockService;

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/{knowledgeBlockId}" }, method = RequestMethod.GET)
	public KnowledgeBlock getKnowledgeBlock(@PathVariable("knowledgeBlockId") String knowledgeBlockId) {
		KnowledgeBlock ret = knowledgeBlockService.findById(new Long(knowledgeBlockId));
		return ret;
	}

	/**
	 * Matches only two-segment paths such as /api/knowledgeblock/0/20; a segment that is not an
	 * integer fails binding before the service runs.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/{pageIndex}/{pageSize}" }, method = RequestMethod.GET)
	public Page<KnowledgeBlock> getKnowledgeBlocks(@PathVariable int pageIndex, @PathVariable int pageSize) {
		return knowledgeBlockService.getList(pageIndex, pageSize);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/{knowledgeBlockId}" }, method = RequestMethod.PUT)
	public KnowledgeBlock updateKnowledgeBlock(@RequestBody KnowledgeBlock knowledgeBlock,
			@PathVariable("knowledgeBlockId") Long id) {
		// The path id is copied into the request body, so the addressed block is the one updated.
		knowledgeBlock.setId(id);
		// Uses the same save call as POST; the only difference is that the id comes from the path.
		return knowledgeBlockService.save(knowledgeBlock);
	}

	/**
	 * The body is saved as sent, so any id it carries reaches the service unchanged.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public KnowledgeBlock saveKnowledgeBlock(@RequestBody KnowledgeBlock knowledgeBlock) {
		return knowledgeBlockService.save(knowledgeBlock);
	}

	/**
	 * Uses the same String-to-Long parsing as the single GET, so a non-numeric id fails before
	 * delete is called; whatever delete returns becomes the response.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/{knowledgeBlockId}" }, method = RequestMethod.DELETE)
	public KnowledgeBlock removeKnowledgeBlock(@PathVariable("knowledgeBlockId") String knowledgeBlockId) {
		KnowledgeBlock knowledgeBlock = knowledgeBlockService.delete(new Long(knowledgeBlockId));
		return knowledgeBlock;
	}

	/**
	 * Shares its name with the single-block getter but is routed by the /block prefix. For
	 * example, /block/5/0/10 binds blockId 5, page 0 and size 10, and it returns DTOs rather than
	 * entities.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/block/{blockId}/{pageIndex}/{pageSize}" }, method = RequestMethod.GET)
	public Page<KnowledgeBlockDto> getKnowledgeBlock(@PathVariable Long blockId, @PathVariable int pageIndex,
			@PathVariable int pageSize) {
		return knowledgeBlockService.getKnowledgeBlock(blockId, pageIndex, pageSize);
	}

	/**
	 * The search text is a single path segment, so it cannot hold an unencoded slash. Four
	 * segments under /search bind here, and five go to the blockId overload below.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/search/{textSearch}/{pageIndex}/{pageSize}" }, method = RequestMethod.GET)
	public Page<KnowledgeBlockDto> searchKnowledgeBlock(@PathVariable("textSearch") String textSearch,
			@PathVariable int pageIndex, @PathVariable int pageSize) {
		return knowledgeBlockService.searchKnowledgeBlock(textSearch, pageIndex, pageSize);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/search/{textSearch}/{blockId}/{pageIndex}/{pageSize}" }, method = RequestMethod.GET)
	public Page<KnowledgeBlockDto> searchKnowledgeBlock(@PathVariable("textSearch") String textSearch,
			@PathVariable("blockId") Long blockId, @PathVariable int pageIndex, @PathVariable int pageSize) {
		return knowledgeBlockService.searchKnowledgeBlock(textSearch, blockId, pageIndex, pageSize);
	}

	/**
	 * Spring prefers the pattern with fewer variables, so GET /checkCode/AB1 reaches this handler.
	 * It would otherwise match /{pageIndex}/{pageSize}, where "checkCode" cannot bind as an int.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/checkCode/{code}" }, method = RequestMethod.GET)
	public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
		return knowledgeBlockService.checkDuplicateCode(code);
	}

	/**
	 * Results are scoped by knowledge program id and paged; which blocks count as eligible parents
	 * is decided by the service.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/eligible_parent/{knowledgeProgramId}/{pageIndex}/{pageSize}" }, method = RequestMethod.GET)
	public Page<KnowledgeBlockDto> getEligibleParentsByKnowledgeProgram(@PathVariable Long knowledgeProgramId,
			@PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<KnowledgeBlockDto> ret = knowledgeBlockService.getEligibleParentsByKnowledgeProgram(knowledgeProgramId,
				pageIndex, pageSize);
		return ret;
	}

	/**
	 * The literal search segment gives this path six segments, which keeps it apart from the
	 * four-segment eligible-parent listing above.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = {
			"/eligible_parent/search/{textSearch}/{knowledgeProgramId}/{pageIndex}/{pageSize}" }, method = RequestMethod.GET)
	public Page<KnowledgeBlockDto> searchEligibleParentsByKnowledgeProgram(@PathVariable String textSearch,
			@PathVariable Long knowledgeProgramId, @PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<KnowledgeBlockDto> ret = knowledgeBlockService.searchEligibleParentsByKnowledgeProgram(textSearch,
				knowledgeProgramId, pageIndex, pageSize);
		return ret;
	}

	/**
	 * Mirrors the eligible-parent listing for children, with the same program scoping and paging
	 * passed through.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = { "/eligible_children/{knowledgeProgramId}/{pageIndex}/{pageSize}" }, method = RequestMethod.GET)
	public Page<KnowledgeBlockDto> getEligibleChildrenByKnowledgeProgram(@PathVariable Long knowledgeProgramId,
			@PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<KnowledgeBlockDto> ret = knowledgeBlockService.getEligibleChildrenByKnowledgeProgram(knowledgeProgramId,
				pageIndex, pageSize);
		return ret;
	}

	/**
	 * Same shape as the eligible-parent search: text, program id, then paging, all in path order.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = {
			"/eligible_children/search/{textSearch}/{knowledgeProgramId}/{pageIndex}/{pageSize}" }, method = RequestMethod.GET)
	public Page<KnowledgeBlockDto> searchEligibleChildrenByKnowledgeProgram(@PathVariable String textSearch,
			@PathVariable Long knowledgeProgramId, @PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<KnowledgeBlockDto> ret = knowledgeBlockService.searchEligibleChildrenByKnowledgeProgram(textSearch,
				knowledgeProgramId, pageIndex, pageSize);
		return ret;
	}

}
