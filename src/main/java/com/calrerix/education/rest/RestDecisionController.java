/*
 * Exposes decision records under /api/decision so that admin or student-management callers can
 * fetch, page, delete and save decisions, save one tied to a student, and attach a list of
 * students to a decision. Each handler parses string path ids into Long values and hands the work
 * to DecisionService. Most handlers wrap the service result in a DecisionDto or
 * StudentDecisionDto, while the page endpoint returns the service's page as it is.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.Decision;
import com.calrerix.education.dto.DecisionDto;
import com.calrerix.education.dto.StudentDecisionDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.service.DecisionService;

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
@RequestMapping(value = "/api/decision")
public class RestDecisionController {

	@Autowired
	private DecisionService decisionService;

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public DecisionDto getById(@PathVariable("id") String id) {
		// new Long parses the path text as a decimal long, so a non-numeric id such as "abc"
		// throws NumberFormatException before the service is called.
		return new DecisionDto(decisionService.findById(new Long(id)));
	}

	/**
	 * Two path segments keep this route apart from the one-segment /{id} lookup and delete, so
	 * /api/decision/2/20 lands here while /api/decision/20 goes to getById.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<DecisionDto> getPage(@PathVariable int pageIndex, @PathVariable int pageSize) {
		return decisionService.getListByPage(pageIndex, pageSize);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public boolean deleteById(@PathVariable("id") String id) {
		// The service's boolean is returned as the response body, and the id is parsed the same
		// way as in getById.
		return decisionService.deleteById(new Long(id));
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public DecisionDto saveOrUpdate(@RequestBody DecisionDto decisionDto) {
		return new DecisionDto(decisionService.saveOrUpdate(decisionDto));
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/saveOrUpdateByStudentId/{studentId}", method = RequestMethod.POST)
	public StudentDecisionDto saveOrUpdateByStudentId(@PathVariable("studentId") String studentId,
			@RequestBody DecisionDto decisionDto) {
		// The student id comes from the path and the decision fields from the JSON body, and the
		// result is wrapped in a StudentDecisionDto, so the response shape differs from plain
		// saveOrUpdate.
		return new StudentDecisionDto(decisionService.saveOrUpdateByStudentId(new Long(studentId), decisionDto));
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/addListStudentInDecision/{decisionId}", method = RequestMethod.POST)
	public DecisionDto addListStudentInDecision(@PathVariable("decisionId") String decisionId,
			@RequestBody List<StudentDto> listStudent) {
		// The whole JSON array of students is passed in a single call, and whatever the service
		// returns is wrapped again as a DecisionDto.
		return new DecisionDto(decisionService.addListStudentInDecision(new Long(decisionId), listStudent));
	}
}
