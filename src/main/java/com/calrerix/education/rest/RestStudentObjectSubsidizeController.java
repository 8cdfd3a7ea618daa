/*
 * Maps create, read, update, delete, paged search, a condition check and a copy for
 * StudentObjectSubsidize under /api/std/studentobjectsubsidize, with every endpoint restricted to
 * ROLE_ADMIN and ROLE_STUDENT_MANAGERMENT. Handlers exchange StudentObjectSubsidizeDto objects
 * with StudentObjectSubsidizeService. The delete handler alone receives a domain entity and wraps
 * it in a DTO itself.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.StudentObjectSubsidize;
import com.calrerix.education.dto.StudentObjectSubsidizeDto;
import com.calrerix.education.service.StudentObjectSubsidizeService;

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
@RequestMapping("/api/std/studentobjectsubsidize")
public class RestStudentObjectSubsidizeController {

	@Autowired
	private StudentObjectSubsidizeService studentObjectSubsidizeService;

	/**
	 * Search is a POST so the filter DTO can be sent as the body, with page position and size in
	 * the path.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/findByPage/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<StudentObjectSubsidizeDto> findByPageStudentObjectSubsidize(
			@RequestBody StudentObjectSubsidizeDto studentObjectSubsidizeDto, @PathVariable int pageIndex,
			@PathVariable int pageSize) {
		return studentObjectSubsidizeService.findByPage(studentObjectSubsidizeDto, pageIndex, pageSize);
	}

	/**
	 * The String id is converted with new Long, so a non-numeric segment raises
	 * NumberFormatException.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{studentObjectSubsidizeId}", method = RequestMethod.GET)
	public StudentObjectSubsidizeDto getStudentObjectSubsidize(
			@PathVariable("studentObjectSubsidizeId") String studentObjectSubsidizeId) {
		return studentObjectSubsidizeService.findStudentObjectSubsidizeById(new Long(studentObjectSubsidizeId));
	}

	/**
	 * The path id is handed to the service as a separate argument rather than being set on the DTO
	 * here.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{studentObjectSubsidizeId}", method = RequestMethod.PUT)
	public StudentObjectSubsidizeDto updateStudentObjectSubsidize(
			@RequestBody StudentObjectSubsidizeDto studentObjectSubsidizeDto,
			@PathVariable("studentObjectSubsidizeId") Long studentObjectSubsidizeId) {
		return studentObjectSubsidizeService.updateStudentObjectSubsidize(studentObjectSubsidizeDto,
				studentObjectSubsidizeId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public StudentObjectSubsidizeDto saveStudentObjectSubsidize(
			@RequestBody StudentObjectSubsidizeDto studentObjectSubsidizeDto) {
		return studentObjectSubsidizeService.createStudentObjectSubsidize(studentObjectSubsidizeDto);
	}

	/**
	 * The service returns the deleted entity, which this handler converts through the DTO
	 * constructor before responding.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{studentObjectSubsidizeId}", method = RequestMethod.DELETE)
	public StudentObjectSubsidizeDto removeStudentObjectSubsidize(
			@PathVariable("studentObjectSubsidizeId") String studentObjectSubsidizeId) {
		StudentObjectSubsidize studentObjectSubsidize = studentObjectSubsidizeService
				.delete(new Long(studentObjectSubsidizeId));
		return new StudentObjectSubsidizeDto(studentObjectSubsidize);
	}

	/**
	 * Returns the service's boolean for a course year and semester pair.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/has_condition/{courseYearId}/{semesterId}", method = RequestMethod.GET)
	public boolean checkStudentObjectSubsidize(@PathVariable("courseYearId") Long courseYearId,
			@PathVariable("semesterId") Long semesterId) {
		return studentObjectSubsidizeService.checkStudentObjectSubsidize(courseYearId, semesterId);
	}

	/**
	 * Takes a single DTO and returns the list the service builds from it.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/copy", method = RequestMethod.POST)
	public List<StudentObjectSubsidizeDto> copyStudentObjectSubsidize(
			@RequestBody StudentObjectSubsidizeDto studentObjectSubsidizeDto) {
		return studentObjectSubsidizeService.copyStudentObjectSubsidize(studentObjectSubsidizeDto);
	}
}
