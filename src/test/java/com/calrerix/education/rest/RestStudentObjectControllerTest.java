/*
 * Checks student objects through create, duplicate-code lookup, the training-priority list, update
 * and delete. Two objects are made: one of type 1 and one of type 2. Only the type 2 object may
 * appear in the training-priority page.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentObjectControllerTest extends ApiTestBase {
	@Test
	public void keepsStudentObjectsAndTellsTrainingPrioritiesAndDuplicateCodes() throws Exception {
		// Each code is unique, so the duplicate check below sees only this test's object.
		String policy = unique("SO"), priority = unique("SO");
		long id = api(HttpMethod.POST, "/api/studentobject", map("code", policy, "name", "Policy", "type", 1)).get("id").asLong();
		long priorityId = api(HttpMethod.POST, "/api/studentobject", map("code", priority, "name", "Priority", "type", 2)).get("id").asLong();

		// checkCode reports a duplicate and lists the objects that hold the code.
		JsonNode dup = api(HttpMethod.GET, "/api/studentobject/checkCode/" + policy, null);
		assertTrue(dup.get("duplicate").asBoolean());
		assertEquals(id, dup.get("listStudentObject").get(0).get("id").asLong());
		assertFalse(api(HttpMethod.GET, "/api/studentobject/checkCode/" + unique("NONE"), null).get("duplicate").asBoolean());

		boolean policyListed = false, priorityListed = false;
		// A page size of 1000 aims to fit every type 2 object in one page, so the flags below can
		// see both ids.
		JsonNode priorities = api(HttpMethod.GET, "/api/studentobject/getStudentObjectsWithTrainingPriority/1/1000", null);
		for (JsonNode so : priorities.get("content")) {
			// Every row of the training-priority list has type 2.
			assertEquals(2, so.get("type").asInt());
			policyListed |= so.get("id").asLong() == id;
			priorityListed |= so.get("id").asLong() == priorityId;
		}
		assertFalse(policyListed);
		assertTrue(priorityListed);

		// PUT sends the full object with its code and type unchanged, and only a new name.
		api(HttpMethod.PUT, "/api/studentobject/" + id, map("id", id, "code", policy, "name", "Poor household", "type", 1));
		assertEquals("Poor household", api(HttpMethod.GET, "/api/studentobject/" + id, null).get("name").asText());
		api(HttpMethod.DELETE, "/api/studentobject/" + id, null);
		// After the delete, a read of the id gives a null body.
		assertNull(call(admin(), HttpMethod.GET, "/api/studentobject/" + id, null).getBody());
	}
}
