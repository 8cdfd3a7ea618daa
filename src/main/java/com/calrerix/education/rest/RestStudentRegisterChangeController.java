/*
 * Serves read-only GET endpoints for student register change records. Each handler checks the
 * caller's roles through @Secured, passes the path values unchanged to
 * StudentRegisterChangeService and returns its result as the response body.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentRegisterChangeDto;
import com.calrerix.education.service.StudentRegisterChangeService;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/registerchange")
public class RestStudentRegisterChangeController {
	@PersistenceContext
	private EntityManager manager;
	
	@Autowired
    private StudentRegisterChangeService studentRegisterChangeService;
	
	/**
	 * Five roles may call this. pageIndex and pageSize reach the service as given, so whether
	 * pages count from zero or one is decided there.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" ,"ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/findbyperiod/{registerPeriodId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentRegisterChangeDto> findByRegisterPeriod(@PathVariable Long registerPeriodId, @PathVariable int pageIndex, @PathVariable int pageSize) {
		return studentRegisterChangeService.findByRegisterPeriod(registerPeriodId, pageIndex, pageSize);
	}
	
	/**
	 * Fetching one record by id is open to fewer roles than the period search: only admin,
	 * education management and financial management.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" , "ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/findbyid/{id}", method = RequestMethod.GET)
	public StudentRegisterChangeDto findStudentRegisterChangeById(@PathVariable Long id) {
		return studentRegisterChangeService.findStudentRegisterChangeById(id);
	}
}
