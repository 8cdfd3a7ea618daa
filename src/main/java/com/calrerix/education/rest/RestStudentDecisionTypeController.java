/*
 * Serves CRUD and listing for student decision types under /api/studentDecisionType, limited to
 * admin and student-management roles. Most calls go through StudentDecisionTypeService, but the
 * full list is read straight from StudentDecisionTypeRepository. String ids are parsed with new
 * Long, which throws NumberFormatException on non-numeric input.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentDecisionTypeDto;
import com.calrerix.education.repository.StudentDecisionTypeRepository;
import com.calrerix.education.service.StudentDecisionTypeService;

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
@RequestMapping(value = "/api/studentDecisionType")
public class RestStudentDecisionTypeController {
	@Autowired
	private StudentDecisionTypeService studentDecisionTypeService;
	
	@Autowired
	private StudentDecisionTypeRepository studentDecisionTypeRepository;

	/**
	 * The two path variables separate this route from the single-id GET:
	 * /api/studentDecisionType/0/10 pages, while /api/studentDecisionType/7 fetches type 7.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public Page<StudentDecisionTypeDto> getByPage(@PathVariable int pageIndex, @PathVariable int pageSize) {
		return studentDecisionTypeService.getByPage(pageIndex, pageSize);
    }
	
	/**
	 * Spring matches the literal /getAll ahead of the /{studentDecisionTypeId} pattern, so this
	 * request is not parsed as an id. The method reuses the name getByPage but returns an unpaged
	 * list.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "/getAll", method = RequestMethod.GET)
    public List<StudentDecisionTypeDto> getByPage() {
		return studentDecisionTypeRepository.getAll();
    }

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "/{studentDecisionTypeId}", method = RequestMethod.GET)
    public StudentDecisionTypeDto getById(@PathVariable("studentDecisionTypeId") String studentDecisionTypeId) {
		return studentDecisionTypeService.getById(new Long(studentDecisionTypeId));
    }
	
	/**
	 * One endpoint both creates and updates; the service decides from the DTO which one happens.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/save", method = RequestMethod.POST)
    public StudentDecisionTypeDto saveOrUpdate(@RequestBody StudentDecisionTypeDto studentDecisionTypeDto) {
		return studentDecisionTypeService.saveOrUpdate(studentDecisionTypeDto);
    }
	
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "/{studentDecisionTypeId}", method = RequestMethod.DELETE)
    public boolean deleteById(@PathVariable("studentDecisionTypeId") String studentDecisionTypeId) {
		return studentDecisionTypeService.deleteById(new Long(studentDecisionTypeId));
    }
}
