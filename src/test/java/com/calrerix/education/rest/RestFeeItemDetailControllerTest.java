/*
 * Tests fee item details under a new fee item: two details are created, read, listed, partly
 * updated, checked by code and deleted. The partial update shows that fields left out of the body
 * keep their stored values.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class RestFeeItemDetailControllerTest extends ApiTestBase {

	@Test
	public void keepsTheDetailsOfAFeeItem() throws Exception {
		// A new fee item, created through its own endpoint, is the parent of both details.
		long item = api(HttpMethod.POST, "/api/feeitem", map("code", unique("FI"), "name", "Uniform", "type", 3)).get("id").asLong();
		String code = unique("FD");
		long id = api(HttpMethod.POST, "/api/fee_item_detail", map("code", code, "name", "Shirt", "feeItem", ref(item))).get("id").asLong();
		long other = api(HttpMethod.POST, "/api/fee_item_detail", map("code", unique("FD"), "name", "Trousers", "feeItem", ref(item)))
				.get("id").asLong();
		// A detail reads back with a reference to its fee item.
		assertEquals(item, api(HttpMethod.GET, "/api/fee_item_detail/" + id, null).get("feeItem").get("id").asLong());
		// Page 1 with size 100000 is wide enough to contain the second detail.
		assertNotNull(find(api(HttpMethod.GET, "/api/fee_item_detail/1/100000", null), "id", other));

		JsonNode updated = api(HttpMethod.PUT, "/api/fee_item_detail/" + id, map("name", "Shirts"));
		assertEquals("Shirts", updated.get("name").asText());
		assertEquals(code, updated.get("code").asText());
		// The kept code still counts as a duplicate, and a fresh code does not.
		assertTrue(api(HttpMethod.GET, "/api/fee_item_detail/checkCode/" + code, null).get("duplicate").asBoolean());
		assertFalse(api(HttpMethod.GET, "/api/fee_item_detail/checkCode/" + unique("none"), null).get("duplicate").asBoolean());

		// The second detail is deleted and then reads back with an empty body.
		api(HttpMethod.DELETE, "/api/fee_item_detail/" + other, null);
		assertNull(call(admin(), HttpMethod.GET, "/api/fee_item_detail/" + other, null).getBody());
	}
}
