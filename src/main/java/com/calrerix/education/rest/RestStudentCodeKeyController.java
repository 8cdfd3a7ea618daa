/*
 * Exposes one GET endpoint under /public/studentcode that passes a path id to
 * StudentCodeKeyService.createStudentCode and returns its Boolean result; despite the public
 * prefix, @Secured still limits callers to the admin and student-management roles.
 */
package com.calrerix.education.rest;

import com.calrerix.education.service.StudentCodeKeyService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/public/studentcode")
public class RestStudentCodeKeyController {
	@Autowired
	StudentCodeKeyService service;

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public Boolean createStudent(@PathVariable Long id) {
		return service.createStudentCode(id);
	}
}
