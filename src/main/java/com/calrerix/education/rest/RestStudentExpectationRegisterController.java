/*
 * Exposes POST search endpoints and GET fee-generation endpoints for student expectation
 * registrations, each limited by @Secured to the same four roles. Search handlers take filter
 * criteria from a StudentSearchDto JSON body and page numbers from the path. They pass both to
 * StudentExpectationRegisterService and wrap the result in a 200 response. The two fee endpoints
 * call the service only for its effect and report the outcome through the HTTP status alone.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentExpectationRegisterDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.service.StudentExpectationRegisterService;

import java.util.List;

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
@RequestMapping(value = "/api/studentExpectationRegister")
public class RestStudentExpectationRegisterController {

	/**
	 * One injected service instance, and all six handlers delegate to it.
	 */
	@Autowired
	private StudentExpectationRegisterService service;

	/**
	 * get page list student
	 * 
	 * @param dto
	 * @return
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/findByPage/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public ResponseEntity<Page<StudentExpectationRegisterDto>> findByPage(@RequestBody StudentSearchDto dto,
			@PathVariable int pageIndex, @PathVariable int pageSize) {
		// The page contents and ordering come from the service. The controller neither checks
		// pageIndex or pageSize nor alters the result before returning it.
		Page<StudentExpectationRegisterDto> results = service.findByPage(dto, pageIndex, pageSize);
		return new ResponseEntity<Page<StudentExpectationRegisterDto>>(results, HttpStatus.OK);
	}

	/**
	 * get list subject
	 * 
	 * @param dto
	 * @return
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/getSubject", method = RequestMethod.POST)
	public ResponseEntity<List<SubjectDto>> getSubject(@RequestBody StudentSearchDto dto) {
		// No path parameters here, so all filtering travels in the same StudentSearchDto body type
		// that the paged searches use.
		List<SubjectDto> results = service.getSubject(dto);
		return new ResponseEntity<List<SubjectDto>>(results, HttpStatus.OK);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/findByPageWithTypeExam/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public ResponseEntity<Page<StudentExpectationRegisterDto>> findByPageWithTypeExam(@RequestBody StudentSearchDto dto,
			@PathVariable int pageIndex, @PathVariable int pageSize) {
		// Differs from findByPage only in which service method it calls; the request shape and
		// allowed roles are identical.
		Page<StudentExpectationRegisterDto> results = service.findByPageWithTypeExam(dto, pageIndex, pageSize);
		return new ResponseEntity<Page<StudentExpectationRegisterDto>>(results, HttpStatus.OK);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/findByPageWithTypeStudy/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public ResponseEntity<Page<StudentExpectationRegisterDto>> findByPageWithTypeStudy(@RequestBody StudentSearchDto dto,
			@PathVariable int pageIndex, @PathVariable int pageSize) {
		// Same pattern again, delegating to findByPageWithTypeStudy instead.
		Page<StudentExpectationRegisterDto> results = service.findByPageWithTypeStudy(dto, pageIndex, pageSize);
		return new ResponseEntity<Page<StudentExpectationRegisterDto>>(results, HttpStatus.OK);
	}
	
	/**
	 * Although mapped to GET, every request runs the service call, so a repeated or replayed
	 * request calls it again.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/createExamFee/{studentId}/{semesterId}/{periodId}", method = RequestMethod.GET)
	public ResponseEntity<?> createExamFeeReceivePayAble(@PathVariable Long studentId,@PathVariable Long semesterId, @PathVariable Long periodId) {
		try {
			// Passes null as the fourth argument, so this endpoint never supplies that value.
			service.createExamFeeReceivePayAble(studentId, semesterId, periodId, null);
		} catch (Exception e) {
			// Any exception, checked or unchecked, becomes an empty 500 response; the exception
			// and its message never reach the client.
			return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<>(HttpStatus.OK);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/createExamFeeForSemester/{semesterId}/{periodId}", method = RequestMethod.GET)
	public ResponseEntity<?> createExamFeeForSemester(@PathVariable Long semesterId, @PathVariable Long periodId) {
		try {
			// Works on a whole semester and period with no student id. Errors map the same way as
			// in createExamFeeReceivePayAble: an empty 500 on any exception, an empty 200
			// otherwise.
			service.createExamFeeForSemester(semesterId, periodId);
		} catch (Exception e) {
			return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<>(HttpStatus.OK);
	}
}
