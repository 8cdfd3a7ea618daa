/*
 * Exposes subject exam records over HTTP under /api/subjectexam. Each handler checks roles through
 * @Secured, then hands its path variables or JSON body to SubjectExamService. Reads return either
 * the SubjectExam entity itself or SubjectExamDto lists and pages. Writes (create, update, delete,
 * and bulk saves from a DTO list or from a formula) are limited to admin and education-management
 * roles. One handler reads straight from SubjectExamRepository and builds the DTO itself instead
 * of going through the service; apart from the two injected beans the controller keeps no state
 * between requests.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.FormulaSubjectExamDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.dto.functiondto.FormulaDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.service.SubjectExamService;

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
@RequestMapping("/api/subjectexam")
public class RestSubjectExamController {
	/**
	 * Service that does the lookups, searches, paging and writes for all handlers except
	 * getSubjectExamDto.
	 */
	@Autowired
	private SubjectExamService subjectExamService;
	/**
	 * Used only by getSubjectExamDto to load the entity directly.
	 */
	@Autowired
	private SubjectExamRepository subjectExamRepository;

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{subjectExamId}", method = RequestMethod.GET)
	public SubjectExam getSubjectExam(@PathVariable("subjectExamId") Long subjectExamId) {
		return subjectExamService.findById(subjectExamId);
	}
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/subject/{subjectId}", method = RequestMethod.GET)
	public List<SubjectExamDto> getListSubjectExam(@PathVariable("subjectId") Long subjectId) {
		return subjectExamService.findBySubjectId(subjectId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/semestersubject/{semesterSubjectId}", method = RequestMethod.GET)
	public List<SubjectExamDto> getListSubjectExamBySemesterSubject(@PathVariable("semesterSubjectId") Long semesterSubjectId) {
		return subjectExamService.findBySemesterSubjectId(semesterSubjectId);
	}

	/**
	 * Both ids come from the path, so a request must supply both segments; they are passed to the
	 * service as semester first, then subject.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/semesterIdsubjectId/{semesterId}/{subjectId}", method = RequestMethod.GET)
	public List<SubjectExamDto> getListSubjectExamBySemesterIdSubjectId(@PathVariable("semesterId") Long semesterId,
			@PathVariable("subjectId") Long subjectId) {
		return subjectExamService.findBySemesterIdSubjectId(semesterId, subjectId);
	}

	/**
	 * Adds ROLE_EXAM_MANAGERMENT to the roles allowed on the lookups above. All four segments are
	 * required and are passed in semester, subject, course year, period order.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value = "/searchSubjectExam/{semesterId}/{subjectId}/{courseYearId}/{periodId}", method = RequestMethod.GET)
	public List<SubjectExamDto> getListSubjectExamByAll(@PathVariable("semesterId") Long semesterId,
			@PathVariable("subjectId") Long subjectId, @PathVariable("courseYearId") Long courseYearId,
			@PathVariable("periodId") Long periodId) {
		return subjectExamService.findBy(semesterId, subjectId, courseYearId, periodId);
	}

	/**
	 * Takes a POST search body instead of path variables; it is the only endpoint in this
	 * controller that also admits ROLE_TEACHER.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/getListSubjectExam", method = RequestMethod.POST)
	public List<SubjectExamDto> getListSubjectExamBySearch(@RequestBody SearchObjectDto dto) {
		return subjectExamService.findBySearchNew(dto);
	}

	/**
	 * Unlike the list search, this paged search leaves out ROLE_STUDENT and ROLE_USER. pageIndex
	 * and pageSize are passed through unchanged, so SubjectExamService.getPage decides how they
	 * map to a page, for example whether index 1 is the first page.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/getPage/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<SubjectExamDto> getPage(@RequestBody SearchObjectDto dto, @PathVariable int pageIndex, @PathVariable int pageSize) {
		return subjectExamService.getPage(dto, pageIndex, pageSize);
	}

	/**
	 * From here on, the write endpoints are limited to ROLE_ADMIN and ROLE_EDUCATION_MANAGERMENT.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/create", method = RequestMethod.POST)
	public SubjectExamDto create(@RequestBody SubjectExamDto dto) {
		return subjectExamService.create(dto);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/update/{id}", method = RequestMethod.PUT)
	public SubjectExamDto update(@RequestBody SubjectExamDto dto, @PathVariable("id") Long id) {
		// The path id is passed separately from the body, so the service settles which record the
		// update applies to.
		return subjectExamService.update(dto, id);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
	public SubjectExamDto delete(@PathVariable("id") Long id) {
		// Returns the DTO that the service's remove hands back.
		return subjectExamService.remove(id);
	}

	/**
	 * Skips the service: loads the entity through the repository and wraps it with
	 * SubjectExamDto's constructor, so any logic in SubjectExamService.findById does not run on
	 * this path.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/getDto/{subjectExamId}", method = RequestMethod.GET)
	public SubjectExamDto getSubjectExamDto(@PathVariable("subjectExamId") Long subjectExamId) {
		SubjectExam se = subjectExamRepository.findById(subjectExamId);
		return new SubjectExamDto(se);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/getListSubjectExamConfig", method = RequestMethod.POST)
	public List<SubjectExamDto> getListSubjectExamConfig(@RequestBody SearchObjectDto dto) {
		return subjectExamService.findConfigSubjectExam(dto);
	}

	/**
	 * Bulk save of a DTO list. It shares its Java name with the config search above but is a
	 * separate endpoint, told apart by the /saveList path and the list body.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/saveList", method = RequestMethod.POST)
	public List<SubjectExamDto> getListSubjectExamConfig(@RequestBody List<SubjectExamDto> dtos) {
		return subjectExamService.saveList(dtos);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/getListFormula",method = RequestMethod.POST)
	public List<FormulaSubjectExamDto> getListFormula(@RequestBody SearchObjectDto dto){
		return subjectExamService.getListFormular(dto);
	}
	/**
	 * Paged counterpart of /getListFormula, with pageIndex and pageSize passed straight to the
	 * service.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/getPageFormulaSubject/{pageIndex}/{pageSize}", method  = RequestMethod.POST)
	public  Page<FormulaSubjectExamDto> getPageFormula(@RequestBody SearchObjectDto dto, @PathVariable int pageIndex,@PathVariable int pageSize ){
		return subjectExamService.getPageFormularSubject(dto,pageIndex, pageSize);
	}

	/**
	 * Calls the saveList overload that takes a FormulaDto, not the list-based one used by
	 * /saveList.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/saveListByFormula", method = RequestMethod.POST)
	public List<SubjectExamDto> saveList(@RequestBody FormulaDto dto) {
		return subjectExamService.saveList(dto);
	}


}
