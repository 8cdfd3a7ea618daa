/*
 * Integration test for the speciality tree of a department. A parent and a child speciality are
 * created and read back through the nested, flat and paged listings. The test also covers code
 * checks, the choice of eligible parents and the delete return codes. It deletes the child before
 * the parent, because a speciality with children is refused.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestSpecialityControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;

	@Test
	public void buildsATreeOfSpecialitiesPerDepartmentAndDeletesLeavesFirst() throws Exception {
		long department = StudentsData.department(departments);
		String code = unique("SP");
		// The field name numbericCode is sent as the server spells it.
		long parent = api(HttpMethod.POST, "/api/speciality", map("code", code, "name", "Computing", "numbericCode", "748",
				"department", ref(department))).get("id").asLong();
		String childCode = unique("SP");
		long child = api(HttpMethod.POST, "/api/speciality", map("code", childCode, "name", "Software", "department", ref(department),
				"parent", ref(parent))).get("id").asLong();

		JsonNode read = api(HttpMethod.GET, "/api/speciality/" + parent, null);
		assertEquals(department, read.get("department").get("id").asLong());
		// Reading the parent returns its department and its children nested in the response.
		assertEquals(child, read.get("children").get(0).get("id").asLong());
		JsonNode tree = api(HttpMethod.GET, "/api/speciality/tree/" + department + "/1/10", null);
		// The tree page counts top-level specialities only, so 1, with the child nested under the
		// parent.
		assertEquals(1, tree.get("totalElements").asInt());
		assertEquals(child, tree.get("content").get(0).get("children").get(0).get("id").asLong());
		// parentnotnull lists the children of the given parent.
		assertEquals(child, api(HttpMethod.GET, "/api/speciality/parentnotnull/" + parent + "/1/10", null).get("content").get(0).get("id").asLong());
		// parent lists the department's top-level specialities.
		assertEquals(parent, api(HttpMethod.GET, "/api/speciality/parent/" + department + "/1/10", null).get("content").get(0).get("id").asLong());
		// The plain department listing counts parent and child, 2 in all.
		assertEquals(2, api(HttpMethod.GET, "/api/speciality/" + department + "/1/10", null).get("totalElements").asInt());
		// The flat tree prefixes children with "...".
		assertNotNull(find(api(HttpMethod.GET, "/api/speciality/tree_none_child_by_department/" + department, null), "code", "..." + childCode));
		// Looking up by department and the parent's code matches one speciality.
		assertEquals(1, api(HttpMethod.GET, "/api/speciality/findByCodeOrDepartment/" + department + "/0/" + code + "/1/10", null)
				.get("totalElements").asInt());
		// The child is not offered as a parent of its own parent.
		assertNull(find(api(HttpMethod.GET, "/api/speciality/eligible_parent/" + parent, null), "id", child));
		assertTrue(api(HttpMethod.GET, "/api/speciality/checkCode/" + childCode, null).get("duplicate").asBoolean());
		// The same check, with the code sent as a raw request body instead of a path segment.
		assertTrue(api(HttpMethod.POST, "/api/speciality/checkDuplicateCode", childCode).get("duplicate").asBoolean());

		// The PUT resends code, department and parent along with the new name.
		api(HttpMethod.PUT, "/api/speciality/" + child, map("code", childCode, "name", "Software engineering", "department", ref(department),
				"parent", ref(parent)));
		assertEquals("Software engineering", api(HttpMethod.GET, "/api/speciality/" + child, null).get("name").asText());

		// A speciality with children is not deleted (-2); an unknown one gives -3.
		assertEquals(-2, api(HttpMethod.DELETE, "/api/speciality/" + parent, null).get("retCode").asInt());
		assertEquals(-3, api(HttpMethod.DELETE, "/api/speciality/999999", null).get("retCode").asInt());
		// A successful delete leaves retCode null. The child goes first, so the parent's second
		// delete then succeeds.
		assertTrue(api(HttpMethod.DELETE, "/api/speciality/" + child, null).get("retCode").isNull());
		assertTrue(api(HttpMethod.DELETE, "/api/speciality/" + parent, null).get("retCode").isNull());
		assertNull(find(api(HttpMethod.GET, "/api/speciality/all", null), "id", parent));
	}
}
