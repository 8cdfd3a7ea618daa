package com.calrerix.education.rest;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.service.StudentExamGroupService;

/** The controller declares no handler yet: the job is that it and its service are registered. */
public class RestStudentExamGroupControllerTest extends ApiTestBase {
	@Autowired
	RestStudentExamGroupController controller;
	@Autowired
	StudentExamGroupService service;

	@Test
	public void isRegisteredWithItsService() {
		assertNotNull(controller);
		assertNotNull(service);
	}
}
