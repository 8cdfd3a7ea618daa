/*
 * Serves subject exam types under /api/subject_exam_type, mapping paged listing, single lookup,
 * create, update, delete and a code check onto SubjectExamTypeService. Reads and the code check
 * admit admin, student, user and student-management roles, while create, update and delete require
 * ROLE_ADMIN alone. Responses are SubjectExamTypeDto objects, built by the service or, for a
 * single lookup, by wrapping the entity here.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.SubjectExamType;
import com.calrerix.education.dto.SubjectExamTypeDto;
import com.calrerix.education.service.SubjectExamTypeService;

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
@RequestMapping("/api/subject_exam_type")
public class RestSubjectExamTypeController {
	@PersistenceContext
	private EntityManager manager;
	@Autowired
	private SubjectExamTypeService subjectExamTypeService;
	/**
	 * Page arguments are taken from the path and passed unchanged to getAllToDto.
	 */
	@RequestMapping(value = "/{pageIndex}/{pageSize}",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT"})
	public Page<SubjectExamTypeDto> getList(@PathVariable int pageIndex, @PathVariable int pageSize){
		Page<SubjectExamTypeDto> page = subjectExamTypeService.getAllToDto(pageIndex, pageSize);
		return page;
	}
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{id}",method = RequestMethod.GET)
	public SubjectExamTypeDto getSubjectExamType(@PathVariable("id")Long id){
		// The service returns the entity, and the DTO constructor turns it into the response body.
		SubjectExamType set = subjectExamTypeService.findById(id);
		return new SubjectExamTypeDto(set);
	}
	@Secured("ROLE_ADMIN")
	@RequestMapping(method = RequestMethod.POST)
	public  SubjectExamTypeDto saveSubjectExamType(@RequestBody SubjectExamTypeDto dto){
		return subjectExamTypeService.create(dto);
	}
	/**
	 * The DTO and the path id go together to saveOrUpdate, which decides whether a row is created
	 * or changed.
	 */
	@Secured("ROLE_ADMIN")
	@RequestMapping(value = "/{id}",method = RequestMethod.PUT)
	public SubjectExamTypeDto updateSubjectExamType(@RequestBody SubjectExamTypeDto dto,@PathVariable("id")Long id){
		return  subjectExamTypeService.saveOrUpdate(dto,id);
	}
	@Secured("ROLE_ADMIN")
	@RequestMapping(value = "/{id}",method = RequestMethod.DELETE)
	public SubjectExamTypeDto removeSubjectExamType(@PathVariable("id")String id){
		SubjectExamTypeDto subjectExamType =subjectExamTypeService.deleteSubjectExamType(new Long(id));
		return subjectExamType;
	}

	/**
	 * Returns whatever DTO the service produces for the code; the duplicate decision is made
	 * there.
	 */
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/checkCode/{code}",method = RequestMethod.GET)
	public SubjectExamTypeDto checkDuplicateCode(@PathVariable("code")String code){
		return subjectExamTypeService.checkDuplicateCode(code);
	}
}
