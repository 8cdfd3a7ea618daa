/*
 * Exposes program-subject-semester views and updates under /api/programsubjectSemester, each
 * handler delegating one call to ProgramSubjectSemesterService. Every route is limited to
 * ROLE_ADMIN and ROLE_FINANCIAL_MANAGERMENT. The two tree routes share one service search, and the
 * save and delete routes return the service's Boolean.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.view.ViewProgramSubjectSemesterDto;
import com.calrerix.education.service.ProgramSubjectSemesterService;

import java.util.List;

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
@RequestMapping(value = "/api/programsubjectSemester")
public class RestProgramSubjectSemesterController {
	@Autowired
	private ProgramSubjectSemesterService programSubjectSemesterService;

	/**
	 * Both tree handlers are named searchListTree and differ only in parameters. Spring picks
	 * between them by URL, and the extra textSearch segment selects this one.
	 */
	@RequestMapping(value = "tree/search/{textSearch}/{programId}/{semesterId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	public ResponseEntity<Page<ViewProgramSubjectSemesterDto>> searchListTree(@PathVariable(value = "textSearch") String textSearch, @PathVariable(value = "programId") Long programId, @PathVariable(value = "semesterId") Long semesterId, @PathVariable int pageIndex, @PathVariable int pageSize){
		Page<ViewProgramSubjectSemesterDto> page = programSubjectSemesterService.searchListTreeSubjectInProgram(textSearch, programId, semesterId, pageIndex, pageSize);
		return new ResponseEntity<Page<ViewProgramSubjectSemesterDto>>(page, HttpStatus.OK);
	}

	@RequestMapping(value = "tree/{programId}/{semesterId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	public ResponseEntity<Page<ViewProgramSubjectSemesterDto>> searchListTree(@PathVariable(value = "programId") Long programId, @PathVariable(value = "semesterId") Long semesterId, @PathVariable int pageIndex, @PathVariable int pageSize){
		// Passing null as the search text reuses the search method for the unfiltered tree, so the
		// service receives null rather than an empty string here.
		Page<ViewProgramSubjectSemesterDto> page = programSubjectSemesterService.searchListTreeSubjectInProgram(null, programId, semesterId, pageIndex, pageSize);
		return new ResponseEntity<Page<ViewProgramSubjectSemesterDto>>(page, HttpStatus.OK);
	}

	@Secured({ "ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/savelistTuitionCoefficientAndFeeCredit/{semesterId}", method = RequestMethod.POST)
	public Boolean saveListTuitionCoefficientAndFeePerCredit(@RequestBody List<ViewProgramSubjectSemesterDto> dtos, @PathVariable(value = "semesterId") Long semesterId) {
		return programSubjectSemesterService.saveListTuitionCoefficientAndFeePerCredit(dtos,semesterId);
	}

	@Secured({ "ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/deleteProgramSubjectSemester/{programSubjectSemesterId}", method = RequestMethod.DELETE)
	public Boolean deleteProgramSubjectSemester(@PathVariable(value = "programSubjectSemesterId") Long programSubjectSemesterId) {
		return programSubjectSemesterService.removeProgramSubjectSemester(programSubjectSemesterId);
	}
}
