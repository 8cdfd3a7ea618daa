/*
 * Exposes create, update, paged and full listing, parent listing, lookup and delete endpoints for
 * student private documents under /api/studentprivatedocument. Each endpoint is open to ROLE_ADMIN
 * and the financial, exam, student and education management roles. Every request is passed
 * straight to StudentPrivateDocumentService.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentPrivateDocumentDto;
import com.calrerix.education.service.StudentPrivateDocumentService;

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
@RequestMapping("/api/studentprivatedocument")
public class RestStudentPrivateDocumentController{
	@Autowired
	private StudentPrivateDocumentService studentPrivateDocumentService;
	
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value="/create", method = RequestMethod.POST)
	public StudentPrivateDocumentDto createStudentPrivateDocument(@RequestBody StudentPrivateDocumentDto dto){
		// Create and update share saveStudentPrivateDocument; create passes null as the id, while
		// update passes the id from the path.
		return studentPrivateDocumentService.saveStudentPrivateDocument(dto,null);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/update/{id}" , method = RequestMethod.PUT)
	public StudentPrivateDocumentDto updateStudentPrivateDocument(@RequestBody StudentPrivateDocumentDto dto, @PathVariable("id") Long id) {
		return studentPrivateDocumentService.saveStudentPrivateDocument(dto, id);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/get/page/{pageIndex}/{pageSize}",method = RequestMethod.GET)
	public Page<StudentPrivateDocumentDto> getPageStudentPrivateDocument(@PathVariable("pageIndex") int pageIndex, @PathVariable("pageSize") int pageSize) {
		// pageIndex and pageSize go to the service as given; this is the only paged listing in
		// this controller.
		return studentPrivateDocumentService.getPageStudentPrivateDocument(pageIndex,pageSize);
	}
		
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value="/getAllStudentPrivateDocument", method = RequestMethod.GET)
	public List<StudentPrivateDocumentDto> getAllStudentPrivateDocument() {
		// Unpaged: returns every document the service lists.
		return studentPrivateDocumentService.getAllStudentPrivateDocument();
	}
		
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value="/getListParent", method = RequestMethod.GET)
	public List<StudentPrivateDocumentDto> getListParent() {
		// Which documents count as parents is decided by the service's getListParent, not here.
		return studentPrivateDocumentService.getListParent();
	}
	
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value="/get/{id}",method = RequestMethod.GET)
	public StudentPrivateDocumentDto  getStudentPrivateDocumentById(@PathVariable("id") Long id) {
		// Id is bound as Long, so a non-numeric segment fails during request binding.
		return studentPrivateDocumentService.getStudentPrivateDocumentById(id);
	}

	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value="/delete/{id}",method = RequestMethod.DELETE)
	public StudentPrivateDocumentDto deleteStudentPrivateDocumentById(@PathVariable("id") Long id) {
		// Delete has its own /delete/{id} path and returns the DTO that the service gives back.
		return studentPrivateDocumentService.deleteStudentPrivateDocumentById(id);
	}
	
}
