package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.security.repository.UserRepository;
import com.fasterxml.jackson.databind.JsonNode;

public class RestUserTrainningBaseControllerTest extends ApiTestBase {
	@Autowired
	TrainingBaseRepository bases;
	@Autowired
	UserRepository users;

	private long base(String name) {
		TrainingBase tb = new TrainingBase();
		tb.setCode(unique("TB"));
		tb.setName(name);
		return bases.save(tb).getId();
	}

	@Test
	public void givesAUserTheCampusesTheyWorkFor() throws Exception {
		String code = unique("GV");
		api(HttpMethod.POST, "/api/staff/ext", map("staffCode", code, "displayName", "Teacher"));
		long user = users.findByUsername(code).getId();
		long hanoi = base("Hanoi"), hue = base("Hue"), saigon = base("Saigon");

		JsonNode saved = api(HttpMethod.POST, "/api/user_trainning_base/save/" + user, Arrays.asList(ref(hanoi), ref(hue)));
		assertEquals(2, saved.size());
		assertEquals(code, saved.get(0).get("user").get("username").asText());
		// Saving replaces the whole list.
		api(HttpMethod.POST, "/api/user_trainning_base/save/" + user, Arrays.asList(ref(hue), ref(saigon)));
		JsonNode byId = api(HttpMethod.GET, "/api/user_trainning_base/get_trainingbase_by_userid/" + user, null);
		assertEquals(2, byId.size());
		assertNull(find(byId, "id", hanoi));
		assertNotNull(find(api(HttpMethod.GET, "/api/user_trainning_base/get_trainingbase_by_username/" + code, null), "id", saigon));
		JsonNode mine = api(as(code, code), HttpMethod.GET, "/api/user_trainning_base/get_trainingbase_dto_by_loginuser", null);
		assertEquals(2, mine.size());
		assertNotNull(find(mine, "id", hue));
		assertNull(api(HttpMethod.POST, "/api/user_trainning_base/save/999999", Collections.singletonList(ref(hue))));
	}
}
