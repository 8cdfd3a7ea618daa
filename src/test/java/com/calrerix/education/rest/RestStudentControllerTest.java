/*
 * Integration test for the student endpoints. It creates one student with an explicit login and
 * one without, then generates the missing login. Both logins are used to check what a student may
 * read. It also counts and filters students, updates one, moves one to another class, and removes
 * one (a status change) before deleting it.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData.School;
import com.calrerix.security.repository.RoleRepository;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;
	@Autowired
	RoleRepository roles;

	@Test
	public void createsStudentsWithLoginsFindsUpdatesMovesAndRemovesThem() throws Exception {
		School s = School.create(admin(), departments, bases);
		String code1 = unique("SV"), code2 = unique("SV");
		// The student role's id, looked up by name for the nested user.
		long roleStudent = roles.findByName("ROLE_STUDENT").getId();
		// The nested user gives the first student a lowercase user name, password pw1 and the
		// student role.
		JsonNode first = api(HttpMethod.POST, "/api/student", map("studentCode", code1, "firstName", "An", "lastName", "Nguyen",
				"displayName", "Nguyen An", "enrollmentClass", ref(s.enrollmentClass),
				"user", map("username", code1.toLowerCase(), "password", "pw1", "roles", Collections.singletonList(ref(roleStudent)))));
		long id1 = first.get("id").asLong();
		long id2 = s.student(admin(), code2, "Tran").get("id").asLong();
		// Only the second student lacks a login, so the first call creates 1 and the repeat
		// creates 0.
		assertEquals(1, s.accounts(admin()));
		assertEquals(0, s.accounts(admin()));

		// Signs in with the explicit credentials, and getstudentbylogin returns that student with
		// the class code.
		JsonNode own = api(as(code1.toLowerCase(), "pw1"), HttpMethod.GET, "/api/student/getstudentbylogin", null);
		assertEquals(code1, own.get("studentCode").asText());
		assertEquals(s.classCode, own.get("classCode").asText());
		// The generated login uses the student code as user name and password and may read its own
		// record.
		assertEquals(code2, api(as(code2, code2), HttpMethod.GET, "/api/student/" + id2, null).get("studentCode").asText());
		assertEquals(code2, api(HttpMethod.GET, "/api/student/" + id2, null).get("user").get("username").asText());
		// A student reading another student's record gets an empty body.
		assertNull(call(as(code2, code2), HttpMethod.GET, "/api/student/" + id1, null).getBody());
		assertEquals(HttpStatus.FORBIDDEN, call(as(code2, code2), HttpMethod.GET, "/api/student/1/10", null).getStatusCode());

		// Filter path segments: course year, department, speciality and enrollment class.
		String filter = s.courseYear + "/" + s.department + "/" + s.speciality + "/" + s.enrollmentClass;
		assertEquals(2, api(HttpMethod.GET, "/api/student/count/" + filter, null).asInt());
		assertEquals(2, api(HttpMethod.GET, "/api/student/filterbytrainingbase/" + s.trainingBase + "/" + filter + "/1/10", null)
				.get("totalElements").asInt());
		// "Tran" matches the second student only.
		JsonNode found = api(HttpMethod.POST, "/api/student/searchDto/simple/1/10", map("nameCode", "Tran", "enrollmentClassId", s.enrollmentClass));
		assertEquals(1, found.get("totalElements").asInt());
		assertEquals(code2, found.get("content").get(0).get("studentCode").asText());

		// The PUT resends the code and class with the new names.
		api(HttpMethod.PUT, "/api/student/" + id2, map("id", id2, "studentCode", code2, "firstName", "Binh", "lastName", "Tran",
				"displayName", "Tran Binh", "enrollmentClass", ref(s.enrollmentClass)));
		assertEquals("Tran Binh", api(HttpMethod.GET, "/api/student/" + id2, null).get("displayName").asText());

		String other = unique("C");
		long otherClass = s.enrollmentClass(admin(), other);
		// Moves the listed student ids into the new class.
		api(HttpMethod.POST, "/api/student/changedEnrollmentClass/" + otherClass, Collections.singletonList(id2));
		assertEquals(other, api(HttpMethod.GET, "/api/student/getClass/" + id2, null).get(0).get("classCode").asText());
		// The original class now counts 1.
		assertEquals(1, api(HttpMethod.GET, "/api/student/count/" + filter, null).asInt());

		assertTrue(api(HttpMethod.GET, "/api/student/remove/" + id1, null).asBoolean());
		// remove marks the student with a non-zero status but leaves the record readable.
		assertTrue(api(HttpMethod.GET, "/api/student/" + id1, null).get("status").asInt() != 0);
		// DELETE returns the deleted record, after which GET gives an empty body.
		assertEquals(id1, api(HttpMethod.DELETE, "/api/student/" + id1, null).get("id").asLong());
		assertNull(call(admin(), HttpMethod.GET, "/api/student/" + id1, null).getBody());
	}
}
