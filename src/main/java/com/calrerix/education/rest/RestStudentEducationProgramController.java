/*
 * Exposes one GET endpoint that pages student education programs, filtered by course year,
 * department, speciality and enrollment class, all taken from URL path segments. The request goes
 * straight to StudentEducationProgramService, and Spring serializes the returned Page as the JSON
 * response body.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentEducationProgramDto;
import com.calrerix.education.service.StudentEducationProgramService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/studenteducationprogram")
public class RestStudentEducationProgramController {
	
	/**
	 * Field-injected by Spring, so the handler below only works when the controller is created as
	 * a Spring bean.
	 */
	@Autowired
    private StudentEducationProgramService studentEducationProgramService;	
	/*
	 * 
	 * getListByStudent
	 */  
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/getListByStudent/{courseyearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public Page<StudentEducationProgramDto> getListByStudent(@PathVariable Long courseyearId, @PathVariable Long departmentId, @PathVariable Long specialityId,
			@PathVariable Long enrollmentClassId,@PathVariable int pageIndex,@PathVariable int pageSize) {
        // Passes null as the fifth service argument, so this endpoint never supplies that value.
        // pageIndex and pageSize are handed over unchanged, so their base and limits are whatever
        // the service applies.
        return studentEducationProgramService.getListByStudent(courseyearId, departmentId, specialityId, enrollmentClassId, null, pageIndex, pageSize);
    }
}
