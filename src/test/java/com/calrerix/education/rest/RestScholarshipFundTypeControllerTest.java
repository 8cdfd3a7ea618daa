/*
 * Drives the fund type REST endpoints through one create, check, list, update and delete scenario,
 * in the same shape as the scholarship fund test. Each step uses the ids taken from the two
 * creating calls.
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

public class RestScholarshipFundTypeControllerTest extends ApiTestBase {

	@Test
	public void createsChecksUpdatesAndDeletesFundTypes() throws Exception {
		String code = unique("FT");
		// A second type is created so that deleting it leaves the renamed one in place.
		long id = api(HttpMethod.POST, "/api/fundtype", map("code", code, "name", "State budget")).get("id").asLong();
		long other = api(HttpMethod.POST, "/api/fundtype", map("code", unique("FT"), "name", "Sponsors")).get("id").asLong();

		// For a used code the check must flag a duplicate and list the matching types, with the
		// created type first.
		JsonNode check = api(HttpMethod.GET, "/api/fundtype/checkCode/" + code, null);
		assertTrue(check.get("duplicate").asBoolean());
		assertEquals(id, check.get("listScholarshipFundType").get(0).get("id").asLong());
		assertFalse(api(HttpMethod.GET, "/api/fundtype/checkCode/" + unique("NONE"), null).get("duplicate").asBoolean());
		// A page of size 100000 keeps the second type on the first page regardless of other stored
		// types.
		assertNotNull(find(api(HttpMethod.GET, "/api/fundtype/1/100000", null), "id", other));

		// The update keeps the same code, so only the name changes.
		api(HttpMethod.PUT, "/api/fundtype/" + id, map("id", id, "code", code, "name", "State"));
		assertEquals("State", api(HttpMethod.GET, "/api/fundtype/" + id, null).get("name").asText());

		assertEquals(other, api(HttpMethod.DELETE, "/api/fundtype/" + other, null).get("id").asLong());
		// After deletion the raw response body of a read must be empty, which is why call is used
		// here instead of api.
		assertEquals(null, call(admin(), HttpMethod.GET, "/api/fundtype/" + other, null).getBody());
	}
}
