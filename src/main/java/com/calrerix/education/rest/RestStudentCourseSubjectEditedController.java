/*
 * Offers admin and education-management endpoints under /api/studentcoursesubjectedited for
 * searching edited course-subject records and setting their lock flag, all through
 * StudentCourseSubjectEditedService. Locking can target one record by id, the records matched by a
 * search DTO, or an explicit list of ids. The two batch endpoints return an int from the service.
 * Search and single-record results are wrapped in a ResponseEntity with HTTP 200.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentCourseSubjectEditedDto;
import com.calrerix.education.dto.functiondto.SearchStudentCourseSubjectEditedDto;
import com.calrerix.education.service.StudentCourseSubjectEditedService;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/studentcoursesubjectedited")
public class RestStudentCourseSubjectEditedController {
	@PersistenceContext
	private EntityManager manager;
	@Autowired
	private StudentCourseSubjectEditedService studentCourseSubjectEditedService;
	
	@RequestMapping(path = "/searchDto/simple/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	public ResponseEntity<Page<StudentCourseSubjectEditedDto>> getListSimpleByNameCode(
			@RequestBody SearchStudentCourseSubjectEditedDto dto, @PathVariable int pageIndex,
			@PathVariable int pageSize) {

		// The status is fixed at 200 whatever the service returns, including a null or empty page.
		Page<StudentCourseSubjectEditedDto> results = studentCourseSubjectEditedService.findByPage(dto, pageIndex, pageSize);
		return new ResponseEntity<Page<StudentCourseSubjectEditedDto>>(results, HttpStatus.OK);
	}
	
	@RequestMapping(path = "/isLockCourseSubject/{studentCourseSubjectEditedId}/{isLock}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	public ResponseEntity<StudentCourseSubjectEditedDto> saveIsLock(
			@PathVariable Long studentCourseSubjectEditedId,@PathVariable boolean isLock) {
		// Spring converts the isLock segment to a boolean, so a request to
		// /isLockCourseSubject/42/true passes record 42 with true to the service, and .../42/false
		// passes false.
		StudentCourseSubjectEditedDto results = studentCourseSubjectEditedService.isLock(studentCourseSubjectEditedId, isLock);
		return new ResponseEntity<StudentCourseSubjectEditedDto>(results, HttpStatus.OK);
	}
	
	
	@RequestMapping(path = "/saveLockMultiStudentCourseSubject/{isLock}", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	public int saveMultiLockStudentCourseSubjects(
			@RequestBody SearchStudentCourseSubjectEditedDto dto, @PathVariable boolean isLock) {
	 // Takes the same search DTO type as the paged search above, so one filter can drive both the
	 // listing and a batch lock or unlock carried out by the service.
	 return studentCourseSubjectEditedService.saveMultiLockStudentCourseSubjects(dto,isLock);
	}
	@RequestMapping(path = "/saveLockStudentCourseSubjectSelecteds", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	public int saveLockStudentCourseSubjectSelecteds(@RequestBody List<Long> listId) {
	 // Unlike the other lock endpoints, this one carries no isLock flag; only the id list reaches
	 // the service.
	 return studentCourseSubjectEditedService.saveLockStudentCourseSubjectSelecteds(listId);
	}
	
}
