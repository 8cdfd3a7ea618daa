/*
 * Provides mark types under /api/marktype by delegating to one injected MarkTypeService. Listing,
 * lookup and the code check admit four roles; create, update and delete need ROLE_ADMIN alone.
 * Reads and writes exchange MarkType entities directly, and only the code check returns a
 * MarkTypeDto.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.MarkType;
import com.calrerix.education.dto.MarkTypeDto;
import com.calrerix.education.service.MarkTypeService;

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
@RequestMapping("/api/marktype")
public class RestMarkTypeController {

	@PersistenceContext
	private EntityManager manager;

	@Autowired
	private MarkTypeService markTypeService;

	/**
	 * A two-segment pattern; /checkCode/X still reaches checkDuplicateCode, because Spring ranks
	 * the literal segment as more specific.
	 */
	@RequestMapping(value = { "/{pageIndex}/{pageSize}" }, method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT" })
	public Page<MarkType> getList(@PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<MarkType> page = markTypeService.getList(pageIndex, pageSize);
		return page;
	}

	/**
	 * Spring binds the id straight to Long, unlike delete below, which parses a String with new
	 * Long.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = { "/{markTypeId}" }, method = RequestMethod.GET)
	public MarkType getMarkType(@PathVariable("markTypeId") Long markTypeId) {
		return markTypeService.findById(markTypeId);
	}

	@Secured({ "ROLE_ADMIN" })
	@RequestMapping(method = RequestMethod.POST)
	public MarkType saveMarkType(@RequestBody MarkType markType) {
		// The body is saved as sent, so an id inside it is passed to the service untouched.
		return markTypeService.save(markType);
	}

	@Secured({ "ROLE_ADMIN" })
	@RequestMapping(value = { "/{markTypeId}" }, method = RequestMethod.PUT)
	public MarkType updateMarkType(@RequestBody MarkType markType, @PathVariable("markTypeId") Long id) {
		// The path id is copied into the body, so the addressed record is the one saved.
		markType.setId(id);
		return markTypeService.save(markType);
	}

	@Secured({ "ROLE_ADMIN" })
	@RequestMapping(value = { "/{markTypeId}" }, method = RequestMethod.DELETE)
	public MarkType removeMarkType(@PathVariable("markTypeId") String markTypeId) {
		// new Long throws NumberFormatException on non-numeric text; the MarkType returned by
		// delete is sent back.
		MarkType MarkType = markTypeService.delete(new Long(markTypeId));
		return MarkType;
	}

	/**
	 * Admits the same roles as the read endpoints, unlike the learning-skill code check, which
	 * needs admin or education management.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = { "/checkCode/{code}" }, method = RequestMethod.GET)
	public MarkTypeDto checkDuplicateCode(@PathVariable("code") String code) {
		return markTypeService.checkDuplicateCode(code);
	}
}
