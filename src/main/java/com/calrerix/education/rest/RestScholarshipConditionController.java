/*
 * Exposes scholarship conditions over HTTP under /api/scholarshipcondition. Each handler is
 * guarded by @Secured and passes its work to ScholarshipConditionService. Single reads and creates
 * use ScholarshipConditionDto, while the paged list and the PUT return the ScholarshipCondition
 * entity directly. There are two delete routes: DELETE on the id replies with the deleted
 * condition as a DTO, and DELETE on remove/{id} replies only with the service's boolean. The
 * controller keeps no state of its own beyond the injected service.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.ScholarshipCondition;
import com.calrerix.education.dto.ScholarshipConditionDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.functiondto.SearchScholarshipConditionDto;
import com.calrerix.education.service.ScholarshipConditionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/scholarshipcondition")
public class RestScholarshipConditionController {

	@Autowired
	private ScholarshipConditionService scholarshipConditionService;

    /**
     * Spring Security refuses any caller without one of these roles before the method body runs,
     * and the role strings must match the granted authorities exactly as written.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{scholarshipConditionId}", method = RequestMethod.GET)
	public ScholarshipConditionDto getScholarshipCondition(@PathVariable("scholarshipConditionId") String scholarshipConditionId) {
		// The id arrives as text and is parsed with new Long(String), so a non-numeric segment
		// such as "abc" throws NumberFormatException before the service is reached.
		return scholarshipConditionService.findByScholarshipConditionId(new Long(scholarshipConditionId));
	}
	
	
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<ScholarshipCondition> getScholarshipConditions(@PathVariable int pageIndex,@PathVariable int pageSize) {
		// The pattern has two segments, so it never collides with the one-segment GET by id; both
		// numbers go to the service unchecked.
		return scholarshipConditionService.getList(pageIndex,pageSize);
	}
		
    /**
     * The path id is set on the body, so the addressed row is the one saved, whatever id the body
     * carries.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{scholarshipConditionId}", method = RequestMethod.PUT)
	public ScholarshipCondition updateScholarshipCondition(@RequestBody ScholarshipCondition scholarshipCondition,@PathVariable("scholarshipConditionId") Long scholarshipConditionId) {
		scholarshipCondition.setId(scholarshipConditionId);
		return scholarshipConditionService.save(scholarshipCondition);
	}
	
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public ScholarshipConditionDto saveScholarshipCondition(@RequestBody ScholarshipConditionDto scholarshipCondition) {
		// Unlike the PUT, this route takes and returns the DTO form, and any id the body carries
		// reaches the service unchanged.
		return scholarshipConditionService.createUpdateScholarshipCondition(scholarshipCondition);
	}
	
    /**
     * Deletes a scholarship condition by id. The deleted entity is wrapped in a DTO for the reply.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{scholarshipConditionId}", method = RequestMethod.DELETE)
	public ScholarshipConditionDto deleteScholarshipCondition(@PathVariable("scholarshipConditionId") String scholarshipConditionId) {
		ScholarshipCondition scholarshipCondition = scholarshipConditionService.delete(new Long(scholarshipConditionId));
		return new ScholarshipConditionDto(scholarshipCondition);
	}

	/**
	 * The literal remove/ prefix gives this route two segments, so DELETE /remove/5 lands here and
	 * not on the one-segment delete above.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "remove/{scholarshipConditionId}", method = RequestMethod.DELETE)
	public boolean removeScholarshipCondition(@PathVariable("scholarshipConditionId") String scholarshipConditionId) {
		// The reply body is only the service's true/false result, not the condition itself.
		boolean removed = scholarshipConditionService.removeScholarshipCondition(new Long(scholarshipConditionId));
		return removed;
	}

// 	============================ GET LIST SEARCH PAGER =============================
    @PostMapping(path = "/searchDto/{pageIndex}/{pageSize}")
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT" }) 
    public ResponseEntity<Page<ScholarshipConditionDto>> getListBy(@RequestBody SearchScholarshipConditionDto dto, @PathVariable int pageIndex, @PathVariable int pageSize){
    	// The search criteria travel in the POST body rather than the query string, and this
    	// handler alone also admits ROLE_FINANCIAL_MANAGERMENT. The page is wrapped with status
    	// 200 however many rows match.
    	Page<ScholarshipConditionDto> results = scholarshipConditionService.searchScholarshipCondition(dto, pageIndex, pageSize);
    	return new ResponseEntity<>(results, HttpStatus.OK);
    }

	// copy scholarship conditions from the previous semester
	@PostMapping(path = "/copyScholarshipPreSemester")
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	public ResponseEntity<SemesterDto> coppyScholarshipPreSemester(@RequestBody SemesterDto dto) {
		// The whole SemesterDto body is handed to the service, and the SemesterDto it returns is
		// sent back with status 200; which conditions get copied is decided inside the service.
		SemesterDto result = scholarshipConditionService.coppyScholarshipPreSemester(dto);
		return new ResponseEntity<>(result, HttpStatus.OK);
	}
}
