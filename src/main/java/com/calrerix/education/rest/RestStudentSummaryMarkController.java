/*
 * Exposes the student summary-mark API under /api/studentsummarymark, where each handler passes
 * its path variables or request body straight to one of three injected services and returns that
 * service's result unchanged. Most work goes to the summary-mark service: recalculating marks by
 * class, search or student list, reading one student's marks, paged search, and setting the lock,
 * status and true flags. The semester and school-year services each back only a paged search.
 * Access is limited by @Secured role lists, and the per-student read adds an ownership check
 * against the logged-in user.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentSchoolYearSummaryMarkDto;
import com.calrerix.education.dto.StudentSemesterSummaryMarkDto;
import com.calrerix.education.dto.StudentSummaryMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSummaryMarkDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.service.KnowledgeProgramService;
import com.calrerix.education.service.StudentSchoolYearSummaryMarkService;
import com.calrerix.education.service.StudentSemesterSummaryMarkService;
import com.calrerix.education.service.StudentSummaryMarkService;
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

/**
 * Handlers keep no state between calls; all data comes from the injected services.
 */
@RestController
@RequestMapping("/api/studentsummarymark")
public class RestStudentSummaryMarkController {

	/**
	 * Typed as StudentSummaryMarkService and used by every handler except the semester and
	 * school-year searches.
	 */
	@Autowired
	StudentSummaryMarkService studentSubjectMarkService;

	/**
	 * Used only by searchPageStudentSemesterSummaryMark.
	 */
	@Autowired
	StudentSemesterSummaryMarkService studentSemesterSubjectMarkService;

	/**
	 * Used only by searchPageStudentSchoolYearSummaryMark.
	 */
	@Autowired
	StudentSchoolYearSummaryMarkService studentSchoolYearSummaryMarkService;
	
	@Autowired
	KnowledgeProgramService knowledgeProgramService;
	
	@RequestMapping(value = "/calculatebyclass/{enrollmentClassId}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public List<StudentSummaryMarkDto> calculateMarkStudentByClass(@PathVariable Long enrollmentClassId) {
		// Returns one recalculated DTO per entry the service produces for the given enrollment
		// class.
		return studentSubjectMarkService.calculateStudentSummaryMarkByClassDto(enrollmentClassId);
	}
	@RequestMapping(value = "/calculateMarkStudentBySearch", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public List<StudentSummaryMarkDto> calculateMarkStudentBySearch(@RequestBody SearchStudentDto dto) {
		return studentSubjectMarkService.calculateMarkStudentByAll(dto);
	}
	@RequestMapping(value = "/calculateMarkStudentByListStudent", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public List<StudentSummaryMarkDto> calculateMarkStudentByListStudent(@RequestBody List<Long> studentIds) {
		// The body is a JSON array of student ids, for example [3, 7], and the service
		// recalculates marks for that set.
		return studentSubjectMarkService.calculateMarkStudentByListStudent(studentIds);
	}

	@RequestMapping(value = "/calculatebystudent/{studentId}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public StudentSummaryMarkDto calculateMarkStudentById(@PathVariable Long studentId) {
		return studentSubjectMarkService.calculateStudentSummaryMarkDto(studentId);
	}

	/**
	 * Unlike the {studentId} variant, ROLE_STUDENT may call this because no id is taken from the
	 * request; the service decides which student is calculated.
	 */
	@RequestMapping(value = "/calculatebystudent", method = RequestMethod.GET)
	@Secured({"ROLE_STUDENT","ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public StudentSummaryMarkDto calculateMarkStudent() {
		return studentSubjectMarkService.calculateStudentSummaryMarkDto();
	}

	@RequestMapping(value = "/getbystudent/{studentId}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_STUDENT"})
	public StudentSummaryMarkDto getMarkStudent(@PathVariable Long studentId) {
		// The ownership check runs only when an Authentication is present; with none, the mark is
		// returned without it.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			// The cast assumes the principal is the application's User type, so any other
			// principal type throws ClassCastException.
			User modifiedUser = (User) authentication.getPrincipal();
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
			// A user who does not own the student gets null, which Spring sends back as an empty
			// response body rather than an error status.
			if (!hasRegPermission) {
				return null;
			}
		}
		return studentSubjectMarkService.getStudentSummaryMark(studentId);
	}
	
	@RequestMapping(value = "/getbystudent", method = RequestMethod.GET)
	@Secured({"ROLE_STUDENT","ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public StudentSummaryMarkDto getMarkStudent() {
		return studentSubjectMarkService.getStudentSummaryMark();
	}

	/**
	 * pageIndex and pageSize go to the service as given, so the service alone decides whether
	 * pages start at 0 or 1.
	 */
	@RequestMapping(value = "/viewStudentSummaryMark/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public Page<StudentSummaryMarkDto> searchPageStudentSummaryMark(@RequestBody SearchStudentSummaryMarkDto searchDto,
			@PathVariable int pageIndex, @PathVariable int pageSize) {
		return studentSubjectMarkService.searchPageStudentSummaryMark(searchDto, pageIndex, pageSize);
	}

	/**
	 * Single-record locking admits ROLE_STUDENT_MANAGERMENT but not ROLE_EDUCATION_MANAGERMENT,
	 * the reverse of the bulk lock endpoints below.
	 */
	@RequestMapping(path = "lock/{id}/{isLock}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	public StudentSummaryMarkDto lockMark(@PathVariable Long id, @PathVariable boolean isLock) {
		// isLock true locks the record and false unlocks it, and the updated DTO is returned.
		return studentSubjectMarkService.lockMark(id, isLock);
	}
	@RequestMapping(path = "status/{id}/{status}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public StudentSummaryMarkDto statusMark(@PathVariable Long id, @PathVariable Integer status) {
		// The status code is an Integer passed through unchecked, so the service defines which
		// values are valid.
		return studentSubjectMarkService.statusMark(id, status);
	}
	@RequestMapping(path = "isTrue/{id}/{isTrue}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public StudentSummaryMarkDto trueMark(@PathVariable Long id, @PathVariable boolean isTrue) {
		// Sets the record's true flag to the boolean in the path and returns the updated DTO.
		return studentSubjectMarkService.isTrueMark(id, isTrue);
	}
	@RequestMapping(value = "/viewStudentSemesterSummaryMark/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public Page<StudentSemesterSummaryMarkDto> searchPageStudentSemesterSummaryMark(
			@RequestBody SearchStudentSummaryMarkDto searchDto, @PathVariable int pageIndex, @PathVariable int pageSize) {
		// Takes the same search body as the summary search but returns semester-level DTOs.
		return studentSemesterSubjectMarkService.searchPageStudentSemesterSummaryMark(searchDto, pageIndex, pageSize);
	}

	@RequestMapping(value = "/viewStudentSchoolYearSummaryMark/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public Page<StudentSchoolYearSummaryMarkDto> searchPageStudentSchoolYearSummaryMark(
			@RequestBody SearchStudentSummaryMarkDto searchDto, @PathVariable int pageIndex,
			@PathVariable int pageSize) {
		return studentSchoolYearSummaryMarkService.searchPageStudentSchoolYearSummaryMark(searchDto, pageIndex, pageSize);
	}
	
	/**
	 * Applies one isLock value to every id in the body and returns one DTO per record the service
	 * updates.
	 */
	@RequestMapping(value = "/lockMulti/{isLock}", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	public List<StudentSummaryMarkDto> lockMultiById(@RequestBody List<Long> listId, @PathVariable boolean isLock) {
		return studentSubjectMarkService.lockMarkMutil(listId, isLock);
	}
	/**
	 * Locks or unlocks every record matching the search body instead of a list of ids, and returns
	 * the service's integer result instead of DTOs.
	 */
	@RequestMapping(value = "/lockAll/{isLock}", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	public int lockAll(@RequestBody SearchStudentSummaryMarkDto dto,@PathVariable boolean isLock) {
		return studentSubjectMarkService.lockAll(dto,isLock);
	}
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	public boolean deleteById(@PathVariable Long id) {
		// Returns the service's boolean result for deleting that id.
		return studentSubjectMarkService.deleteMark(id );
	}
}
