/*
 * Saves two decision types and updates one with a partial body. It then finds both types in the
 * full and paged lists. Finally it deletes one and checks that a second delete and a read of the
 * deleted type both fail.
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

public class RestStudentDecisionTypeControllerTest extends ApiTestBase {
	@Test
	public void keepsDecisionTypesAndTheStatusTheyGiveStudents() throws Exception {
		String drop = unique("DT"), defer = unique("DT");
		long dropId = api(HttpMethod.POST, "/api/studentDecisionType/save", map("code", drop, "name", "Drop out", "status", 1)).get("id").asLong();
		long deferId = api(HttpMethod.POST, "/api/studentDecisionType/save", map("code", defer, "name", "Defer", "status", 2)).get("id").asLong();

		// The update sends only id and name, so code and status keep their saved values.
		JsonNode updated = api(HttpMethod.POST, "/api/studentDecisionType/save", map("id", dropId, "name", "Dropped out"));
		assertEquals(drop, updated.get("code").asText());
		assertEquals(1, updated.get("status").asInt());
		assertEquals("Dropped out", api(HttpMethod.GET, "/api/studentDecisionType/" + dropId, null).get("name").asText());
		int found = 0;
		for (JsonNode t : api(HttpMethod.GET, "/api/studentDecisionType/getAll", null)) {
			// Counts only the two types made here, because the full list may hold others.
			found += t.get("id").asLong() == dropId || t.get("id").asLong() == deferId ? 1 : 0;
		}
		assertEquals(2, found);
		// A page size of 100000 makes the paged list cover every stored type.
		assertNotNull(find(api(HttpMethod.GET, "/api/studentDecisionType/1/100000", null), "id", deferId));

		assertTrue(api(HttpMethod.DELETE, "/api/studentDecisionType/" + deferId, null).asBoolean());
		// A second delete of the same id reports false.
		assertFalse(api(HttpMethod.DELETE, "/api/studentDecisionType/" + deferId, null).asBoolean());
		assertNull(call(admin(), HttpMethod.GET, "/api/studentDecisionType/" + deferId, null).getBody());
	}
}
