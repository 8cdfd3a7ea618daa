/*
 * Checks the classification API: create, a list ordered by level, code check, update and delete.
 * Two entries get very high levels, 900001 for the best and 900002 for the good one. In the
 * ordered list the best must therefore come before the good one.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class RestClassificationControllerTest extends ApiTestBase {

	@Test
	public void createsListsByLevelChecksUpdatesAndDeletes() throws Exception {
		String code = unique("CL");
		long good = api(HttpMethod.POST, "/api/classification", map("code", code, "name", "Good", "level", 900002)).get("id").asLong();
		long best = api(HttpMethod.POST, "/api/classification", map("code", unique("CL"), "name", "Excellent", "level", 900001))
				.get("id").asLong();
		// The list is ordered by level.
		int levelBefore = Integer.MIN_VALUE, seen = 0;
		for (JsonNode c : api(HttpMethod.GET, "/api/classification/1/100000", null).get("content")) {
			// Entries without a level pass the check and leave the running level as it was.
			assertTrue(c.get("level").isNull() || c.get("level").asInt() >= levelBefore);
			levelBefore = c.get("level").isNull() ? levelBefore : c.get("level").asInt();
			if (c.get("id").asLong() == best) {
				seen = 1;
			} else if (c.get("id").asLong() == good) {
				// Good may only be seen after best: seen goes from 0 to 1 at best and from 1 to 2
				// at good.
				assertEquals(1, seen);
				seen = 2;
			}
		}
		// Both entries must have been met, in that order.
		assertEquals(2, seen);
		assertEquals(good, api(HttpMethod.GET, "/api/classification/checkCode/" + code, null).get("listClassification").get(0).get("id").asLong());
		api(HttpMethod.PUT, "/api/classification/" + good, map("code", code, "name", "Good+", "level", 900002));
		assertEquals("Good+", api(HttpMethod.GET, "/api/classification/" + good, null).get("name").asText());
		assertEquals(best, api(HttpMethod.DELETE, "/api/classification/" + best, null).get("id").asLong());
		// The deleted entry reads back as an empty body, which api turns into null.
		assertNull(api(HttpMethod.GET, "/api/classification/" + best, null));
	}
}
