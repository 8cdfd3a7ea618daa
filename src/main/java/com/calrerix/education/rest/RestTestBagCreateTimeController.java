/*
 * Lists the test bag creation times recorded for one semester subject exam. It passes the id from
 * the path to TestBagCreateTimeService, returns the DTO list, and admits only admin and
 * exam-management roles.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.TestBagCreateTimeDto;
import com.calrerix.education.service.TestBagCreateTimeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/test_bag_create_time")
public class RestTestBagCreateTimeController {

	@Autowired
	private TestBagCreateTimeService testBagCreateTimeService;

	/**
	 * The mapping value has no leading slash, but Spring joins it to the class path, giving
	 * /api/test_bag_create_time/find/{semesterSubjectExamId}.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "find/{semesterSubjectExamId}", method = RequestMethod.GET)
	public List<TestBagCreateTimeDto> getListBySemesterSubjectExam(@PathVariable Long semesterSubjectExamId) {
		return testBagCreateTimeService.getListBySemesterSubjectExam(semesterSubjectExamId);
	}
	
	
	
}
