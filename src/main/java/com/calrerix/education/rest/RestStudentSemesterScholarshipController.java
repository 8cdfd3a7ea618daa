/*
 * Maps the scholarship-record HTTP endpoints under /api/student_semester_scholarship onto
 * StudentSemesterScholarshipService. It holds no state and adds no logic beyond turning String
 * path ids into Long. Reads (by id and paged search) are open to the admin, student-management and
 * financial-management roles. Create, update, delete, the approval list and locking are limited to
 * admin and student management, while forwarding to the finance office and the date report are
 * limited to admin and financial management. Several actions come in three forms: one record by
 * path id, an explicit list of ids in the body, or every record matched by a SearchStudentDto.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentSemesterScholarshipDto;
import com.calrerix.education.dto.functiondto.ScholarshipSemesterReportByDateResultDto;
import com.calrerix.education.dto.functiondto.ScholarshipSemesterReportSearchDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.service.StudentSemesterScholarshipService;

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
@RequestMapping("/api/student_semester_scholarship")
public class RestStudentSemesterScholarshipController {
	/**
	 * Injected by field and the only collaborator; every handler forwards to it and returns its
	 * result unchanged.
	 */
	@Autowired
	private StudentSemesterScholarshipService studentSemesterScholarshipService;
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="/{studentSemesterScholarshipId}",method=RequestMethod.GET)
	public StudentSemesterScholarshipDto getStudentSemesterScholarship(@PathVariable("studentSemesterScholarshipId") String studentSemesterScholarshipId){
		// new Long(String) parses the path segment, so a non-numeric id such as "abc" throws
		// NumberFormatException before the service is reached.
		return studentSemesterScholarshipService.findStudentSemesterScholarshipById(new Long(studentSemesterScholarshipId));
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="/search",method=RequestMethod.POST)
	public Page<StudentSemesterScholarshipDto> getStudentSemesterScholarshipsBySemester( @RequestBody SearchStudentDto searchDto){
		// POST is used so the search criteria can travel as a JSON body; the page returned is
		// whatever the service builds from them.
		return studentSemesterScholarshipService.getPageBy(searchDto);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value="/{studentSemesterScholarshipId}",method=RequestMethod.PUT)
	public StudentSemesterScholarshipDto updateStudentSemesterScholarship(@RequestBody StudentSemesterScholarshipDto studentSemesterScholarshipDto,
			@PathVariable("studentSemesterScholarshipId") Long studentSemesterScholarshipdId){
		// The record id comes from the path and is passed beside the body DTO; both go to the
		// service unchanged, so the controller does not reconcile any id inside the DTO with the
		// path id.
		return studentSemesterScholarshipService.updateStudentSemesterScholarship(studentSemesterScholarshipDto, studentSemesterScholarshipdId);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(method=RequestMethod.POST)
	public StudentSemesterScholarshipDto saveStudentSemesterScholarship(@RequestBody StudentSemesterScholarshipDto studentSemesterScholarshipDto){
		// Create is a POST on the base path with no id segment; the DTO the service returns is the
		// response body.
		return studentSemesterScholarshipService.createStudentSemesterScholarship(studentSemesterScholarshipDto);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{studentSemesterScholarshipId}", method = RequestMethod.DELETE)
	public StudentSemesterScholarshipDto removeStudentSemesterScholarship(@PathVariable("studentSemesterScholarshipId") String studentSemesterScholarshipId){
		// Returns the DTO the service hands back for the removed record rather than a status flag.
		StudentSemesterScholarshipDto ret = studentSemesterScholarshipService.removeStudentSemesterScholarship(new Long(studentSemesterScholarshipId));
		return ret;
	}
	
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/forward/{studentSemesterScholarshipId}", method = RequestMethod.POST)
	public boolean forwardToFinanceOffice(@PathVariable("studentSemesterScholarshipId") String studentSemesterScholarshipId){
		// Forwarding one record yields only the service's boolean, not the updated record.
		return studentSemesterScholarshipService.forwardToFinanceOffice(new Long(studentSemesterScholarshipId));
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/approvalListStudent", method = RequestMethod.POST)
	public List<StudentSemesterScholarshipDto> approvalListStudent(@RequestBody SearchStudentDto searchDto) {
		// Returns a plain list rather than a Page, so all matches come back in one response.
		return studentSemesterScholarshipService.approvalListStudentAll(searchDto);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/updateLock/{studentSemesterScholarshipId}/{isLock}", method = RequestMethod.GET)
	public StudentSemesterScholarshipDto updateLock(@PathVariable("studentSemesterScholarshipId") Long studentSemesterScholarshipId, @PathVariable("isLock") boolean isLock) {
		// Lock state is set through a GET whose last path segment must convert to a boolean, e.g.
		// /updateLock/15/true for record 15 with isLock true, or /updateLock/15/false with isLock
		// false.
		return studentSemesterScholarshipService.lock(studentSemesterScholarshipId, isLock);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/lockMutil/{isLock}", method = RequestMethod.POST)
	public List<StudentSemesterScholarshipDto> lockMutilListStudent(@PathVariable("isLock") boolean isLock, @RequestBody List<Long> lstId) {
		// Bulk form of updateLock: the same isLock value is passed for every id in the body list.
		return studentSemesterScholarshipService.lockList(lstId, isLock);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/lockBySearch/{isLock}", method = RequestMethod.POST)
	public int numberStudentLock(@PathVariable("isLock") boolean isLock, @RequestBody SearchStudentDto searchDto) {
		// Search-driven lock: the client sends criteria instead of ids, and the response is the
		// int the service computes rather than the records.
		return studentSemesterScholarshipService.numberStudentLock(searchDto, isLock);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/forwardMutil", method = RequestMethod.POST)
	public List<StudentSemesterScholarshipDto> forwardMutilListStudent(@RequestBody List<Long> lstId) {
		// Bulk forward by explicit ids; unlike the single forward it returns record DTOs instead
		// of a boolean.
		return studentSemesterScholarshipService.forwardToFinanceOfficeList(lstId);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/forwardBySearch", method = RequestMethod.POST)
	public int numberStudentForward(@RequestBody SearchStudentDto searchDto) {
		// Forwards by search criteria and returns the service's int, mirroring lockBySearch.
		return studentSemesterScholarshipService.numberStudentForwardToFinanceOffice(searchDto);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/getReportByDate/{checkSublist}", method = RequestMethod.POST)
	public ScholarshipSemesterReportByDateResultDto getReportByDate(@RequestBody ScholarshipSemesterReportSearchDto dto, @PathVariable boolean checkSublist) {
		// checkSublist has no explicit name in @PathVariable, so Spring binds it by the parameter
		// name, which needs parameter names kept at compile time.
		return studentSemesterScholarshipService.getReportByDate(dto, checkSublist);
	}
}
