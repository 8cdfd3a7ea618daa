/*
 * Serves endpoints under /api/studyalertcondition to fetch, save, delete, page through and copy
 * study alert conditions. Each endpoint passes its work straight to StudyAlertConditionService.
 * Reading and searching are open to more roles than saving, deleting and copying.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudyAlertConditionDto;
import com.calrerix.education.dto.functiondto.SearchStudyAlertConditionDto;
import com.calrerix.education.service.StudyAlertConditionService;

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
@RequestMapping("/api/studyalertcondition")
public class RestStudyAlertConditionController {

	@Autowired
	private StudyAlertConditionService studyAlertConditionService;

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{studyAlertConditionId}", method = RequestMethod.GET)
	public StudyAlertConditionDto getStudyAlertCondition(@PathVariable(value = "studyAlertConditionId") String studyAlertConditionId){
		// new Long(String) parses the path text and throws NumberFormatException for a non-numeric
		// id before the service is called.
		return studyAlertConditionService.findByStudyAlertConditionId(new Long(studyAlertConditionId));
	}

	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(method = RequestMethod.POST)	
	public StudyAlertConditionDto saveStudyAlertCondition(@RequestBody StudyAlertConditionDto studyAlertCondition) {
		// The same POST handles both create and update, and the service decides which one applies.
		return studyAlertConditionService.createUpdateStudyAlertCondition(studyAlertCondition);
	}

	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{studyAlertConditionId}", method = RequestMethod.DELETE)
	public StudyAlertConditionDto removeStudyAlertCondition(@PathVariable(value = "studyAlertConditionId") String studyAlertConditionId) {
		// The id is parsed the same way as in the getter. The DTO the service returns for the
		// removed item is sent back.
		StudyAlertConditionDto studyAlertCondition = studyAlertConditionService.removeStudyAlertCondition(new Long(studyAlertConditionId));
		return studyAlertCondition;
	}

	@RequestMapping(path = "/searchDto/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	public ResponseEntity<Page<StudyAlertConditionDto>> getListBy(@RequestBody SearchStudyAlertConditionDto dto, @PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<StudyAlertConditionDto> results = studyAlertConditionService.searchStudyAlertCondition(dto, pageIndex, pageSize);
		// The page is always wrapped with status 200, even when it is empty.
		return new ResponseEntity<>(results, HttpStatus.OK);
	}

	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/copyAllBySemester/{semesterId}", method = RequestMethod.POST)
	public SemesterDto coppyStudyAlertConditionPreSemester(@PathVariable(value = "semesterId") Long semesterId){
		// Works on the semester given by semesterId and answers with a SemesterDto rather than a
		// list of conditions.
		return studyAlertConditionService.coppyStudyAlertConditionPreSemester(semesterId);
	}
}
