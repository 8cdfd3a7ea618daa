/*
 * Exercises the scholarship fund REST endpoints end to end as one scenario that creates two funds,
 * checks code lookup, lists, renames one and deletes the other. Later steps depend on the ids
 * returned by the two creating calls, so the order of steps is fixed.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class RestScholarshipFundControllerTest extends ApiTestBase {

	@Test
	public void createsChecksUpdatesAndDeletesFunds() throws Exception {
		String code = unique("SF");
		// Two funds are created so that one can be renamed and the other deleted without the steps
		// affecting each other.
		long id = api(HttpMethod.POST, "/api/scholarshipfund", map("code", code, "name", "Study fund")).get("id").asLong();
		long other = api(HttpMethod.POST, "/api/scholarshipfund", map("code", unique("SF"), "name", "Sponsor fund")).get("id").asLong();

		// A code check on a used code is expected to report a duplicate and return the matching
		// funds, with the first entry being the fund just created.
		JsonNode check = api(HttpMethod.GET, "/api/scholarshipfund/checkCode/" + code, null);
		assertTrue(check.get("duplicate").asBoolean());
		assertEquals(id, check.get("listScholarshipFund").get(0).get("id").asLong());
		assertFalse(api(HttpMethod.GET, "/api/scholarshipfund/checkCode/" + unique("NONE"), null).get("duplicate").asBoolean());
		// The page size of 100000 is large enough for the second fund to appear on the first page
		// whatever other funds exist.
		assertNotNull(find(api(HttpMethod.GET, "/api/scholarshipfund/1/100000", null), "id", other));

		api(HttpMethod.PUT, "/api/scholarshipfund/" + id, map("id", id, "code", code, "name", "State"));
		assertEquals("State", api(HttpMethod.GET, "/api/scholarshipfund/" + id, null).get("name").asText());

		// Deletion is expected to answer with the deleted fund, whose id matches the one
		// requested.
		assertEquals(other, api(HttpMethod.DELETE, "/api/scholarshipfund/" + other, null).get("id").asLong());
		// The read after deletion goes through call, so the raw response is checked, and its body
		// must be empty.
		assertEquals(null, call(admin(), HttpMethod.GET, "/api/scholarshipfund/" + other, null).getBody());
	}
}
