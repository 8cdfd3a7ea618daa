/*
 * Tests exam type CRUD and the API's access rules. Creating and updating an exam type answer only
 * with true, so ids are found by code in the full list. The second test makes plain HTTP calls,
 * one without credentials and one as a user holding only the student role.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

import com.calrerix.core.utils.SecurityUtils;
import com.calrerix.education.ApiTestBase;
import com.calrerix.security.domain.User;
import com.calrerix.security.repository.RoleRepository;
import com.calrerix.security.repository.UserRepository;
import com.fasterxml.jackson.databind.JsonNode;

public class RestExamTypeControllerTest extends ApiTestBase {
	/**
	 * The repositories are used to create the student-only user once.
	 */
	@Autowired
	UserRepository userRepository;
	@Autowired
	RoleRepository roleRepository;

	@Test
	public void createsListsReadsUpdatesAndDeletesExamTypes() throws Exception {
		String code = unique("TW");
		// The exam type is created with one nested exam hour; the call answers with true.
		assertTrue(api(HttpMethod.POST, "/api/examtype", map("code", code, "name", "Written", "duration", 90,
				"examHours", Collections.singletonList(map("code", code + "H1", "name", "Morning")))).asBoolean());

		String oral = unique("TO");
		assertTrue(api(HttpMethod.POST, "/api/examtype", map("code", oral, "name", "Oral", "duration", 30)).asBoolean());
		assertNotNull(find(api(HttpMethod.GET, "/api/examtype/all", null), "code", oral));

		assertTrue(api(HttpMethod.GET, "/api/examtype/checkCode/" + code, null).get("duplicate").asBoolean());
		// The id is looked up by code in the full list because the create call returned only a
		// boolean.
		JsonNode written = find(api(HttpMethod.GET, "/api/examtype/all", null), "code", code);
		long id = written.get("id").asLong();
		assertEquals(1, written.get("examHours").size());
		assertNotNull(find(api(HttpMethod.GET, "/api/examtype/1/100000", null), "id", id));

		assertTrue(api(HttpMethod.PUT, "/api/examtype/" + id, map("id", id, "code", code, "name", "Written exam", "duration", 120)).asBoolean());
		JsonNode read = api(HttpMethod.GET, "/api/examtype/" + id, null);
		assertEquals("Written exam", read.get("name").asText());
		assertEquals(120, read.get("duration").asInt());
		assertEquals(0, read.get("examHours").size());

		// DELETE returns the removed type; reading it afterwards gives an empty body.
		assertEquals(id, api(HttpMethod.DELETE, "/api/examtype/" + id, null).get("id").asLong());
		assertNull(call(admin(), HttpMethod.GET, "/api/examtype/" + id, null).getBody());
	}

	/** The program's sign-in: no credentials are refused, and so is a user without the role. */
	@Test
	public void refusesCallsWithoutCredentialsOrRole() {
		// The plain rest template sends no credentials and is refused with 401.
		assertEquals(HttpStatus.UNAUTHORIZED, call(rest, HttpMethod.GET, "/api/examtype/all", null).getStatusCode());
		// The user is created only if missing, so repeated runs against the same database do not
		// add it twice.
		if (userRepository.findByUsername("plainstudent") == null) {
			User user = new User();
			user.setUsername("plainstudent");
			user.setPassword(SecurityUtils.getHashPassword("secret"));
			user.getRoles().add(roleRepository.findByName("ROLE_STUDENT"));
			userRepository.save(user);
		}
		// The student can sign in but lacks the role for creating exam types, so the answer is
		// 403.
		assertEquals(HttpStatus.FORBIDDEN, call(as("plainstudent", "secret"), HttpMethod.POST, "/api/examtype",
				map("code", unique("TX"), "name", "Refused", "duration", 10)).getStatusCode());
	}
}
