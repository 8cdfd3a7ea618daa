/*
 * Exposes exam types over REST under /api/examtype, with each handler passing its request straight
 * to ExamTypeService and returning the result as the JSON body. Reads (the full list, one page and
 * one record) are open to five roles. Create, update, delete and the code check need ROLE_ADMIN or
 * ROLE_EDUCATION_MANAGERMENT, and @Secured enforces this before the method body runs. Create and
 * update share saveExamType and differ only in where the id comes from.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.ExamType;
import com.calrerix.education.dto.ExamTypeDto;
import com.calrerix.education.service.ExamTypeService;

import java.util.List;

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
@RequestMapping("/api/examtype")
public class RestExamTypeController {
	@PersistenceContext private EntityManager manager;
	
	@Autowired
	private ExamTypeService examTypeService;
	/**
	 * The literal /all path ranks above the /{examTypeId} pattern in Spring's matching, so this
	 * route is never read as an id.
	 */
	@RequestMapping(value = "/all", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})	
	public List<ExamTypeDto> getAll(){
		List<ExamTypeDto> list = examTypeService.getAll();
		return list;
	}

	/**
	 * The two path segments keep this route apart from the single-segment id routes, and both
	 * values go to the service unchanged.
	 */
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public Page<ExamTypeDto> getList(@PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<ExamTypeDto> page = examTypeService.getByPage(pageIndex, pageSize);
		return page;
	}

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{examTypeId}", method = RequestMethod.GET)
	public ExamTypeDto getExamType(@PathVariable("examTypeId") Long examTypeId) {
		ExamTypeDto et = examTypeService.findId(examTypeId); 
		return et;
		
	}

	@Secured({"ROLE_ADMIN" ,"ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(method = RequestMethod.POST)
	public Boolean saveExamType(@RequestBody ExamTypeDto examType) {
		return examTypeService.saveExamType(examType);
	}

	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{examTypeId}", method = RequestMethod.PUT)
	public Boolean updateExamType(@RequestBody ExamTypeDto examType, @PathVariable("examTypeId") Long examTypeId) {
		// The path id overwrites any id sent in the body, so the URL alone chooses which record
		// the shared save call receives.
		examType.setId(examTypeId);
		return examTypeService.saveExamType(examType);
	}

	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{examTypeId}", method = RequestMethod.DELETE)
	public ExamTypeDto removeExamType(@PathVariable("examTypeId") String examTypeId) {
		// The id arrives as a String and is converted with new Long, so a non-numeric value throws
		// NumberFormatException before the service runs. The deleted entity comes back wrapped in
		// an ExamTypeDto.
		ExamType examType = examTypeService.delete(new Long(examTypeId));
		return new ExamTypeDto(examType);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
	public ExamTypeDto checkDuplicateCode(@PathVariable("code") String code){
		return examTypeService.checkDuplicateCode(code);
	}
}
