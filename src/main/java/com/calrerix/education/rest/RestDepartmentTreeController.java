/*
 * Serves department hierarchy data under /api/departmenttree. One read returns the tree that
 * DepartmentTreeService assembles, and the other lists the child departments of a given parent.
 * Both are read-only GETs that delegate straight to the service, and they differ mainly in which
 * roles may call them.
 */
package com.calrerix.education.rest;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.education.dto.DepartmentTreeDto;
import com.calrerix.education.service.DepartmentTreeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/departmenttree")
public class RestDepartmentTreeController {
	
	@Autowired
	private DepartmentTreeService departmentTreeService;

	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(path = "/tree", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<List<DepartmentTreeDto>> getTreeData() {
		List<DepartmentTreeDto> ret = departmentTreeService.getTreeData();
		// The list is returned with an explicit 200 status and, because of produces, as JSON, so
		// an empty tree still gives 200 with an empty array.
		return new ResponseEntity<>(ret, HttpStatus.OK);
	}
	/**
	 * This route admits a wider set of roles than /tree, including teacher, exam, education and
	 * financial management roles.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_EDUCATION_MANAGERMENT",
			 "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER", "ROLE_EDU_USER" })
	@RequestMapping(value = "/get_list_child/{parentId}", method = RequestMethod.GET)
	public List<DepartmentDto> getDepartmentChild(@PathVariable("parentId") String parentId) {
		// parentId is parsed with new Long, so non-digit text fails with NumberFormatException
		// before the service runs, and the child list is returned unchanged.
		List<DepartmentDto> departs = departmentTreeService.getListChild(new Long(parentId));
		return departs;
	}

}
