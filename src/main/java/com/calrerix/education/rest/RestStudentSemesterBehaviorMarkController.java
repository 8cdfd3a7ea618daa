/*
 * Serves REST routes under /api/student_semester_behavior_mark for per-semester behavior marks:
 * lookups, paged searches, single and batch saves, copying, locking, report and statistic lists,
 * and deletion. Each handler forwards its inputs to the injected
 * StudentSemesterBehaviorMarkService. The controller itself adds only String-to-Long parsing, a
 * zero-to-null semester mapping, a null-to-400 status mapping and checks tied to the signed-in
 * user on two student views. Access is set per method with @Secured, and role sets differ between
 * routes that otherwise look alike, so a change to one save or lock route does not carry over to
 * its neighbours. No state is shared apart from the service reference.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentBehaviorMarkDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.functiondto.MixedTreeDto;
import com.calrerix.education.dto.functiondto.SearchStudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.functiondto.StudentSemesterBehaviorMarkSummaryDto;
import com.calrerix.education.dto.reportdto.BehaviorMarkStatisticByCriteriaDto;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/student_semester_behavior_mark")
public class RestStudentSemesterBehaviorMarkController {
	/**
	 * Injected by Spring; this is the only collaborator, and every handler calls it.
	 */
	@Autowired
	private StudentSemesterBehaviorMarkService studentSemesterBehaviorMarkService;
	
	/**
	 * Both ids arrive as Strings and are parsed below, so a non-numeric segment throws
	 * NumberFormatException before the service is reached.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "check_used_or_not/{courseYearId}/{semesterId}", method = RequestMethod.GET)
	public ResponseEntity<Boolean> checkUsedOrNot(@PathVariable(value = "courseYearId") String courseYearId,
														@PathVariable(value = "semesterId") String semesterId) {
		Boolean result = studentSemesterBehaviorMarkService.checkUsedOrNot(new Long(courseYearId), new Long(semesterId));
		// A null result from the service becomes 400 BAD_REQUEST with a null body; true or false
		// is returned with status 200.
		return new ResponseEntity<Boolean>(result, result != null ? HttpStatus.OK : HttpStatus.BAD_REQUEST);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_USER","ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/{studentSemesterBehaviorMarkId}", method = RequestMethod.GET)
	public StudentSemesterBehaviorMarkDto getStudentSemesterBehaviorMark(@PathVariable(value = "studentSemesterBehaviorMarkId") String studentSemesterBehaviorMarkId) {
		// Spring prefers literal patterns, so GET /get_tree, /getCurrentStudent and
		// /viewStudentBehaviorMarkByLoginUser still reach their own handlers. Any other single GET
		// segment lands here and must parse as a long, or new Long throws NumberFormatException.
		return this.studentSemesterBehaviorMarkService.findStudentSemesterBehaviorMarkById(new Long(studentSemesterBehaviorMarkId)); 
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/getByStudent/{studentId}/{schoolYearId}/{semesterId}", method = RequestMethod.GET)
	public StudentSemesterBehaviorMarkDto findByStudentId(@PathVariable Long studentId,@PathVariable Long schoolYearId,@PathVariable Long semesterId) {
		return this.studentSemesterBehaviorMarkService.findStudentSemesterBehaviorMarkByStudentId(studentId, schoolYearId, semesterId); 
	}
	/**
	 * Takes no student id, so which student is read is decided inside the service. Unlike
	 * getByStudent, this route also admits ROLE_USER and ROLE_STUDENT.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_USER","ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/student/{schoolYearId}/{semesterId}", method = RequestMethod.GET)
	public StudentSemesterBehaviorMarkDto findByStudent(@PathVariable Long schoolYearId,@PathVariable Long semesterId) {
		return this.studentSemesterBehaviorMarkService.findStudentSemesterBehaviorMarkByStudent( schoolYearId, semesterId); 
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/search_dto", method = RequestMethod.POST)
	public Page<StudentSemesterBehaviorMarkDto> getPages(@RequestBody SearchStudentSemesterBehaviorMarkDto searchDto) {
		return studentSemesterBehaviorMarkService.getPageStudentSemesterBehaviorMarks(searchDto);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/save_one", method = RequestMethod.POST)
	public StudentSemesterBehaviorMarkDto saveStudentSemesterBehaviorMark(@RequestBody StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark){
		// Passes true as the second argument. saveStudentBehaviorMark below makes the same call
		// with the same flag and differs only in its route and in also admitting ROLE_STUDENT.
		return studentSemesterBehaviorMarkService.saveStudentSemesterBehaviorMark(studentSemesterBehaviorMark,true);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/save_list/{schoolYearId}/{semesterId}", method = RequestMethod.POST)
	public List<StudentSemesterBehaviorMarkDto> saveListStudentSemesterBehaviorMark(@RequestBody List<StudentSemesterBehaviorMarkDto> studentSemesterBehaviorMark, @PathVariable("schoolYearId") Long schoolYearId,@PathVariable(value="semesterId") Long semesterId){
		// The semester path segment cannot be omitted, so callers send 0 to mean no semester; POST
		// /save_list/5/0 forwards schoolYearId 5 and semesterId null. The comparison unboxes the
		// Long, which the matched path variable always supplies.
		if (semesterId == 0)
			semesterId = null;
		return studentSemesterBehaviorMarkService.saveListStudentSemesterBehaviorMark(studentSemesterBehaviorMark,schoolYearId,semesterId);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/get_tree", method = RequestMethod.GET)
	public List<MixedTreeDto> createMixedTreeDto(){
		// Takes no input and returns the service's list of MixedTreeDto as is.
		return studentSemesterBehaviorMarkService.createMixedTreeDto();
	}
	
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/saveStudentBehaviorMark", method = RequestMethod.POST)
	public StudentSemesterBehaviorMarkDto saveStudentBehaviorMark(@RequestBody StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark){
		return studentSemesterBehaviorMarkService.saveStudentSemesterBehaviorMark(studentSemesterBehaviorMark,true);
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/teacher/saveStudentBehaviorMark", method = RequestMethod.POST)
	public StudentSemesterBehaviorMarkDto saveStudentBehaviorMarkByTeacher(@RequestBody StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark){
		// Teacher and department saves call their own service methods with no flag, so any
		// difference from the flag-based save lies in those methods.
		return studentSemesterBehaviorMarkService.saveStudentSemesterBehaviorMarkByTeacher(studentSemesterBehaviorMark);
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/department/saveStudentBehaviorMark", method = RequestMethod.POST)
	public StudentSemesterBehaviorMarkDto saveStudentBehaviorMarkByDepartment(@RequestBody StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark){
		return studentSemesterBehaviorMarkService.saveStudentSemesterBehaviorMarkByDepartment(studentSemesterBehaviorMark);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value="/viewStudentBehaviorMark/{studentId}" , method = RequestMethod.GET)
    public StudentBehaviorMarkDto getStudentBehaviorMark(@PathVariable("studentId") String studentId) {
		
		// studentId is a String parsed with new Long twice, once for the ownership check and once
		// for the read; a non-numeric id throws NumberFormatException at the first parse.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// Without Authentication the check is skipped and marks are read for the requested id.
		if(authentication!=null){
			// The cast requires the principal to be the application's User type.
			User modifiedUser = (User) authentication.getPrincipal();
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
			
			// A caller without ownership permission gets null, written as an empty body with
			// status 200 rather than an error.
			if(!hasRegPermission){
				return null;
			}
		}
		return studentSemesterBehaviorMarkService.studentBehaviorMark(new Long(studentId));
    }
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value="/viewStudentBehaviorMarkByLoginUser" , method = RequestMethod.GET)
    public StudentBehaviorMarkDto viewStudentBehaviorMarkByLoginUser() {
		
		// Reads marks for the signed-in user's own person id, so no id is taken from the request.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if(authentication!=null){
			User modifiedUser = (User) authentication.getPrincipal();
			// Each link in the user, person and person id chain is checked, so a missing one falls
			// through to the null return instead of throwing.
			if (modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
				StudentBehaviorMarkDto dto = studentSemesterBehaviorMarkService.studentBehaviorMark(modifiedUser.getPerson().getId());
				return dto;
			}
			
		}
		// Reached when there is no Authentication or the user chain is incomplete; the response
		// body is then empty.
		return null;
    }
	@Secured({ "ROLE_ADMIN", "ROLE_USER","ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value="/getCurrentStudent" , method = RequestMethod.GET)
    public StudentDto getCurrentStudent() {
		return studentSemesterBehaviorMarkService.getCurrentStudent();    	
    }
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/copyAllStudentSemesterBehaviorMark/{type}/{schoolYearId}/{semesterId}", method = RequestMethod.GET)
	public boolean copyAllStudentSemesterBehaviorMark(@PathVariable(value = "type") Integer type,@PathVariable(value = "schoolYearId") Long schoolYearId,@PathVariable(value = "semesterId") Long semesterId) {
		// type, schoolYearId and semesterId are forwarded unchanged; unlike save_list, a semester
		// of 0 is not turned into null here.
		return studentSemesterBehaviorMarkService.copyAllStudentSemesterBehaviorMark(type,schoolYearId,semesterId);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(path = "/updateLock/{id}/{isLock}", method = RequestMethod.GET)
	public StudentSemesterBehaviorMarkDto updateLock(@PathVariable(value = "id") Long id, @PathVariable(value = "isLock") boolean isLock) {
		return this.studentSemesterBehaviorMarkService.lock(id, isLock);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/lockMutil/{isLock}", method = RequestMethod.POST)
	public List<StudentSemesterBehaviorMarkDto> lockMutilListStudent(@RequestBody List<Long> lstId, @PathVariable(value = "isLock") boolean isLock) {
		return this.studentSemesterBehaviorMarkService.lockList(lstId, isLock);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/lockBySearch/{isLock}", method = RequestMethod.POST)
	public List<StudentSemesterBehaviorMarkDto> lockAll(@RequestBody SearchStudentSemesterBehaviorMarkDto searchDto, @PathVariable(value = "isLock") boolean isLock) {
		return this.studentSemesterBehaviorMarkService.lockListAll(searchDto, isLock);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/getReportForm", method = RequestMethod.POST)
	public List<StudentSemesterBehaviorMarkSummaryDto> getForm(@RequestBody SearchStudentSemesterBehaviorMarkDto searchDto) {
		// Calls getReportFrom on the service and returns the summary list it builds from the
		// filter unchanged.
		return this.studentSemesterBehaviorMarkService.getReportFrom(searchDto);
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_DEPARTMENT_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/getBehaviorMarkStatisticByCriteria", method = RequestMethod.POST)
	public List<BehaviorMarkStatisticByCriteriaDto> getBehaviorMarkStatisticByCriteria(@RequestBody SearchStudentSemesterBehaviorMarkDto searchDto) {
		return this.studentSemesterBehaviorMarkService.getBehaviorMarkStatisticByCriteria(searchDto);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/saveList/{schooYearId}/{semesterId}", method = RequestMethod.POST)
	public int saveList(@RequestBody List<StudentSemesterBehaviorMarkDto> listMarkDtos, @PathVariable Long schooYearId, @PathVariable Long semesterId) {
		return studentSemesterBehaviorMarkService.saveList(listMarkDtos, schooYearId, semesterId);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/delete/{studentSemesterBehaviorMarkId}", method = RequestMethod.DELETE)
	public boolean deleteList(@PathVariable Long studentSemesterBehaviorMarkId) {
		return (studentSemesterBehaviorMarkService.deleteStudentBehaviorMark(studentSemesterBehaviorMarkId));
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/deleteList", method = RequestMethod.DELETE)
	public int deleteList(@RequestBody List<Long> listMarkId) {
		return studentSemesterBehaviorMarkService.deleteListStudentBehaviorMark(listMarkId);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_USER","ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/search_dto_end_year", method = RequestMethod.POST)
	public Page<StudentSemesterBehaviorMarkDto> getPagesEndYear(@RequestBody SearchStudentSemesterBehaviorMarkDto searchDto) {
		return studentSemesterBehaviorMarkService.getPageStudentSemesterBehaviorMarksEndYear(searchDto);
	}
}
