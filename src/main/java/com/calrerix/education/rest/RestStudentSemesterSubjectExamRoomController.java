/*
 * Exposes exam-room assignment endpoints under /api/studentsemestersubjectexamroom, all restricted
 * to admin and education management, each delegating directly to
 * StudentSemesterSubjectExamRoomService. Assignments can be saved singly or as a list, removed one
 * at a time by id or all at once for a semester-subject exam, and moved in bulk to another exam
 * room.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.service.StudentSemesterSubjectExamRoomService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/studentsemestersubjectexamroom")
public class RestStudentSemesterSubjectExamRoomController {
	/**
	 * Sole dependency; handlers hold no state and return the service result, or nothing for the
	 * void endpoints.
	 */
	@Autowired
	private StudentSemesterSubjectExamRoomService studentSemesterSubjectExamRoomService;
	
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public StudentSemesterSubjectExamRoomDto saveSubject(@RequestBody StudentSemesterSubjectExamRoomDto studentSemesterSubjectExam) {
		return studentSemesterSubjectExamRoomService.saveStudentExamRoom(studentSemesterSubjectExam);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/savelist", method = RequestMethod.POST)
	public void saveSubject(@RequestBody List<StudentSemesterSubjectExamRoomDto> dtos) {
		 studentSemesterSubjectExamRoomService.saveStudentExamRoom(dtos);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/delete/semestersubject/{semesteSubjectExamId}", method=RequestMethod.DELETE)
	public void deleteAllStudentExamRoom(@PathVariable Long semesteSubjectExamId){
		// Deletes by the semester-subject exam id, not by an assignment id; /deletebyid is the
		// route for a single assignment.
		studentSemesterSubjectExamRoomService.deleteAllStudentExamRoom(semesteSubjectExamId);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value="/deletebyid/{id}", method=RequestMethod.DELETE)
	public void deleteById(@PathVariable Long id){
		studentSemesterSubjectExamRoomService.delete(id);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/changeExamRoom/{toExamRoomId}", method = RequestMethod.POST)
	public List<StudentSemesterSubjectExamRoomDto> changeExamRoom(@RequestBody List<Long> studentExamRoomIds, @PathVariable Long toExamRoomId) {
		// The body holds the assignment ids to move and the path holds the destination room; the
		// service returns the resulting DTOs.
		return studentSemesterSubjectExamRoomService.changeExamRoom(studentExamRoomIds,toExamRoomId);
	}
}
