/*
 * Checks the department tree endpoints against a small hierarchy saved straight through the
 * repository: a faculty with two children, one of which has a child of its own. The tree is
 * returned as a flat list in which each node gives its parentId. get_list_child returns only the
 * direct children of one department.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.domain.Department;
import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.education.ApiTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class RestDepartmentTreeControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;

	/**
	 * Saves through the repository instead of the API, with a unique code so repeated runs do not
	 * clash.
	 */
	private Department department(String name, Department parent) {
		Department d = new Department();
		d.setCode(unique("D"));
		d.setName(name);
		d.setParent(parent);
		return departments.save(d);
	}

	@Test
	public void givesTheDepartmentTreeAndTheChildrenOfADepartment() throws Exception {
		Department faculty = department("Faculty", null);
		Department software = department("Software", faculty);
		department("Networks", faculty);
		department("Labs", software);

		JsonNode tree = api(HttpMethod.GET, "/api/departmenttree/tree", null);
		// A department with no parent appears in the tree with a null parentId.
		assertTrue(find(tree, "id", faculty.getId()).get("parentId").isNull());
		assertEquals(faculty.getId().longValue(), find(tree, "id", software.getId()).get("parentId").asLong());
		JsonNode children = api(HttpMethod.GET, "/api/departmenttree/get_list_child/" + faculty.getId(), null);
		// Only direct children are counted: two, because the grandchild under Software is left
		// out.
		assertEquals(2, children.size());
		assertEquals(software.getCode(), find(children, "id", software.getId()).get("code").asText());
		// An id with no department gives an empty list, not an error.
		assertEquals(0, api(HttpMethod.GET, "/api/departmenttree/get_list_child/999999", null).size());
	}
}
