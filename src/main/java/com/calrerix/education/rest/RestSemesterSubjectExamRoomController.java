/*
 * Manages exam rooms over HTTP under /api/semestersubjectexamroom: creating rooms, putting
 * students into them or taking them out, updating student entries, and paged or filtered lookups.
 * Nearly every method forwards its path values and body to the injected
 * SemesterSubjectExamRoomService and returns the result unchanged. The two room-by-student lookups
 * also read the current principal from SecurityContextHolder first. Write operations need the
 * admin or education-management role, and some also allow exam management. Reads also allow the
 * financial, student and exam management roles, and only the login-user lookup admits student and
 * user roles.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.SemesterSubjectExamRoom;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.SemesterSubjectExamRoomDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.functiondto.SearchExamRoomDto;
import com.calrerix.education.dto.functiondto.SearchStudentSubjectMarkDto;
import com.calrerix.education.service.SemesterSubjectExamRoomService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import java.util.HashSet;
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
@RequestMapping(value = "/api/semestersubjectexamroom")
public class RestSemesterSubjectExamRoomController {
	@Autowired
	SemesterSubjectExamRoomService semesterSubjectExamRoomService;

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"  })
	public SemesterSubjectExamRoomDto saveExamRoom(@RequestBody SemesterSubjectExamRoomDto examRoom) {
		return semesterSubjectExamRoomService.saveExamRoom(examRoom);
	}	
	
	@RequestMapping(value = "/savelist", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"  })
	public Boolean saveExamRoom(@RequestBody List<SemesterSubjectExamRoomDto> examRooms) {
		return semesterSubjectExamRoomService.saveListExamRoom(examRooms);
	}	
	
	@RequestMapping(value="/{examRoomId}",method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"  })
	public StudentSemesterSubjectExamRoomDto addStudentToExamRoom(@PathVariable Long examRoomId, @RequestBody StudentDto studentDto){
		return semesterSubjectExamRoomService.addStudentToExamRoom(studentDto,examRoomId);
	}
	
	@RequestMapping(value="/removeStudent/{studentExamRoomId}", method = RequestMethod.DELETE)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"  })
	public SemesterSubjectExamRoomDto removeStudentFromExamRoom(@PathVariable Long studentExamRoomId)	{
		return semesterSubjectExamRoomService.removeStudentFromExamRoom(studentExamRoomId);
	}
	
	@RequestMapping(value="/removeStudent/list/{studentExamRoomId}", method = RequestMethod.DELETE)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"  })
	public SemesterSubjectExamRoomDto removeListStudentFromExamRoom(@RequestBody List<Long> studentExamRoomId)	{
		return semesterSubjectExamRoomService.removeListStudentFromExamRoom(studentExamRoomId);
	}

	
	@RequestMapping(value="/{examRoomId}/{studentId}", method = RequestMethod.DELETE)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"  })
	public SemesterSubjectExamRoomDto removeStudentFromExamRoom(@PathVariable Long studentId,@PathVariable Long examRoomId)	{
		return semesterSubjectExamRoomService.removeStudentFromExamRoom(studentId,examRoomId);
	}
	
	@RequestMapping(value="/addListStudentToExamRoom/{examRoomId}",method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"  })
	public HashSet<StudentSemesterSubjectExamRoomDto> addListStudentToExamRoom(@PathVariable Long examRoomId, @RequestBody StudentDto[] listStudentDto){
		return semesterSubjectExamRoomService.addListStudentToExamRoom(examRoomId,listStudentDto);
	}
	
	@RequestMapping(value="/saveListStudentToExamRoom/{examRoomId}",method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"  })
	public HashSet<StudentSemesterSubjectExamRoomDto> saveListStudentToExamRoom(@PathVariable Long examRoomId, @RequestBody StudentDto[] listStudentDto){
		return semesterSubjectExamRoomService.saveListStudentToExamRoom(examRoomId,listStudentDto);
	}
	
	@RequestMapping(value = "/{examRoomId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT" })
	public SemesterSubjectExamRoomDto getRoomWithStudentList(@PathVariable Long examRoomId) {
		return semesterSubjectExamRoomService.getRoomWithStudentList(examRoomId);
	}

	@RequestMapping(value = "/{examRoomId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT" })
	public SemesterSubjectExamRoomDto getRoomWithStudentList(@PathVariable Long examRoomId, @PathVariable Integer pageIndex, @PathVariable Integer pageSize) {
		return semesterSubjectExamRoomService.getRoomWithStudentList(examRoomId, pageIndex, pageSize);
	}

	@RequestMapping(value="/{examRoomId}",method=RequestMethod.DELETE)
	@Secured({ "ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	public SemesterSubjectExamRoomDto deleteRoom(@PathVariable Long examRoomId){
		SemesterSubjectExamRoom ret = semesterSubjectExamRoomService.delete(examRoomId);
		// A null from the service becomes a null response body instead of a DTO.
		if(ret != null) {
			return new SemesterSubjectExamRoomDto(ret);	
		}
		return null;
	}
	
	@RequestMapping(value = "listAllStudentByExam/{examRoomId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT" })
	public List<StudentSemesterSubjectExamRoomDto> getStudentListByAllExam(@PathVariable Long examRoomId) {
		return semesterSubjectExamRoomService.getListStudentByAllExam(examRoomId);
	}
	
	@RequestMapping(value = "/{studentId}/{examRoomId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT" })
	public StudentSemesterSubjectExamRoomDto getStudentRoomWithStudentId(@PathVariable Long studentId,@PathVariable Long examRoomId) {
		return semesterSubjectExamRoomService.getStudentRoomWithStudentId(studentId,examRoomId);
	}
	
	
	@Secured({ "ROLE_ADMIN" , "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/semesterSubjectExamRoomList/{examRound}/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<SemesterSubjectExamRoomDto> getPageSemesterSubjectExamRoom(@PathVariable int examRound,@PathVariable int pageIndex,@PathVariable int pageSize,@RequestBody SemesterSubjectDto dto) {
		return semesterSubjectExamRoomService.findByPageSemesterSubjectExamRoomDto(dto, examRound, pageIndex, pageSize);
	}
	
	@Secured({ "ROLE_ADMIN" , "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/updateStatus/{examRoomId}", method = RequestMethod.POST)
	public List<StudentSemesterSubjectExamRoomDto> updateStatus(@PathVariable Long examRoomId, @RequestBody List<StudentSemesterSubjectExamRoomDto> dtos) {
		return semesterSubjectExamRoomService.updateListStudentToExamRoom(examRoomId, dtos);
	}
	
	@RequestMapping(value = "/getListRoomByStudent/{studentId}/{semeterId}/{registerPeriodId}/{examRound}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT" })
	public List<StudentSemesterSubjectExamRoomDto> getListRoomByStudent(@PathVariable Long studentId,@PathVariable Long semeterId,
			@PathVariable Long registerPeriodId, @PathVariable Integer examRound) {
		
		// The principal is cast to the application's User so it can be checked against the
		// requested studentId.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			User modifiedUser = (User) authentication.getPrincipal();
			// UserUtil decides whether this user may see that student's data. When it says no, the
			// method returns null and the service is never queried.
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, studentId);
			if(!hasRegPermission) {
				return null;
			}
		}		
		return semesterSubjectExamRoomService.getListRoomsByStudent(studentId,semeterId,registerPeriodId,examRound);
	}	
	
	@RequestMapping(value = "/getListRoomByStudentByLoginUser/{semeterId}/{registerPeriodId}/{examRound}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER" , "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT" })
	public List<StudentSemesterSubjectExamRoomDto> getListRoomByStudentByLoginUser(@PathVariable Long semeterId,
			@PathVariable Long registerPeriodId, @PathVariable Integer examRound) {
		// Like getListRoomByStudent, but the student id is taken from the logged-in user's person
		// instead of the path, so callers with student or user roles can only ask about
		// themselves.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			User modifiedUser = (User) authentication.getPrincipal();
			// Each link in the user-to-person-to-id chain is checked for null before use.
			if(modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
				return semesterSubjectExamRoomService.getListRoomsByStudent(modifiedUser.getPerson().getId(),semeterId,registerPeriodId,examRound);	
			}
			
		}	
		// Reached when there is no authentication or the user has no person id; the response body
		// is then null.
		return null;
	}
	
	@Secured({ "ROLE_ADMIN" , "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/semesterSubjectExamRoomList/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<SemesterSubjectExamRoomDto> findByPageDto(@PathVariable int pageIndex,@PathVariable int pageSize,@RequestBody SearchExamRoomDto dto) {
		return semesterSubjectExamRoomService.findByPageDto(dto, pageIndex, pageSize);
	}
	

	@Secured({ "ROLE_ADMIN" , "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/findByPageStudentExamRoom/{examRoomId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentSemesterSubjectExamRoomDto> findByPageStudentExamRoom(@PathVariable Long examRoomId,@PathVariable int pageIndex,@PathVariable int pageSize){
		return semesterSubjectExamRoomService.findByPageStudentSemesterSubjectExamRoomDto(examRoomId, pageIndex, pageSize);		
	}
	
	@Secured({ "ROLE_ADMIN" , "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/getlistbyexamid/{subjectExamId}", method = RequestMethod.GET)
	public List<SemesterSubjectExamRoomDto> getListSemesterSubjectExamRoom(@PathVariable Long subjectExamId){
		return semesterSubjectExamRoomService.getListBySubjectExamId(subjectExamId);
	}
	
	@Secured({ "ROLE_ADMIN" , "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/searchStudentSemesterSubjectExamRoom", method = RequestMethod.POST)
	public List<StudentSemesterSubjectExamRoomDto> getListStudentSemesterSubjectExamRoom(@RequestBody SearchStudentSubjectMarkDto dto){
		return semesterSubjectExamRoomService.getListBySearch(dto);
	}

}
