/*
 * Serves semester summary marks under /api/studentsemestersummarymark by handing each request to
 * StudentSemesterSummaryMarkService. Calculation can be triggered by enrollment class, by search
 * criteria, by an explicit list of students or for one student. Marks can be fetched, searched a
 * page at a time, locked or unlocked (one, a list, or all matching a search) and deleted. Only
 * getMarkStudent adds logic of its own: it also admits the student role and, when an
 * Authentication is present, checks that the caller may see the requested student before reading.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentSemesterSummaryMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSummaryMarkDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.service.StudentSemesterSummaryMarkService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/studentsemestersummarymark")
public class RestStudentSemesterSummaryMarkController {

	/**
	 * Named as a subject-mark service but typed as the summary-mark service; every handler here
	 * uses it.
	 */
	@Autowired
	StudentSemesterSummaryMarkService studentSemesterSubjectMarkService;

	@RequestMapping(value = "/calculatebyclass/{enrollmentClassId}/{semesterId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	public List<StudentSemesterSummaryMarkDto> calculateMarkStudentByClass(@PathVariable Long enrollmentClassId,
			@PathVariable Long semesterId) {
		// The class id comes before the semester id in the path, e.g. /calculatebyclass/10/3 for
		// class 10 and semester 3.
		return studentSemesterSubjectMarkService.calculateStudentSummaryMarkByClass(enrollmentClassId, semesterId);
	}

	@RequestMapping(value = "/getbyid/{markId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	public StudentSemesterSummaryMarkDto getById(@PathVariable Long markId) {
		return studentSemesterSubjectMarkService.findStudentSemesterSummaryMarkseById(markId);
	}

	@RequestMapping(value = "/calculateMarkStudentBySearch", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	public List<StudentSemesterSummaryMarkDto> calculateMarkStudentBySearch(@RequestBody SearchStudentDto dto) {
		// Search-based calculation: the body carries the criteria and the service returns the list
		// it produces.
		return studentSemesterSubjectMarkService.calculateMarkStudentByAll(dto);
	}

	@RequestMapping(value = "/calculateMarkStudentByListStudent/{semesterId}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	public List<StudentSemesterSummaryMarkDto> calculateMarkStudentByListStudent(@RequestBody List<Long> studentIds,
			@PathVariable Long semesterId) {
		// Student ids travel in the body and the semester in the path, so one request covers many
		// students of one semester.
		return studentSemesterSubjectMarkService.calculateMarkStudentByListStudent(studentIds, semesterId);
	}

	@RequestMapping(value = "/calculatebystudent/{studentId}/{semesterId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	public StudentSemesterSummaryMarkDto calculateMarkStudentById(@PathVariable Long studentId,
			@PathVariable Long semesterId) {
		// Unlike getMarkStudent, this calls the calculate method rather than the get method, and
		// it is not open to the student role.
		return studentSemesterSubjectMarkService.calculateStudentSummaryMarkDto(studentId, semesterId);
	}

	@RequestMapping(value = "/getbystudent/{studentId}/{semesterId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT" })
	public StudentSemesterSummaryMarkDto getMarkStudent(@PathVariable Long studentId, @PathVariable Long semesterId) {
		//chi cho phep sinh vien tu ben view nguoi ta xem no
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			// The principal is cast to the application's User type, which the permission helper
			// then tests against the requested student id.
			User modifiedUser = (User) authentication.getPrincipal();
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
			// When the helper reports no ownership the method returns null, which Spring sends as
			// an empty body rather than an error status.
			if (!hasRegPermission) {
				return null;
			}
		}
		// Reached after the ownership check passes; it calls the get method, not the calculate one
		// used by calculatebystudent.
		return studentSemesterSubjectMarkService.getStudentSemesterSummaryMark(studentId, semesterId);
	}

	@RequestMapping(path = "lock/{id}/{isLock}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	public StudentSemesterSummaryMarkDto lockMark(@PathVariable Long id, @PathVariable boolean isLock) {
		// Single-record lock via GET, e.g. lock/7/false passes mark 7 with isLock false; the
		// mapping has no leading slash and still resolves under the class path.
		return studentSemesterSubjectMarkService.lockMark(id, isLock);
	}

	@RequestMapping(value = "/lockMulti/{isLock}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	public List<StudentSemesterSummaryMarkDto> lockMultiById(@RequestBody List<Long> listId,
			@PathVariable boolean isLock) {
		// The bulk lock also admits education management, whereas the single lock does not.
		return studentSemesterSubjectMarkService.lockMarkMutil(listId, isLock);
	}

	@RequestMapping(value = "/lockAll/{isLock}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	public int lockAll(@RequestBody SearchStudentSummaryMarkDto dto, @PathVariable boolean isLock) {
		// Passes isLock with the search DTO so every matching mark is affected, and returns the
		// service's int.
		return studentSemesterSubjectMarkService.lockAll(dto, isLock);
	}

	@RequestMapping(value = "/viewStudentSemesterSummaryMark/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	public Page<StudentSemesterSummaryMarkDto> searchPageStudentSemesterSummaryMark(@RequestBody SearchStudentSummaryMarkDto searchDto, @PathVariable int pageIndex, @PathVariable int pageSize) {
		// Paging comes from the path, not the body, e.g. /viewStudentSemesterSummaryMark/0/20;
		// whether index 0 is the first page depends on the service.
		return studentSemesterSubjectMarkService.searchPageStudentSemesterSummaryMark(searchDto, pageIndex, pageSize);
	}

	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	public boolean deleteById(@PathVariable Long id) {
		// Deletion is limited to admin and education management, while locking also admits student
		// management.
		return studentSemesterSubjectMarkService.deleteMark(id);
	}
}
