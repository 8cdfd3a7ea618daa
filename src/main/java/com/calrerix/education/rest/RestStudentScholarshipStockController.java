/*
 * Maps scholarship-stock operations for a semester to GET endpoints restricted to ROLE_ADMIN or
 * ROLE_STUDENT_MANAGERMENT, each delegating to StudentScholarshipStockService. Three endpoints
 * pass the service's entity list back through its convertToDto; two return the service's DTOs as
 * given, and one returns a StudentScholarshipStock entity.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.StudentScholarshipStock;
import com.calrerix.education.dto.ScholarshipSummaryDto;
import com.calrerix.education.dto.StudentScholarshipStockDto;
import com.calrerix.education.service.StudentScholarshipStockService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/student_scholarship_stock")
public class RestStudentScholarshipStockController {

	/**
	 * All computation happens in this service; the controller only maps paths and roles.
	 */
	@Autowired
	private StudentScholarshipStockService studentScholarshipStockService;

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/calculateStudentScholarshipStockById/{semesterId}", method = RequestMethod.GET)
	public List<StudentScholarshipStockDto> calculateStudentScholarshipStockById(@PathVariable Long semesterId) {
		// The computed entities go back through convertToDto on the same service before leaving.
		return studentScholarshipStockService.convertToDto(studentScholarshipStockService.calculateStudentScholarshipStockById(semesterId));
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/calculateAndSaveStudentScholarshipStockById/{semesterId}", method = RequestMethod.GET)
	public List<StudentScholarshipStockDto> calculateAndSaveStudentScholarshipStockById(@PathVariable Long semesterId) {
		// Same conversion as above, through calculateAndSave, and still mapped to GET.
		return studentScholarshipStockService.convertToDto(studentScholarshipStockService.calculateAndSaveStudentScholarshipStockById(semesterId));
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/getAllBySemesterId/{semesterId}", method = RequestMethod.GET)
	public List<StudentScholarshipStockDto> getAllBySemesterId(@PathVariable Long semesterId) {
		return studentScholarshipStockService.getAllBySemesterId(semesterId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/createScholarshipSummary/{semesterId}/{enrollmentClassId}", method = RequestMethod.GET)
	public List<ScholarshipSummaryDto> createScholarshipSummary(@PathVariable Long semesterId, @PathVariable Long enrollmentClassId) {
		// The summary is scoped to both a semester and an enrollment class.
		return studentScholarshipStockService.createScholarshipSummary(semesterId,enrollmentClassId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/calculateStudentStockBySemester/{studentId}/{semesterId}", method = RequestMethod.GET)
	public StudentScholarshipStock calculateStudentStockBySemester(@PathVariable Long studentId, @PathVariable Long semesterId) {
		// Returns the entity itself, not a DTO, so the body is the entity's serialized form for
		// one student and semester.
		return studentScholarshipStockService.calculateStudentStockBySemester(studentId, semesterId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/calculateAllStudentStockBySemester/{semesterId}", method = RequestMethod.GET)
	public List<StudentScholarshipStockDto> calculateAllStudentStockBySemester(@PathVariable Long semesterId) {
		return studentScholarshipStockService.convertToDto(studentScholarshipStockService.calculateAllStudentStockBySemester(semesterId));
	}
}
