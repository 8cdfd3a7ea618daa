/*
 * Exercises the endpoints that tie a user to training bases, going end to end through the API. A
 * staff member is created through the staff endpoint, and the matching user's id is read back from
 * the repository. Three fresh training bases are then made and saved in two rounds. The read
 * endpoints by user id, by username and for the logged-in user are checked against the second
 * round's list. Finally, a save for an id with no user must give no body.
 */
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

import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData;
import com.calrerix.security.repository.UserRepository;
import com.fasterxml.jackson.databind.JsonNode;

public class RestUserTrainningBaseControllerTest extends ApiTestBase {
	@Autowired
	TrainingBaseRepository bases;
	@Autowired
	UserRepository users;

	@Test
	public void givesAUserTheCampusesTheyWorkFor() throws Exception {
		String code = unique("GV");
		api(HttpMethod.POST, "/api/staff/ext", map("staffCode", code, "displayName", "Teacher"));
		// The staff code also serves as the login username, which is how the new user's row is
		// found here.
		long user = users.findByUsername(code).getId();
		long hanoi = StudentsData.trainingBase(bases), hue = StudentsData.trainingBase(bases), saigon = StudentsData.trainingBase(bases);

		// The save replies with one entry per base sent, so two here.
		assertEquals(2, api(HttpMethod.POST, "/api/user_trainning_base/save/" + user, Arrays.asList(ref(hanoi), ref(hue))).size());
		// Saving replaces the whole list.
		api(HttpMethod.POST, "/api/user_trainning_base/save/" + user, Arrays.asList(ref(hue), ref(saigon)));
		JsonNode byId = api(HttpMethod.GET, "/api/user_trainning_base/get_trainingbase_by_userid/" + user, null);
		assertEquals(2, byId.size());
		assertNull(find(byId, "id", hanoi));
		assertNotNull(find(api(HttpMethod.GET, "/api/user_trainning_base/get_trainingbase_by_username/" + code, null), "id", saigon));
		JsonNode mine = api(as(code, code), HttpMethod.GET, "/api/user_trainning_base/get_trainingbase_dto_by_loginuser", null);
		assertEquals(2, mine.size());
		assertNotNull(find(mine, "id", hue));
		// No user has this id, and the test expects a null result rather than a list.
		assertNull(api(HttpMethod.POST, "/api/user_trainning_base/save/999999", Collections.singletonList(ref(hue))));
	}
}
