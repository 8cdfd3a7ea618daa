/*
 * Checks the list of private documents a student hands in, and the per-student record of which
 * ones were handed. A parent document is made first, and its map gets the new id so that child
 * documents can point to it. Reads check the update, the parent link and that the parent list
 * holds only top-level documents. A student is then saved with one document handed and one not,
 * and read back by course year and code. A document with no children is created and deleted last.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentPrivateDocumentControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void keepsTheDocumentListAndWhichDocumentsAStudentHanded() throws Exception {
		String folder = unique("HS");
		Map<String, Object> parent = map("code", folder, "name", "Admission file", "amountsOf", 1);
		// The parent is created without a parent of its own.
		long parentId = api(HttpMethod.POST, "/api/studentprivatedocument/create", parent).get("id").asLong();
		// The id is added to the same map, so the child requests below refer to the saved parent.
		parent.put("id", parentId);
		long birth = api(HttpMethod.POST, "/api/studentprivatedocument/create",
				map("code", unique("GKS"), "name", "Birth certificate", "amountsOf", 2, "parent", parent)).get("id").asLong();
		String diplomaCode = unique("BTN");
		long diploma = api(HttpMethod.POST, "/api/studentprivatedocument/create",
				map("code", diplomaCode, "name", "Diploma", "amountsOf", 1, "parent", parent)).get("id").asLong();

		// The PUT body resends the code, amount and parent alongside the new name.
		api(HttpMethod.PUT, "/api/studentprivatedocument/update/" + diploma, map("code", diplomaCode, "name", "High school diploma",
				"amountsOf", 1, "parent", parent));
		JsonNode read = api(HttpMethod.GET, "/api/studentprivatedocument/get/" + diploma, null);
		assertEquals("High school diploma", read.get("name").asText());
		assertEquals(folder, read.get("parent").get("code").asText());
		boolean parentListed = false;
		for (JsonNode p : api(HttpMethod.GET, "/api/studentprivatedocument/getListParent", null)) {
			// Every document in the parent list has a null parent.
			assertTrue(p.get("parent").isNull());
			parentListed |= p.get("id").asLong() == parentId;
		}
		assertTrue(parentListed);
		// A page size of 100000 aims to hold every document, so find can reach the birth
		// certificate.
		assertNotNull(find(api(HttpMethod.GET, "/api/studentprivatedocument/get/page/1/100000", null), "id", birth));

		School s = School.create(admin(), departments, bases);
		String code = unique("PD");
		long student = s.student(admin(), code, "Vu").get("id").asLong();
		// Through call, this request returns the raw response, and the test goes on without
		// checking it.
		call(admin(), HttpMethod.PUT, "/api/student/saveStudentWithListStudentPrivateDocument", map("id", student, "studentCode", code,
				"studentStudentPrivateDocumentDtos", Arrays.asList(map("studentPrivateDocument", ref(birth), "hasProfile", true),
						map("studentPrivateDocument", ref(diploma), "hasProfile", false))));
		Map<Long, Boolean> handed = new HashMap<Long, Boolean>();
		// The student is looked up by course year in the path and by the student code as the
		// request body.
		for (JsonNode d : api(HttpMethod.POST, "/api/student/getStudentDtoWithListStudentPrivateDocument/" + s.courseYear, code)
				.get("studentStudentPrivateDocumentDtos")) {
			handed.put(d.get("studentPrivateDocument").get("id").asLong(), d.get("hasProfile").asBoolean());
		}
		assertTrue(handed.get(birth));
		assertFalse(handed.get(diploma));

		// This document has no amountsOf and no parent.
		long unused = api(HttpMethod.POST, "/api/studentprivatedocument/create", map("code", unique("X"), "name", "Photo")).get("id").asLong();
		assertEquals(unused, api(HttpMethod.DELETE, "/api/studentprivatedocument/delete/" + unused, null).get("id").asLong());
		// A read after the delete still answers, but with a null id.
		assertTrue(api(HttpMethod.GET, "/api/studentprivatedocument/get/" + unused, null).get("id").isNull());
	}
}
