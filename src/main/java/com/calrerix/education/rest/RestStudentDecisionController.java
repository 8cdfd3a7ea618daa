/*
 * Maps /api/studentDecision to StudentDecisionService for reading, paging, saving and deleting
 * student decisions, all limited to admin and student-management roles. Ids arrive as path strings
 * and are parsed with new Long, so a non-numeric id fails with NumberFormatException before any
 * service call. Paging is a POST whose body is a StudentDecisionDto used as the filter.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentDecisionDto;
import com.calrerix.education.service.StudentDecisionService;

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
@RequestMapping(value = "/api/studentDecision")
public class RestStudentDecisionController {
	@Autowired
	private StudentDecisionService studentDecisionService;

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "/getAllByStudentId/{studentId}", method = RequestMethod.GET)
    public List<StudentDecisionDto> getAllByStudentId(@PathVariable("studentId") String studentId) {
		return studentDecisionService.getAllByStudentId(new Long(studentId));
    }

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "/getById/{id}", method = RequestMethod.GET)
    public StudentDecisionDto getById(@PathVariable("id") String id) {
		return studentDecisionService.getById(new Long(id));
    }

	/**
	 * This is a second delete route beside DELETE /{id}, and each calls its own service method and
	 * returns that method's boolean. Its path has no leading slash, which Spring still joins as
	 * /api/studentDecision/deleteByIdAndDeleteDecision/{id}.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "deleteByIdAndDeleteDecision/{id}", method = RequestMethod.DELETE)
    public boolean deleteByIdAndDeleteDecision(@PathVariable("id") String id) {
		return studentDecisionService.deleteByIdAndDeleteDecision(new Long(id));
    }

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    public boolean deleteById(@PathVariable("id") String id) {
		return studentDecisionService.deleteById(new Long(id));
    }

	/**
	 * Example: POST /api/studentDecision/0/20 with a filter body asks the service for page 0 with
	 * 20 items; whether indexes start at 0 or 1 is decided by the service.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    public Page<StudentDecisionDto> getByPage(@RequestBody StudentDecisionDto dto,@PathVariable int pageIndex, @PathVariable int pageSize) {
		return studentDecisionService.getByPage(dto, pageIndex, pageSize);
    }

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    public StudentDecisionDto saveOrUpdate(@RequestBody StudentDecisionDto studentDecisionDto) {
		return studentDecisionService.saveOrUpdate(studentDecisionDto);
    }
}
