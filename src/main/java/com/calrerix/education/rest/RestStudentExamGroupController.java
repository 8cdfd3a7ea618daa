/*
 * Registers a Spring REST controller at the api/studentExamGroup path and injects
 * StudentExamGroupService into it, with no request mappings declared in the class.
 */
package com.calrerix.education.rest;

import com.calrerix.education.service.StudentExamGroupService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "api/studentExamGroup")
public class RestStudentExamGroupController {
	@Autowired
	private StudentExamGroupService studentExamGroupService;
}
