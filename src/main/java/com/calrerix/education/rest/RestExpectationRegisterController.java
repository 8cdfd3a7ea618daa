/*
 * Serves expectation registers under /api/expectation_register: it reads one register or a
 * filtered page, saves a batch, deletes, and lets a student register or unregister. Every handler
 * delegates to ExpectationRegisterService. The three student-facing handlers share one gate. Each
 * reads the current Authentication from SecurityContextHolder, casts its principal to User, and
 * asks UserUtil.userHasStudentOwnerPermission whether that user may act for the given studentId. A
 * false answer ends the request with a null body, and the service is never called.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.ExpectationRegisterDto;
import com.calrerix.education.dto.StudentExpectationRegisterDto;
import com.calrerix.education.service.ExpectationRegisterService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController()
@RequestMapping("/api/expectation_register")
public class RestExpectationRegisterController {

	@Autowired
	private ExpectationRegisterService expectationRegisterService;

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{expectationRegisterId}", method = RequestMethod.GET)
	public ExpectationRegisterDto getExpectationRegister(@PathVariable("expectationRegisterId") Long expectationRegisterId) {
		ExpectationRegisterDto p = expectationRegisterService.findExpectationRegisterById(expectationRegisterId);
		return p;
	}

	/**
	 * Results are filtered by semester and course year before paging. The result is a plain list
	 * rather than a Spring Page, so clients receive no total count.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{semesterId}/{courseYearId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public List<ExpectationRegisterDto> getPageExpectationRegister(@PathVariable Long semesterId,
			@PathVariable Long courseYearId, @PathVariable int pageIndex, @PathVariable int pageSize) {
		return expectationRegisterService.findByPage(semesterId, courseYearId, pageIndex, pageSize);
	}


	@Secured({"ROLE_ADMIN" ,"ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/saveList", method = RequestMethod.POST)
	public List<ExpectationRegisterDto> saveOrUpdateList(@RequestBody List<ExpectationRegisterDto> list) {
		return expectationRegisterService.saveOrUpdateList(list);
	}

	@Secured({"ROLE_ADMIN" ,"ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{expectationRegisterId}", method = RequestMethod.DELETE)
	public Boolean removeExpectationRegister(@PathVariable("expectationRegisterId") Long expectationRegisterId) {
		return expectationRegisterService.deleteExpectationRegisterDtoBy(expectationRegisterId);
	}

	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT","ROLE_STUDENT"})
	@RequestMapping(value = "/findExpectationRegisterForStudent/{semesterId}/{periodId}/{studentId}", method = RequestMethod.GET)
	public List<ExpectationRegisterDto> findExpectationRegisterForStudent(@PathVariable Long semesterId,
			@PathVariable Long periodId, @PathVariable Long studentId) {
		// The ownership check runs inside the handler because @Secured only tests roles, not
		// whether the caller may act for the studentId in the path.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// When no Authentication is present, the ownership check is skipped and the lookup runs
		// directly.
		if (authentication != null) {
			// The principal is cast to User, so a principal of any other type raises
			// ClassCastException here.
			User modifiedUser = (User) authentication.getPrincipal();

			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));

			// Returning null gives an empty response body rather than an error status, so callers
			// must treat an empty body as a refusal.
			if (!hasRegPermission)
				return null;

		}

		return expectationRegisterService.findExpectationRegisterForStudent(semesterId, periodId, studentId);
	}

	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT","ROLE_STUDENT"})
	@RequestMapping(value = "/unRegister/{expectationRegisterId}/{studentId}", method = RequestMethod.GET)
	public StudentExpectationRegisterDto unRegister(@PathVariable Long expectationRegisterId, @PathVariable Long studentId) {
		// Applies the same ownership gate as findExpectationRegisterForStudent before
		// unregistering, with the same null-body refusal.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			User modifiedUser = (User) authentication.getPrincipal();
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
			if (!hasRegPermission)
				return null;
		}
		return expectationRegisterService.unRegister(expectationRegisterId, studentId);
	}

	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT","ROLE_STUDENT"})
	@RequestMapping(value = "/register/{expectationRegisterId}/{studentId}", method = RequestMethod.GET)
	public StudentExpectationRegisterDto register(@PathVariable Long expectationRegisterId, @PathVariable Long studentId) {
		// Registration repeats the gate, so a user can register only students that UserUtil
		// reports them as allowed to act for.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if(authentication!=null){
			User modifiedUser = (User)authentication.getPrincipal();
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
			if(!hasRegPermission)
				return null;
		}
		return expectationRegisterService.register(expectationRegisterId, studentId);
	}
}
