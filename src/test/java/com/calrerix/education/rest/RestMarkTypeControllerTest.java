/*
 * Checks the mark-type endpoints: two types are created and one is found in a large page. The
 * duplicate-code check must return the name of the type that holds the code along with the flag.
 * An update by PUT is read back through a fresh GET, and a deleted type must read as null.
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

public class RestMarkTypeControllerTest extends ApiTestBase {

	@Test
	public void createsListsChecksUpdatesAndDeletesMarkTypes() throws Exception {
		String code = unique("MT");
		long id = api(HttpMethod.POST, "/api/marktype", map("markTypeCode", code, "markTypeName", "Scale 10")).get("id").asLong();
		long other = api(HttpMethod.POST, "/api/marktype", map("markTypeCode", unique("MT"), "markTypeName", "Scale 4")).get("id").asLong();
		assertNotNull(find(api(HttpMethod.GET, "/api/marktype/1/1000", null), "id", other));
		// dupName names the type that already holds the code, here the first type created.
		JsonNode dup = api(HttpMethod.GET, "/api/marktype/checkCode/" + code, null);
		assertTrue(dup.get("duplicate").asBoolean());
		assertEquals("Scale 10", dup.get("dupName").asText());
		assertFalse(api(HttpMethod.GET, "/api/marktype/checkCode/" + unique("NO"), null).get("duplicate").asBoolean());
		// The PUT response is not used; the change is checked by the GET on the next line.
		api(HttpMethod.PUT, "/api/marktype/" + id, map("id", id, "markTypeCode", code, "markTypeName", "Scale of ten"));
		assertEquals("Scale of ten", api(HttpMethod.GET, "/api/marktype/" + id, null).get("markTypeName").asText());
		// The delete answers with the removed type, whose id must match the one sent.
		assertEquals(other, api(HttpMethod.DELETE, "/api/marktype/" + other, null).get("id").asLong());
		assertNull(api(HttpMethod.GET, "/api/marktype/" + other, null));
	}
}
