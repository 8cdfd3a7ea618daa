/*
 * Exposes HTTP endpoints under /api/coursesubjectsubjectexamformula for listing, saving and
 * removing exam formula records tied to a course subject and a subject exam. Each method forwards
 * its path variables or body to CourseSubjectSubjectExamFormulaService and returns the result
 * unchanged. All five methods require ROLE_ADMIN or ROLE_EDUCATION_MANAGERMENT.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.CourseSubjectSubjectExamFormulaDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.service.CourseSubjectSubjectExamFormulaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/coursesubjectsubjectexamformula")
public class RestCourseSubjectSubjectExamFormulaController {

	@Autowired
	private CourseSubjectSubjectExamFormulaService courseSubjectSubjectExamFormulaService;

	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/getList", method = RequestMethod.POST)
	public List<CourseSubjectSubjectExamFormulaDto> getList(@RequestBody SearchObjectDto dto) {
		// The search criteria arrive as a SearchObjectDto body, which is why this listing uses
		// POST.
		return courseSubjectSubjectExamFormulaService.getList(dto);
	}
	
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/saveList/{courseSubjectId}", method = RequestMethod.POST)
	public List<CourseSubjectSubjectExamFormulaDto> getListCourseSubjectSubjectExamConfig(@RequestBody List<CourseSubjectSubjectExamFormulaDto> dtos,@PathVariable("courseSubjectId") Long courseSubjectId){
		// Despite its name this saves: the posted list is stored under the course subject given in
		// the path, and the saved list is returned.
		return courseSubjectSubjectExamFormulaService.saveList(dtos, courseSubjectId);
	}

	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/remove/{id}", method = RequestMethod.DELETE)
	public CourseSubjectSubjectExamFormulaDto delete(@PathVariable("id") Long id) {
		// Returns the removed record as a DTO rather than a status flag.
		return courseSubjectSubjectExamFormulaService.remove(id);
	}
	
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/getList/{coursesubjectId}/{subjectExamId}", method = RequestMethod.GET)
	public List<CourseSubjectSubjectExamFormulaDto> getByCourseSubjectExamIdDto(@PathVariable("coursesubjectId") Long coursesubjectId,@PathVariable("subjectExamId") Long subjectExamId) {
		// Filters by both course subject and subject exam; each path name binds explicitly to its
		// parameter.
		return courseSubjectSubjectExamFormulaService.getByCourseSubjectExamIdDto(coursesubjectId, subjectExamId);
	}
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/getListCouseSubjectExam/{coursesubjectId}", method = RequestMethod.GET)
	public List<CourseSubjectSubjectExamFormulaDto> getByCourseSubjectIdDto(@PathVariable("coursesubjectId") Long coursesubjectId) {
		// Filters by course subject only, with no subject exam given.
		return courseSubjectSubjectExamFormulaService.getByCourseSubjectIdDto(coursesubjectId);
	}
}
