/*
 * Exposes student-mark operations under /api/studentmark as JSON endpoints. Every handler is
 * limited by @Secured to ROLE_ADMIN or ROLE_EXAM_MANAGERMENT and passes its path variables and
 * request body straight to the injected StudentMarkService, returning whatever the service
 * returns. The only logic in the controller itself is clamping examRound to at least 1 before the
 * round-based list queries. Most reads use GET and most writes use POST or DELETE, so one URL can
 * serve both a query and a save, told apart only by HTTP method.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.functiondto.SaveStudentMarkExamPeriodDto;
import com.calrerix.education.dto.functiondto.SearchStudentMarkDto;
import com.calrerix.education.service.StudentMarkService;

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
@RequestMapping("/api/studentmark")
public class RestStudentMarkController {
	/**
	 * Single injected service bean; the controller keeps no state of its own, so what each
	 * endpoint actually does is decided in StudentMarkService.
	 */
	@Autowired
	StudentMarkService studentMarkService;
	/**
	 * Lists marks for an exam room and subject exam. The path /list/examRoom/{a}/{b} has the same
	 * four-segment shape as /list/{markTypeId}/{courseSubjectId}/{examRound}, and Spring prefers
	 * the mapping with the literal segment, so /list/examRoom/5/7 lands here and not in
	 * getListStudentMarkDto, where examRoom would fail to bind as a Long.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/list/examRoom/{examRoomId}/{subjectExamId}", method = RequestMethod.GET)
	public List<StudentMarkDto> getListStudentMarkDtoWithExamRoom(@PathVariable("examRoomId") Long examRoomId, @PathVariable("subjectExamId") Long subjectExamId) {
		return studentMarkService.getListStudentMarkDtoWithExamRoom(examRoomId, subjectExamId);	
	}
	
	/**
	 * Same query narrowed by nameCode; as a single path segment it cannot carry an unencoded
	 * slash, and it is forwarded to the service unchanged.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/list/examRoomNameCode/{nameCode}/{examRoomId}/{subjectExamId}", method = RequestMethod.GET)
	public List<StudentMarkDto> getListStudentMarkDtoWithExamRoomNameCode(@PathVariable("nameCode") String nameCode,@PathVariable("examRoomId") Long examRoomId, @PathVariable("subjectExamId") Long subjectExamId) {
		return studentMarkService.getListStudentMarkDtoWithExamRoomAndNameCode(nameCode, examRoomId, subjectExamId);	
	}
	
	/**
	 * Looks up by semester subject exam instead of exam room; the arguments go to the service in
	 * the same order as the URL.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/list/examNameCode/{nameCode}/{semesterSubjectExamId}/{subjectExamId}", method = RequestMethod.GET)
	public List<StudentMarkDto> getListStudentMarkDtoWithExamNameCode(@PathVariable("nameCode") String nameCode,@PathVariable("semesterSubjectExamId") Long semesterSubjectExamId, @PathVariable("subjectExamId") Long subjectExamId) {
		return studentMarkService.getListStudentMarkDtoWithSemesterSubjectExamAndNameCode(nameCode, semesterSubjectExamId,subjectExamId);	
	}
	
	/**
	 * Reuses the method name of the first handler with a Boolean second parameter. Java tells the
	 * two apart by parameter types and Spring by the separate /isExxempt path, and isExempt is
	 * converted from path text such as true or false.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/isExxempt/list/examRoom/{examRoomId}/{isExempt}", method = RequestMethod.GET)
	public List<StudentMarkDto> getListStudentMarkDtoWithExamRoom(@PathVariable("examRoomId") Long examRoomId, @PathVariable("isExempt") Boolean isExempt) {
		return studentMarkService.getListStudentMarkDtoWithExamRoomExempt(examRoomId, isExempt);	
	}
	
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/list/testBag/{testBagId}/{subjectExamId}/{examRound}", method = RequestMethod.GET)
	public List<StudentMarkDto> getListStudentMarkDtoWithTestBag(@PathVariable("testBagId") Long testBagId, @PathVariable("subjectExamId") Long subjectExamId, @PathVariable("examRound") int examRound) {
		// Any examRound of zero or below becomes 1, so /list/testBag/4/9/0 and
		// /list/testBag/4/9/-2 both query round 1 while 2 is kept; a non-numeric segment fails
		// binding before this line runs.
		if(examRound <= 0) {
			examRound = 1;
		}
		return studentMarkService.getListStudentMarkDtoWithTestBag(testBagId, subjectExamId, examRound);	
	}
	
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/isExxempt/list/testBag/{testBagId}/{examRound}/{isExempt}", method = RequestMethod.GET)
	public List<StudentMarkDto> getListStudentMarkDtoWithTestBagExempt(@PathVariable("testBagId") Long testBagId, @PathVariable("examRound") int examRound, @PathVariable("isExempt") Boolean isExempt) {
		// Same clamp as above; examRound precedes isExempt in both the path and the service call.
		if(examRound <= 0) {
			examRound = 1;
		}
		return studentMarkService.getListStudentMarkDtoWithTestBagExempt(testBagId, examRound, isExempt);	
	}
	
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/list/exam/{subjectExamId}/{courseSubjectId}/{examRound}", method = RequestMethod.GET)
	public List<StudentMarkDto> getListStudentMarkDtoWithSubjectExam(@PathVariable("subjectExamId") Long subjectExamId, @PathVariable("courseSubjectId") Long courseSubjectId,  @PathVariable("examRound") int examRound) {
		// After the clamp, courseSubjectId is passed before subjectExamId, the reverse of their
		// URL order, so argument order must follow the service signature rather than the path.
		if(examRound <= 0) {
			examRound = 1;
		}
		return studentMarkService.getListMarkStudentBySubjecExam(courseSubjectId, subjectExamId, examRound);	
	}
	
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/list/examByNameCode/{subjectExamId}/{courseSubjectId}/{examRound}/{nameCode}", method = RequestMethod.GET)
	public List<StudentMarkDto> getListStudentMarkDtoWithSubjectExamNameCode(@PathVariable("subjectExamId") Long subjectExamId, @PathVariable("courseSubjectId") Long courseSubjectId,  @PathVariable("examRound") int examRound, @PathVariable("nameCode") String nameCode) {
		// Same clamp and the same reversed id order as the previous handler, with nameCode
		// appended last.
		if(examRound <= 0) {
			examRound = 1;
		}
		return studentMarkService.getListMarkStudentBySubjecExamNameCode(courseSubjectId, subjectExamId, examRound, nameCode);	
	}
	
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/list/byNameCode/{subjectExamId}/{subjectId}/{examRound}/{nameCode}", method = RequestMethod.GET)
	public List<StudentMarkDto> getListStudentMarkDtoWithSubjectExamNameCodeSubjectId(@PathVariable("subjectExamId") Long subjectExamId, @PathVariable("subjectId") Long subjectId,  @PathVariable("examRound") int examRound, @PathVariable("nameCode") String nameCode) {
		// Takes subjectId instead of courseSubjectId, which is again passed to the service ahead
		// of subjectExamId after the clamp.
		if(examRound <= 0) {
			examRound = 1;
		}
		return studentMarkService.getListMarkStudentBySubjecExamNameCodeSubjectId(subjectId, subjectExamId, examRound, nameCode);	
	}
	
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/list/{markTypeId}/{courseSubjectId}/{examRound}", method = RequestMethod.GET)
	public List<StudentMarkDto> getListStudentMarkDto(@PathVariable("markTypeId") Long markTypeId, @PathVariable("courseSubjectId") Long courseSubjectId,  @PathVariable("examRound") int examRound) {
		// Route shape /list/{a}/{b}/{c} also matches /list/examRoom/x/y, but the literal mapping
		// above wins those requests. Here markTypeId and courseSubjectId are swapped into the
		// service's order after the round clamp.
		if(examRound <= 0) {
			examRound = 1;
		}
		return studentMarkService.getListMarkStudentDto(courseSubjectId, markTypeId, examRound);	
	}
	
	/**
	 * Saves the posted mark list for one mark type and course subject and returns the int the
	 * service reports. This two-segment POST template shares its shape with /list/updateLock,
	 * /saveUpdateMark/{id} and /update_student_mark/{type}, and those literal-prefixed mappings
	 * take their own requests.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/{markTypeId}/{courseSubjectId}", method = RequestMethod.POST)
	public int saveCourseSubjectStudentMark(@PathVariable("markTypeId") Long markTypeId, @PathVariable("courseSubjectId") Long courseSubjectId,@RequestBody List<StudentMarkDto> listMarkDtos) {
		return studentMarkService.saveCourseSubjectStudentMark(listMarkDtos, markTypeId, courseSubjectId);
	}
	
	/**
	 * Same save keyed by subject exam, with the ids passed to the service in URL order.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/exam/{subjectExamId}/{courseSubjectId}", method = RequestMethod.POST)
	public int saveCourseSubjectStudentMarkWithSubjectExam(@PathVariable("subjectExamId") Long subjectExamId, @PathVariable("courseSubjectId") Long courseSubjectId,@RequestBody List<StudentMarkDto> listMarkDtos) {
		return studentMarkService.saveCourseSubjectStudentMarkWithSubjectExam(listMarkDtos, subjectExamId, courseSubjectId);
	}
	
	/**
	 * Shares its URL with the first GET handler and is selected only by the POST method; it
	 * returns a list from the service rather than a count.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/list/examRoom/{examRoomId}/{subjectExamId}", method = RequestMethod.POST)
	public List<StudentMarkDto> saveListStudentMarkDtoWithExamRoom(@PathVariable("examRoomId") Long examRoomId, @PathVariable("subjectExamId") Long subjectExamId, @RequestBody List<StudentMarkDto> listMarkDtos) {
		return studentMarkService.saveSemesterSubjectStudentMarkByExamRoomWithSubjectExam(listMarkDtos, examRoomId, subjectExamId);	
	}
	
	/**
	 * One wrapper body carries both the mark list and the search criteria, which are unpacked here
	 * into the service's two arguments.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/listMarkBySubjectExamPeriod", method = RequestMethod.POST)
	public List<StudentMarkDto> saveMarkBySubjectExamPeriod(@RequestBody SaveStudentMarkExamPeriodDto saveDto) {
		return studentMarkService.saveMarkBySubjectExamPeriod(saveDto.getListMarkDtos(), saveDto.getSearchDto());	
	}
	
	/**
	 * POST counterpart of the test-bag list; it carries no examRound, so no clamp applies.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/list/testBag/{testBagId}/{subjectExamId}", method = RequestMethod.POST)
	public List<StudentMarkDto> saveListStudentMarkDtoWithtestBag(@PathVariable("testBagId") Long testBagId, @PathVariable("subjectExamId") Long subjectExamId, @RequestBody List<StudentMarkDto> listMarkDtos) {
		return studentMarkService.saveSemesterSubjectStudentMarkByTestBagWithSubjectExam(listMarkDtos, testBagId, subjectExamId);	
	}
	
	/**
	 * Deletes one mark by id and returns the DTO the service gives back.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/{studentMarkId}", method = RequestMethod.DELETE)
    public StudentMarkDto removeStudentMark(@PathVariable("studentMarkId") Long studentMarkId) {
    	return studentMarkService.removeStudentMark(studentMarkId);
    }
	
	/**
	 * Bulk delete sends the ids in a POST body rather than through DELETE, and returns the
	 * service's boolean result.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/removeListStudentMark", method = RequestMethod.POST)
    public boolean removeListStudentMark(@RequestBody List<Long> listMarkIds) {
    	return studentMarkService.removeListStudentMark(listMarkIds);
    }
	
	/**
	 * Sets one mark's lock flag through a GET request; isLock is a primitive boolean, so the
	 * segment must convert to a boolean value or binding fails.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/updateLock/{studentMarkId}/{isLock}", method = RequestMethod.GET)
    public StudentMarkDto updateLock(@PathVariable("studentMarkId") Long studentMarkId, @PathVariable("isLock") boolean isLock) {
    	return studentMarkService.lock(studentMarkId, isLock);
    }
	
	/**
	 * Bulk form of updateLock, where each posted DTO carries its own lock state instead of a path
	 * flag.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/list/updateLock", method = RequestMethod.POST)
    public List<StudentMarkDto> lockListStudentMarkDto(@RequestBody List<StudentMarkDto> listMarkDtos) {
    	return studentMarkService.lockListMark(listMarkDtos);
    }
    
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/get_by_id/{studentMarkId}", method = RequestMethod.GET)
    public StudentMarkDto getStudentMarkById(@PathVariable("studentMarkId") Long studentMarkId) {
    	return studentMarkService.getStudentMarkById(studentMarkId);
    }
	
	/**
	 * updateType is bound as an Integer and forwarded without any range check, so the service
	 * alone decides what each value means.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/update_student_mark/{updateType}",  method = RequestMethod.POST)
    public StudentMarkDto updateStudentMark(@RequestBody StudentMarkDto dto,@PathVariable("updateType") Integer updateType) {
		
    	return studentMarkService.updateStudentMark(dto, updateType);
    }
	
	/**
	 * Uses POST so the search criteria can travel as a JSON body, with pageIndex and pageSize
	 * forwarded exactly as given.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/report_student_mark/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    public Page<StudentMarkDto> reportStudentMark(@RequestBody SearchStudentMarkDto searchDto,@PathVariable("pageIndex") int pageIndex,@PathVariable("pageSize") int pageSize) {
    	return studentMarkService.reportStudentMark(searchDto,pageIndex,pageSize);
    }
	
	
	/**
	 * The mark id comes from the path separately from the body, and both go to the service
	 * unchanged.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/saveUpdateMark/{studentMarkId}", method = RequestMethod.POST)
    public StudentMarkDto saveUpdateMark(@RequestBody StudentMarkDto dto,@PathVariable("studentMarkId") Long studentMarkId) {
    	return studentMarkService.saveStudentMark(dto,studentMarkId);
    }
	
	/**
	 * Returns the service's Boolean result for the given subject exam id.
	 */
	@Secured(value = {"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/checkExitStudentMarkBySubjectExamId/{subjectExamId}", method = RequestMethod.GET)
    public Boolean checkExitStudentMarkBySubjectExamId(@PathVariable("subjectExamId") Long subjectExamId) {
    	return studentMarkService.checkExitStudentMarkBySubjectExamId(subjectExamId);
    }
}
