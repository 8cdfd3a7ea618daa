/*
 * Serves StudentObject records under /api/studentobject, passing each request to
 * StudentObjectService and returning domain entities directly as JSON. Read endpoints admit a
 * broad set of roles, while create, update and delete are limited to ROLE_ADMIN and
 * ROLE_STUDENT_MANAGERMENT. The update handler is the only one that alters its input before
 * delegating, by stamping the path id onto the body.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.StudentObject;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.StudentObjectService;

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
@RequestMapping("/api/studentobject")
public class RestStudentObjectController {

	@PersistenceContext
	private EntityManager manager;
	
	@Autowired
	private StudentObjectService studentObjectService;

	/**
	 * Paged list. /checkCode/{code} has the same two-segment shape, and Spring prefers that
	 * literal mapping, so only other two-segment GETs arrive here.
	 */
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	public Page<StudentObject> getList(@PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<StudentObject> page = studentObjectService.getList(pageIndex, pageSize);
		return page;

	}

	/**
	 * /getAll would also match /{studentObjectId}, but Spring picks this literal mapping, so
	 * getAll is never parsed as an id. Returns the service's unpaged list.
	 */
	@RequestMapping(value = "/getAll", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	public List<StudentObject> getListAll() {
		List<StudentObject> page = studentObjectService.getAll();
		return page;

	}

	/**
	 * Same roles as the plain paged list except that ROLE_DEPARTMENT_MANAGERMENT and ROLE_TEACHER
	 * are not admitted.
	 */
	@RequestMapping(value = "/getStudentObjectsWithTrainingPriority/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	public Page<StudentObject> getStudentObjectsWithTrainingPriority(@PathVariable int pageIndex,
			@PathVariable int pageSize) {
		Page<StudentObject> page = studentObjectService.getStudentObjectsWithTrainingPriority(pageIndex, pageSize);
		return page;

	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{studentObjectId}", method = RequestMethod.GET)
	public StudentObject getStudentObject(@PathVariable("studentObjectId") Long studentObjectId) {
		return studentObjectService.findById(studentObjectId);
	}

	/**
	 * Any id already in the posted body reaches save unchanged, unlike the PUT handler below,
	 * which overwrites it.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public StudentObject saveStudentObject(@RequestBody StudentObject studentObject) {
		return studentObjectService.save(studentObject);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{studentObjectId}", method = RequestMethod.PUT)
	public StudentObject updateStudentObject(@RequestBody StudentObject studentObject,
			@PathVariable("studentObjectId") Long studentObjectId) {
		// The entity saved is the request body, with studentObjectId from the path as its id.
		studentObject.setId(studentObjectId);
		return studentObjectService.save(studentObject);
	}

	/**
	 * The id is bound as a String and converted with new Long, so a non-numeric segment throws
	 * NumberFormatException here rather than failing at binding.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{studentObjectId}", method = RequestMethod.DELETE)
	public StudentObject removeStudentObject(@PathVariable("studentObjectId") String studentObjectId) {
		StudentObject StudentObject1 = studentObjectService.delete(new Long(studentObjectId));
		return StudentObject1;
	}

	/**
	 * The literal checkCode segment keeps this route apart from the two-segment paged list; the
	 * service's view DTO is returned as is.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
	public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
		return studentObjectService.checkDuplicateCode(code);
	}
}
