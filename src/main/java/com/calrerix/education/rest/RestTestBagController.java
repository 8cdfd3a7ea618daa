/*
 * Manages test bags under /api/testbag. It covers single and paged lookups, search, single and
 * bulk removal, counting student marks per bag, creating bags with marking codes, and regenerating
 * a bag's marking codes. Every endpoint requires ROLE_ADMIN or ROLE_EXAM_MANAGERMENT, and the work
 * is delegated to TestBagService. Most handlers return the service's DTOs directly; the bulk
 * remove reports only an HTTP status, and reCreateMarkingCode wraps the returned entity in a
 * TestBagDto.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.TestBag;
import com.calrerix.education.dto.TestBagDto;
import com.calrerix.education.dto.functiondto.TestBagCreateDto;
import com.calrerix.education.dto.view.SearchTestBagDto;
import com.calrerix.education.service.TestBagService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/testbag")
public class RestTestBagController {

	@Autowired private TestBagService testBagService;

	@Secured({ "ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/{testBagId}", method = RequestMethod.GET)
	public TestBagDto getTestBag(@PathVariable("testBagId") Long testBagId) {
		return testBagService.findByTestBagId(testBagId);
	}
	
	/**
	 * GET /{pageIndex}/{pageSize} and GET /{testBagId} differ in segment count, so a
	 * single-segment path always reaches getTestBag and a two-segment path reaches this handler.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<TestBagDto> getListTestBag(@PathVariable int pageIndex, @PathVariable int pageSize) {
		return testBagService.getListTestBag(pageIndex, pageSize);
	}
	
	/**
	 * Search criteria and paging both travel in the POST body instead of the path.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/searchDto", method = RequestMethod.POST)
	public Page<TestBagDto> getPageTestBag(@RequestBody SearchTestBagDto searchDto) {
		return testBagService.getPageTestBag(searchDto);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/{testBagId}", method = RequestMethod.DELETE)
	public TestBagDto removeTestBag(@PathVariable("testBagId") Long testBagId) {
		return testBagService.removeTestBag(testBagId);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/removelist", method = RequestMethod.POST)
	public ResponseEntity<?> removeTestBag(@RequestBody List<Long> testBagIds) {
		// Any exception from the service is caught and turned into a 500 with an empty body; the
		// exception is neither logged nor returned. On success the response is a 200, also with no
		// body.
		try {
			testBagService.removeMultiTestBag(testBagIds);
		}catch (Exception e) {
			return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<>(HttpStatus.OK);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/semstersubjectexam/{semesterSubjectExamId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<TestBagDto> getListTestBagBySemesterSubjectExam(@PathVariable Long semesterSubjectExamId ,@PathVariable int pageIndex, @PathVariable int pageSize){
		return testBagService.getListTestBagBySemesterSubjectExam(semesterSubjectExamId, pageIndex, pageSize);
	}
	
	/**
	 * Returns the service's count of student marks for the bag unchanged.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/check/{testBagId}",method = RequestMethod.GET)
	public Long checkHasStudentMark(@PathVariable Long testBagId) {
		return testBagService.countStudentMarkByTestBag(testBagId);
	}
	
	/**
	 * Returns a list of TestBagDto built from one TestBagCreateDto body.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/create", method = RequestMethod.POST)
	List<TestBagDto> createTestBagAndMarkingCode(@RequestBody TestBagCreateDto dto){
		return testBagService.createTestBagAndMarkingCode(dto);
	}
	
	/**
	 * startPoint and method are passed to the service as plain ints; their meaning is defined by
	 * TestBagService.reCreateMarkingCode, and the entity it returns is wrapped in a TestBagDto.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/reCreateMarkingCode/{testBagId}/{startPoint}/{method}", method = RequestMethod.GET)
	public TestBagDto reCreateMarkingCode(@PathVariable Long testBagId,@PathVariable int startPoint,@PathVariable int method ) {
		TestBag testBag= testBagService.reCreateMarkingCode(testBagId,startPoint,method) ;
		return new TestBagDto(testBag);
	}

}
