/*
 * Handles study alert runs under /api/studyalertrunning by passing DTOs to and from
 * StudyAlertRunningService. Saving and starting a run are limited to admin and education
 * management, while lookups admit more roles. The two start endpoints share the /start prefix but
 * differ in segment count, two path ids versus six, so Spring routes each request by how many
 * segments it has. Starting is mapped to GET, so a plain fetch of such a URL runs it.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudyAlertRunningDto;
import com.calrerix.education.service.StudyAlertRunningService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/studyalertrunning")
public class RestStudyAlertRunningController {
	@Autowired
	private StudyAlertRunningService studyAlertRunningService;

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public StudyAlertRunningDto saveStudyAlertRunning(@RequestBody StudyAlertRunningDto dto) {
		return studyAlertRunningService.saveStudyAlertRunning(dto);
	}
	@Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/get_one/{id}", method = RequestMethod.GET)
	public StudyAlertRunningDto findByStudyAlertConditionId(@PathVariable Long id) {
		return studyAlertRunningService.findByStudyAlertRunningId(id);
	}
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/start/{runningId}/{enrollementClassId}", method = RequestMethod.GET)
	public StudyAlertRunningDto startRunning(@PathVariable Long runningId,@PathVariable Long enrollementClassId) {
		return studyAlertRunningService.startRunning(runningId,enrollementClassId);
	}
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/get_page/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<StudyAlertRunningDto> getPage(@RequestBody StudyAlertRunningDto dto,@PathVariable int pageIndex, @PathVariable int pageSize) {
		return studyAlertRunningService.getPage(dto, pageIndex, pageSize);
	}
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/start/{runningId}/{trainingBaseId}/{courseYearId}/{departmentId}/{specialityId}/{enrollementClassId}", method = RequestMethod.GET)
	public StudyAlertRunningDto startRunningBy(@PathVariable Long runningId,
			@PathVariable Long trainingBaseId,
			@PathVariable Long courseYearId,
			@PathVariable Long departmentId,
			@PathVariable Long specialityId,
			@PathVariable Long enrollementClassId) {
		// All six ids must appear in the path. A /start URL with any other count of segments
		// matches neither start mapping.
		return studyAlertRunningService.startRunning(runningId,trainingBaseId,courseYearId,departmentId,specialityId,enrollementClassId);
	}
}
