/*
 * Provides get, search, save, delete and locking endpoints for student graduate-conditional
 * records, all limited to admin or student-management roles. Each handler delegates to
 * StudentGraduateConditionalService. Only delete builds a DTO itself, from the domain entity the
 * service returns; the others return the service's DTOs directly. Ids arrive either as path
 * strings parsed with new Long or as typed Long path variables.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.StudentGraduateConditional;
import com.calrerix.education.dto.StudentGraduateConditionalDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.service.StudentGraduateConditionalService;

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
@RequestMapping(value = "/api/Student_graduate_conditional")
public class RestStudentGraduateConditionalController {
	/**
	 * Shared by every handler in this controller.
	 */
	@Autowired
	private StudentGraduateConditionalService studentGraduateConditionalService;

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{studentCriteriaId}", method = RequestMethod.GET)
	public StudentGraduateConditionalDto getStudentCriteria(@PathVariable("studentCriteriaId") String studentCriteriaId) {
		// new Long parses the path text in base 10. Non-numeric text such as "12a" throws
		// NumberFormatException inside the handler before the service is reached.
		return studentGraduateConditionalService.findStudentCriteriaById(new Long(studentCriteriaId));
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/search", method = RequestMethod.POST)
	public Page<StudentGraduateConditionalDto> getPageStudentCriteria(@RequestBody SearchStudentDto searchDto) {
		// The URL carries no page numbers, so everything the service needs comes from the JSON
		// body.
		return studentGraduateConditionalService.getPageBy(searchDto);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public StudentGraduateConditionalDto saveStudentCriteria(@RequestBody StudentGraduateConditionalDto studentCriteria) {
		// One POST mapping serves both create and update. The service's return value replaces the
		// argument, so the response shows what the service produced rather than what the client
		// sent.
		studentCriteria = studentGraduateConditionalService.createUpdateStudentCriteria(studentCriteria);
		return studentCriteria;
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{studentCriteriaId}", method = RequestMethod.DELETE)
	public StudentGraduateConditionalDto removeStudentCriteriaDto(@PathVariable("studentCriteriaId") String studentCriteriaId) {
		// Same string-to-Long parsing as the GET by id. The service hands back the domain entity,
		// and the DTO constructor turns it into the response shape.
		StudentGraduateConditional temp = studentGraduateConditionalService.delete(new Long(studentCriteriaId));
		return new StudentGraduateConditionalDto(temp);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/approvalListStudent", method = RequestMethod.POST)
	public List<StudentGraduateConditionalDto> approvalListStudent(@RequestBody SearchStudentDto searchDto) {
		// Returns a plain List, unpaged, for the same SearchStudentDto criteria used by /search.
		return studentGraduateConditionalService.approvalListStudent(searchDto);
	}
	
	/**
	 * lock
	 * @param isLock
	 * @return
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/updateLock/{studentCriteriaId}/{isLock}", method = RequestMethod.GET)
	public StudentGraduateConditionalDto updateLock(@PathVariable("studentCriteriaId") Long studentCriteriaId,
			@PathVariable("isLock") boolean isLock) {
		// isLock is converted from the path text by Spring, so a call such as /updateLock/5/true
		// or /updateLock/5/false selects the lock state.
		return studentGraduateConditionalService.lock(studentCriteriaId, isLock);
	}

	/**
	 * lock all student graduate conditionals by list
	 * @param lstId
	 * @return
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/lockMutil", method = RequestMethod.POST)
	public List<StudentGraduateConditionalDto> lockMutilListStudent(@RequestBody List<Long> lstId) {
		// The body is a JSON array of ids such as [3,7,9]. The returned list is whatever the
		// service produces for them.
		return studentGraduateConditionalService.lockList(lstId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/lockBySearch", method = RequestMethod.POST)
	public int numberStudentLock(@RequestBody SearchStudentDto searchDto) {
		// The service's int is returned as the bare JSON number in the response body.
		return studentGraduateConditionalService.numberStudentLock(searchDto);
	}
}
