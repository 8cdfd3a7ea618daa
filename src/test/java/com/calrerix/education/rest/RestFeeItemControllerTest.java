/*
 * Exercises fee item CRUD and the code check. Two items are created so that one can be deleted
 * while the other is checked by code and updated.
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

public class RestFeeItemControllerTest extends ApiTestBase {

	@Test
	public void createsListsChecksUpdatesAndDeletesFeeItems() throws Exception {
		String code = unique("FI");
		// Two items of types 2 and 3 are created; only the first one is later updated.
		long id = api(HttpMethod.POST, "/api/feeitem", map("code", code, "name", "Insurance", "type", 2)).get("id").asLong();
		long other = api(HttpMethod.POST, "/api/feeitem", map("code", unique("FI"), "name", "Books", "type", 3)).get("id").asLong();
		// Page 1 with size 100000 is wide enough to contain the new item.
		assertNotNull(find(api(HttpMethod.GET, "/api/feeitem/1/100000", null), "id", other));

		// The code check returns duplicate and, under listFeeItem, the matching items, the first
		// of which must be this one.
		JsonNode check = api(HttpMethod.GET, "/api/feeitem/checkCode/" + code, null);
		assertTrue(check.get("duplicate").asBoolean());
		assertEquals(id, check.get("listFeeItem").get(0).get("id").asLong());
		// A freshly generated code is not a duplicate.
		assertFalse(api(HttpMethod.GET, "/api/feeitem/checkCode/" + unique("none"), null).get("duplicate").asBoolean());

		// The update repeats the id, code and type, changing only the name.
		api(HttpMethod.PUT, "/api/feeitem/" + id, map("id", id, "code", code, "name", "Health insurance", "type", 2));
		assertEquals("Health insurance", api(HttpMethod.GET, "/api/feeitem/" + id, null).get("name").asText());
		// DELETE returns the removed item; reading it afterwards gives an empty body.
		assertEquals(other, api(HttpMethod.DELETE, "/api/feeitem/" + other, null).get("id").asLong());
		assertNull(call(admin(), HttpMethod.GET, "/api/feeitem/" + other, null).getBody());
	}
}
