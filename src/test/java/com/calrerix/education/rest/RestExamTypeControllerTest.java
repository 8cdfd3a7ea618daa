package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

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
	@Autowired
	UserRepository userRepository;
	@Autowired
	RoleRepository roleRepository;

	private Map<String, Object> examType(Object id, String code, String name, int duration) {
		Map<String, Object> m = new HashMap<>();
		m.put("id", id);
		m.put("code", code);
		m.put("name", name);
		m.put("duration", duration);
		return m;
	}

	@Test
	public void createsListsReadsUpdatesAndDeletesExamTypes() throws Exception {
		Map<String, Object> written = examType(null, "TW", "Written", 90);
		Map<String, Object> hour = new HashMap<>();
		hour.put("code", "H1");
		hour.put("name", "Morning");
		written.put("examHours", Collections.singletonList(hour));
		assertTrue(api(HttpMethod.POST, "/api/examtype", written).asBoolean());
		assertTrue(api(HttpMethod.POST, "/api/examtype", examType(null, "TO", "Oral", 30)).asBoolean());

		JsonNode dup = api(HttpMethod.GET, "/api/examtype/checkCode/TW", null);
		assertTrue(dup.get("duplicate").asBoolean());
		long id = 0;
		for (JsonNode et : api(HttpMethod.GET, "/api/examtype/all", null)) {
			if ("TW".equals(et.get("code").asText())) {
				id = et.get("id").asLong();
				assertEquals(1, et.get("examHours").size());
			}
		}
		assertTrue(api(HttpMethod.GET, "/api/examtype/1/10", null).get("totalElements").asInt() >= 2);

		assertTrue(api(HttpMethod.PUT, "/api/examtype/" + id, examType(id, "TW", "Written exam", 120)).asBoolean());
		JsonNode read = api(HttpMethod.GET, "/api/examtype/" + id, null);
		assertEquals("Written exam", read.get("name").asText());
		assertEquals(120, read.get("duration").asInt());
		assertEquals(0, read.get("examHours").size());

		assertEquals(id, api(HttpMethod.DELETE, "/api/examtype/" + id, null).get("id").asLong());
		assertNull(call(admin(), HttpMethod.GET, "/api/examtype/" + id, null).getBody());
	}

	@Test
	public void refusesCallsWithoutCredentialsOrRole() {
		assertEquals(HttpStatus.UNAUTHORIZED, call(rest, HttpMethod.GET, "/api/examtype/all", null).getStatusCode());
		assertEquals(HttpStatus.UNAUTHORIZED,
				call(rest.withBasicAuth("admin", "wrong"), HttpMethod.GET, "/api/examtype/all", null).getStatusCode());

		if (userRepository.findByUsername("plainstudent") == null) {
			User user = new User();
			user.setUsername("plainstudent");
			user.setPassword(SecurityUtils.getHashPassword("secret"));
			user.getRoles().add(roleRepository.findByName("ROLE_STUDENT"));
			userRepository.save(user);
		}
		assertEquals(HttpStatus.FORBIDDEN, call(rest.withBasicAuth("plainstudent", "secret"), HttpMethod.POST,
				"/api/examtype", examType(null, "TX", "Refused", 10)).getStatusCode());
		assertEquals(HttpStatus.OK,
				call(rest.withBasicAuth("plainstudent", "secret"), HttpMethod.GET, "/api/examtype/all", null).getStatusCode());
	}
}
