/*
 * Exposes exam-schedule operations under /api/semestersubjectexam as HTTP endpoints, each a thin
 * adapter that binds path segments or a JSON body and hands them to the single injected
 * SemesterSubjectExamService. Spring Security's @Secured checks the caller's roles before a
 * handler runs, and the role lists differ by endpoint. Lookups accept the broad management set,
 * and a few subject searches plus one lookup also admit ROLE_STUDENT and ROLE_USER. All changing
 * endpoints leave out financial management. The controller keeps no state beyond the service
 * reference, so no call order is imposed here.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.SemesterSubjectExam;
import com.calrerix.education.domain.SemesterSubjectExamRoom;
import com.calrerix.education.dto.SemesterSubjectExamCourseSubjectDto;
import com.calrerix.education.dto.SemesterSubjectExamDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.functiondto.SearchSemesterSubjectExamDto;
import com.calrerix.education.dto.functiondto.SearchStudentSemesterSubjectExamDto;
import com.calrerix.education.service.SemesterSubjectExamService;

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
@RequestMapping("/api/semestersubjectexam")
public class RestSemesterSubjectExamController {

	/**
	 * This is the only collaborator, and every handler delegates to it. The two
	 * findSemesterSubjectExam handlers are the only ones that build a DTO themselves; the others
	 * return the service result as is.
	 */
	@Autowired
    SemesterSubjectExamService semesterSubjectExamService;
	
	/**
	 * Loads one exam schedule by primary key and wraps the entity in SemesterSubjectExamDto here,
	 * unlike most handlers below, which get DTOs ready-made from the service.
	 */
	@RequestMapping(value = "/getbyid/{id}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public SemesterSubjectExamDto findSemesterSubjectExam(@PathVariable Long id) {
		SemesterSubjectExam ret = semesterSubjectExamService.findById(id);
		return new SemesterSubjectExamDto(ret);
	}
	
	/**
	 * The two findSemesterSubjectExam overloads coexist because Java tells them apart by
	 * parameters and Spring by path. This one needs all five segments in the order semester,
	 * subject, exam round, course year, register period: /3/7/1/2/5 binds examRound=1,
	 * courseYearId=2, registerPeriodId=5.
	 */
	@RequestMapping(value = "/{semesterId}/{subjectId}/{examRound}/{courseYearId}/{registerPeriodId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public SemesterSubjectExamDto findSemesterSubjectExam(@PathVariable Long semesterId,
			@PathVariable Long subjectId, @PathVariable Integer examRound, 
			@PathVariable Long courseYearId, @PathVariable Long registerPeriodId) {
		SemesterSubjectExam ret = semesterSubjectExamService.findSemesterSubjectExam(semesterId, subjectId, examRound, courseYearId, registerPeriodId);
		return new SemesterSubjectExamDto(ret);
	}
	
	/**
	 * Binding is by name, so each template segment must match its parameter and {semeterId} and
	 * semeterId have to change together. A non-numeric segment such as /abc/7/1 fails conversion
	 * to Long before the service is called.
	 */
	@RequestMapping(value = "/{semeterId}/{subjectId}/{examRound}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public SemesterSubjectExamDto getSemesterSubjectExamInfo(@PathVariable Long semeterId,
			@PathVariable Long subjectId, @PathVariable Integer examRound) 
	{
		return semesterSubjectExamService.getSemesterSubjectExamInfo(semeterId, subjectId, examRound);
	}
	
	/**
	 * Takes the same three keys as the handler above but calls a separate service method,
	 * getSemesterSubjectExam rather than getSemesterSubjectExamInfo.
	 */
	@RequestMapping(value = "/getSemesterSubjectExam/{semeterId}/{subjectId}/{examRound}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public SemesterSubjectExamDto getSemesterSubjectExam(@PathVariable Long semeterId,
			@PathVariable Long subjectId, @PathVariable Integer examRound) 
	{
		return semesterSubjectExamService.getSemesterSubjectExam(semeterId, subjectId, examRound);
	}
	
	/**
	 * Takes one semester-subject id instead of separate semester and subject ids and calls the
	 * two-argument service overload. It is the only GET endpoint here that admits ROLE_STUDENT and
	 * ROLE_USER.
	 */
	@RequestMapping(value = "/getSemesterSubjectExamBySemesterSubject/{semeterSubjectId}/{examRound}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public SemesterSubjectExamDto getSemesterSubjectExamBySemesterSubject(@PathVariable Long semeterSubjectId,
			@PathVariable Integer examRound) 
	{
		return semesterSubjectExamService.getSemesterSubjectExam(semeterSubjectId, examRound);
	}
	
	/**
	 * The path order here is semester, subject, register period, course year, exam round, which
	 * differs from the five-segment lookup above. So /3/7/5/2/1 here carries the same keys as
	 * /3/7/1/2/5 there, and the service receives them in this path order.
	 */
	@RequestMapping(value = "/getSemesterSubjectExamNew/{semeterId}/{subjectId}/{registerPeriodId}/{courseYearId}/{examRound}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public SemesterSubjectExamDto getSemesterSubjectExamNew(@PathVariable Long semeterId,
			@PathVariable Long subjectId, @PathVariable Long registerPeriodId, 
			@PathVariable Long courseYearId, @PathVariable Integer examRound) 
	{
		return semesterSubjectExamService.getSemesterSubjectExamNew(semeterId, subjectId, registerPeriodId, courseYearId, examRound);
	}
	
	/**
	 * Returns the exam DTO from the service's room-list query, not a bare list of rooms.
	 */
	@RequestMapping(value = "/getListExamRoom/{semeterId}/{subjectId}/{examRound}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public SemesterSubjectExamDto getListSemesterSubjectExamRoom(@PathVariable Long semeterId,
			@PathVariable Long subjectId, @PathVariable Integer examRound) 
	{
		return semesterSubjectExamService.getListSemesterSubjectExamRoom(semeterId, subjectId, examRound);
	}
	
	/**
	 * Overloads the three-key room list by adding register period and course year, and calls the
	 * service's New variant with the keys in path order.
	 */
	@RequestMapping(value = "/getListExamRoomNew/{semeterId}/{subjectId}/{registerPeriodId}/{courseYearId}/{examRound}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public SemesterSubjectExamDto getListSemesterSubjectExamRoom(@PathVariable Long semeterId,
			@PathVariable Long subjectId, @PathVariable Long registerPeriodId, @PathVariable Long courseYearId, @PathVariable Integer examRound) 
	{
		return semesterSubjectExamService.getListSemesterSubjectExamRoomNew(semeterId, subjectId, registerPeriodId, courseYearId, examRound);
	}

	/**
	 * A POST to /examroom/5 also fits this two-variable pattern. Spring prefers the mapping with
	 * fewer URI variables, so that request reaches addSemesterSubjectExamRoom, not this handler.
	 */
	@RequestMapping(value = "/{semeterId}/{subjectId}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public SemesterSubjectExamDto saveSemesterSubjectExamInfo(@RequestBody SemesterSubjectExamDto dto) {
		return semesterSubjectExamService.saveSemesterSubjectExamInfo(dto);
	}
	
	/**
	 * Deletes a room by the room's own id and returns an exam DTO rather than a flag, unlike the
	 * Boolean-returning deletes further down.
	 */
	@RequestMapping(value = "/deleteRoom/{roomId}", method = RequestMethod.DELETE)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public SemesterSubjectExamDto deleteSemesterSubjectExamRoom(@PathVariable Long roomId) {
		return semesterSubjectExamService.deleteSemesterSubjectExamRoom(roomId);
	}
	
	// Add a SemesterSubjectExamRoom
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value = "/examroom/{semesterSubjectExamId}", method = RequestMethod.POST)
	public SemesterSubjectExamDto addSemesterSubjectExamRoom(@PathVariable("semesterSubjectExamId") Long semesterSubjectExamId,
				@RequestBody SemesterSubjectExamRoom semesterSubjectExamRoom) {
		// The body binds directly into the SemesterSubjectExamRoom domain class, so JSON field
		// names must match that entity's properties. The path id names the exam schedule that
		// receives the room.
		return semesterSubjectExamService.addSemesterSubjectExamRoom(semesterSubjectExamId, semesterSubjectExamRoom);
	}
	
	/**
	 * Same path as the add handler, told apart only by PUT versus POST. The body carries the room
	 * data and the path names the exam schedule.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value = "/examroom/{semesterSubjectExamId}", method = RequestMethod.PUT)
	public SemesterSubjectExamDto updateSemesterSubjectExamRoom(@PathVariable("semesterSubjectExamId") Long semesterSubjectExamId,
				@RequestBody SemesterSubjectExamRoom semesterSubjectExamRoom) 
	{
		return semesterSubjectExamService.updateSemesterSubjectExamRoom(semesterSubjectExamId, semesterSubjectExamRoom);
	}

    // Danh sach lich thi mon
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value="/list/{semesterId}/{subjectId}/{examRound}/{courseYearId}/{registerPeriodId}",method = RequestMethod.GET)    
	public List<SemesterSubjectExamDto> getList(@PathVariable Long semesterId, @PathVariable Long subjectId, @PathVariable Integer examRound, 
			@PathVariable Long courseYearId, @PathVariable Long registerPeriodId){
		// Takes the same five keys in the same order as the five-segment findSemesterSubjectExam,
		// but returns every matching schedule as a list.
		return semesterSubjectExamService.getList(semesterId, subjectId, examRound, courseYearId, registerPeriodId);
	}
	
	// Tìm kiếm môn học cho hoc kỳ
	@RequestMapping(value = "/getSubject", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT",
			"ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public List<SubjectDto> getListAllBySemesterAndCourseYearPeriod(@RequestBody SearchSemesterSubjectExamDto dto) {
		// The result is a plain List with no paging. /getSubjectOrder takes the same search body
		// and differs only in which service query runs.
		List<SubjectDto> page = semesterSubjectExamService.findListSubjectBySemesterAndCourseYearPeriod(dto);
		return page;
	}

	// Tìm kiếm môn học cho hoc kỳ
	@RequestMapping(value = "/getSubjectOrder", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT",
			"ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public List<SubjectDto> findListSubjectOrderByName(@RequestBody SearchSemesterSubjectExamDto dto) {
		List<SubjectDto> page = semesterSubjectExamService.findListSubjectOrderByName(dto);
		return page;
	}

	// Tìm kiếm danh sách lịch thi
	@RequestMapping(value = "/search", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT",
			"ROLE_EXAM_MANAGERMENT" })
	public List<SemesterSubjectExamDto> searchSearchSemesterSubjectExamDtoBy(
			@RequestBody SearchSemesterSubjectExamDto dto) {
		// The service interprets the search body's fields, and the result is an unpaged list of
		// schedules.
		List<SemesterSubjectExamDto> page = semesterSubjectExamService.searchSearchSemesterSubjectExamDtoBy(dto);
		return page;
	}

	// Them mot lop vao lich thi
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value = "/addsemestersubjectexamcoursesubject/{semesterSubjectExamId}/{courseSubjectId}", method = RequestMethod.GET)
	public SemesterSubjectExamCourseSubjectDto addSemesterSubjectExamCourseSubject(
			@PathVariable("semesterSubjectExamId") Long semesterSubjectExamId,
			@PathVariable("courseSubjectId") Long courseSubjectId) {
		// Links one course subject to an exam schedule and returns the link DTO. DELETE
		// /deleteexamcoursesubject takes the same two ids in the same order.
		return semesterSubjectExamService.addSemesterSubjectExamCourseSubject(semesterSubjectExamId, courseSubjectId);
	}

	// Create or Update a SemesterSubjectExam
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/createorupdate", method = RequestMethod.POST)
	public SemesterSubjectExamDto createOrUpdateSemesterSubjectExam(@RequestBody SemesterSubjectExamDto dto) {
		// Limited to admin and education management; exam management, which may save through
		// /savewithstudents, cannot call this one.
		return semesterSubjectExamService.createOrUpdateSemesterSubjectExam(dto);
	}

	// Tìm kiếm danh sách học sinh
	@RequestMapping(value = "/searchstudentexam/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public Page<StudentDto> findPageStudentSemesterSubjectExamDto(@PathVariable("pageIndex") int pageIndex,
			@PathVariable("pageSize") int pageSize, @RequestBody SearchStudentSemesterSubjectExamDto dto) {
		// Paging comes from the path and the filter from the body. The service takes them as (dto,
		// pageIndex, pageSize), an order different from the URL's.
		Page<StudentDto> page = semesterSubjectExamService.findPageStudentSemesterSubjectExamDto(dto, pageIndex,
				pageSize);
		return page;
	}

	// Them mot hoc sinh vao lich thi
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value = "/addstudentsemestersubjectexam/{semesterSubjectExamId}/{studentId}/{studentCourseSubjectId}", method = RequestMethod.GET)
	public StudentSemesterSubjectExamDto addStudentSemesterSubjectExam(
			@PathVariable("semesterSubjectExamId") Long semesterSubjectExamId, @PathVariable("studentId") Long studentId,
			@PathVariable("studentCourseSubjectId") Long studentCourseSubjectId) {
		// The service expects studentId before semesterSubjectExamId, the reverse of the path. For
		// example, /addstudentsemestersubjectexam/10/42/99 passes (42, 10, 99), so swapping them
		// here would pass an exam id where a student id is expected.
		return semesterSubjectExamService.addStudentToSemesterSubjectExam(studentId, semesterSubjectExamId,
				studentCourseSubjectId);
	}

	// Them mot hoc sinh vao lich thi
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/savestudentsemestersubjectexam", method = RequestMethod.POST)
	public StudentSemesterSubjectExamDto saveStudentSemesterSubjectExam(
			@RequestBody StudentSemesterSubjectExamDto dto) {
		// Unlike the GET add above, this takes the whole student-exam link as a JSON body and is
		// limited to admin and education management.
		return semesterSubjectExamService.saveStudentSemesterSubjectExam(dto);
	}

	@RequestMapping(value = "/deletesemestersubjectexam/{semestersubjectexamId}", method = RequestMethod.DELETE)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	public Boolean deleteSemesterSubjectExam(@PathVariable Long semestersubjectexamId) {
		// Returns the service's Boolean as the response body. No status code is set here, so
		// callers read the outcome from the value.
		return semesterSubjectExamService.deleteSemesterSubjectExam(semestersubjectexamId);
	}

	@RequestMapping(value = "/deletestudentexam/{semesterSubjectExamId}/{studentId}/{studentCourseSubjectId}", method = RequestMethod.DELETE)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	public Boolean deleteStudentSemesterSubjectExam(@PathVariable("semesterSubjectExamId") Long semesterSubjectExamId,
			@PathVariable("studentId") Long studentId,
			@PathVariable("studentCourseSubjectId") Long studentCourseSubjectId) {
		// Takes the same three ids in the same order as the GET that adds a student, so a client
		// can undo an addition by reusing its path segments.
		return semesterSubjectExamService.deleteStudentSemesterSubjectExam(semesterSubjectExamId, studentId,
				studentCourseSubjectId);
	}

	@RequestMapping(value = "/deleteexamcoursesubject/{semesterSubjectExamId}/{courseSubjectId}", method = RequestMethod.DELETE)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	public Boolean deleteSemesterSubjectExamCourseSubject(
			@PathVariable("semesterSubjectExamId") Long semesterSubjectExamId,
			@PathVariable("courseSubjectId") Long courseSubjectId) {
		// Counterpart of addSemesterSubjectExamCourseSubject; both take the exam schedule id
		// first, then the course subject id.
		return semesterSubjectExamService.deleteSemesterSubjectExamCourseSubject(semesterSubjectExamId, courseSubjectId);
	}

	// Tìm kiếm môn học cho học kỳ
	@RequestMapping(value = "/subject", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT",
			"ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public List<SubjectDto> searchSearchSubjectDtoBy(@RequestBody SearchSemesterSubjectExamDto dto) {
		// A third subject search on the same search DTO, next to /getSubject and /getSubjectOrder,
		// each routed to a different service query.
		List<SubjectDto> page = semesterSubjectExamService.searchSearchSubjectDtoBy(dto);
		return page;
	}

    // Danh sach lop
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value="/listsemestersubjectexamcoursesubject/{semesterSubjectExamId}",method = RequestMethod.GET)    
	public List<SemesterSubjectExamCourseSubjectDto> getListSubjectExamCourseSubject(@PathVariable Long semesterSubjectExamId){
		// Lists the course-subject link DTOs of one exam schedule, the same type that the add
		// handler returns.
		return semesterSubjectExamService.getListSubjectExamCourseSubject(semesterSubjectExamId);
	}
	
	// Danh sach le thi
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value="/listsemestersubjectexambyperiod/{registerPeriodId}",method = RequestMethod.GET)    
	public List<SemesterSubjectExamDto> getListSubjectExamByPeriod(@PathVariable Long registerPeriodId){
		// Filters schedules by register period alone, through the service's getListByExamPeriod.
		return semesterSubjectExamService.getListByExamPeriod(registerPeriodId);
	}

	// Danh sach sinh vien trong le thi
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value="/liststudentbysemestersubjectexamid/{semesterSubjectExamId}",method = RequestMethod.GET)    
	public List<StudentSemesterSubjectExamDto> getListStudentBySemesterSubjectExamId(@PathVariable Long semesterSubjectExamId){
		// Returns student-exam link DTOs for one schedule, the same type that
		// /savestudentsemestersubjectexam accepts.
		return semesterSubjectExamService.getListStudentBySemesterSubjectExamId(semesterSubjectExamId);
	}
	
	// Save SemeterSubjectExam bao gom Test with list Student
	@RequestMapping(value = "/savewithstudents", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public SemesterSubjectExamDto saveSemesterSubjectExamWithStudent(@RequestBody SemesterSubjectExamDto dto) {
		// Calls the same service method as the POST /{semeterId}/{subjectId} handler, so both URLs
		// save an exam DTO the same way.
		return semesterSubjectExamService.saveSemesterSubjectExamInfo(dto);
	}
	
	// Save SemeterExamRoomStudent
	@RequestMapping(value = "/savelistroomstudent", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	public SemesterSubjectExamDto saveListStudentSemesterSubjectExam(@RequestBody SemesterSubjectExamDto dto) {
		// Takes a full exam DTO rather than a list, and returns the exam DTO produced by
		// saveListStudentSemesterSubjectExam.
		return semesterSubjectExamService.saveListStudentSemesterSubjectExam(dto);
	}
}
