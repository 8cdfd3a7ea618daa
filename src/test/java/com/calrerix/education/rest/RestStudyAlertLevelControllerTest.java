/*
 * Checks the alert level endpoints in turn: create, list, duplicate code check, update and delete.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudyAlertLevelControllerTest extends ApiTestBase {
	@Test
	public void keepsTheAlertLevels() throws Exception {
		String first = unique("AL"), second = unique("AL");
		long id = api(HttpMethod.POST, "/api/studyalertlevel", map("code", first, "name", "Warning 1")).get("id").asLong();
		long other = api(HttpMethod.POST, "/api/studyalertlevel", map("code", second, "name", "Warning 2")).get("id").asLong();
		// A page size of 100000 lets the new level be found on the first page.
		assertNotNull(find(api(HttpMethod.GET, "/api/studyalertlevel/1/100000", null), "id", other));

		// Checking a taken code reports the duplicate and the name of the level that holds it.
		JsonNode dup = api(HttpMethod.GET, "/api/studyalertlevel/checkCode/" + first, null);
		assertTrue(dup.get("duplicate").asBoolean());
		assertEquals("Warning 1", dup.get("dupName").asText());
		// asBoolean(false) also treats a missing duplicate field as false.
		assertFalse(api(HttpMethod.GET, "/api/studyalertlevel/checkCode/" + unique("NONE"), null).get("duplicate").asBoolean(false));

		api(HttpMethod.PUT, "/api/studyalertlevel/" + id, map("id", id, "code", first, "name", "First warning"));
		assertEquals("First warning", api(HttpMethod.GET, "/api/studyalertlevel/" + id, null).get("name").asText());
		assertEquals(id, api(HttpMethod.DELETE, "/api/studyalertlevel/" + id, null).get("id").asLong());
		// Once deleted, the level is not found and the body is empty.
		assertNull(call(admin(), HttpMethod.GET, "/api/studyalertlevel/" + id, null).getBody());
	}
}
