/*
 * Exercises create, paged list, read, code check, update and delete of education types through the
 * API. The first test makes two types so that one can be deleted while the other is still read and
 * updated. The second test shows that a PUT without an id in its body still updates the record
 * named in the path.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;

public class RestEducationTypeControllerTest extends ApiTestBase {

	@Test
	public void createsListsChecksUpdatesAndDeletesTypes() throws Exception {
		String code = unique("L");
		long id = api(HttpMethod.POST, "/api/educationtype", map("code", code, "name", "Full-time", "nameEng", "Full-time")).get("id").asLong();
		long other = api(HttpMethod.POST, "/api/educationtype", map("code", unique("L"), "name", "Part-time")).get("id").asLong();
		// Page 1 with size 1000 is large enough to include the type just created.
		assertNotNull(find(api(HttpMethod.GET, "/api/educationtype/1/1000", null), "id", other));
		assertEquals("Full-time", api(HttpMethod.GET, "/api/educationtype/" + id, null).get("nameEng").asText());
		// The code check returns the matching types under listEducationType, and the first one
		// must be this type.
		assertEquals(id, api(HttpMethod.GET, "/api/educationtype/checkCode/" + code, null).get("listEducationType").get(0).get("id").asLong());
		// A freshly generated code matches nothing, so duplicate is false.
		assertFalse(api(HttpMethod.GET, "/api/educationtype/checkCode/" + unique("NO"), null).get("duplicate").asBoolean());
		api(HttpMethod.PUT, "/api/educationtype/" + id, map("id", id, "code", code, "name", "Full-time study"));
		assertEquals("Full-time study", api(HttpMethod.GET, "/api/educationtype/" + id, null).get("name").asText());
		// DELETE returns the removed type, and a later GET returns nothing.
		assertEquals(other, api(HttpMethod.DELETE, "/api/educationtype/" + other, null).get("id").asLong());
		assertNull(api(HttpMethod.GET, "/api/educationtype/" + other, null));
	}

	@Test
	public void updatesTheTypeThatThePathNames() throws Exception {
		String code = unique("L");
		long id = api(HttpMethod.POST, "/api/educationtype", map("code", code, "name", "Evening")).get("id").asLong();
		// The body has no id, so the updated record can only come from the path id; the response
		// echoes that same id.
		assertEquals(id, api(HttpMethod.PUT, "/api/educationtype/" + id, map("code", code, "name", "Evening study")).get("id").asLong());
		assertEquals("Evening study", api(HttpMethod.GET, "/api/educationtype/" + id, null).get("name").asText());
	}
}
