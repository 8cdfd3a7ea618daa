/*
 * Exercises the education level endpoints: it creates, lists, checks codes, updates and deletes
 * levels. One level is given a numbericCode and one is not, and code checks are made for a stored
 * code and for an unused one.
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

public class RestEducationLevelControllerTest extends ApiTestBase {

	@Test
	public void createsListsChecksUpdatesAndDeletesLevels() throws Exception {
		String code = unique("L");
		// numbericCode is sent as a string and read back as text.
		long id = api(HttpMethod.POST, "/api/educationlevel", map("code", code, "name", "University", "numbericCode", "7")).get("id").asLong();
		long other = api(HttpMethod.POST, "/api/educationlevel", map("code", unique("L"), "name", "College")).get("id").asLong();
		assertNotNull(find(api(HttpMethod.GET, "/api/educationlevel/1/1000", null), "id", other));
		assertEquals("7", api(HttpMethod.GET, "/api/educationlevel/" + id, null).get("numbericCode").asText());
		// For a stored code, checkCode lists the matching levels under listEducationLevel.
		assertEquals(id, api(HttpMethod.GET, "/api/educationlevel/checkCode/" + code, null).get("listEducationLevel").get(0).get("id").asLong());
		// A fresh unique code is not stored, so duplicate is false.
		assertFalse(api(HttpMethod.GET, "/api/educationlevel/checkCode/" + unique("NO"), null).get("duplicate").asBoolean());
		// The PUT omits numbericCode; only the new name is checked afterwards.
		api(HttpMethod.PUT, "/api/educationlevel/" + id, map("id", id, "code", code, "name", "University level"));
		assertEquals("University level", api(HttpMethod.GET, "/api/educationlevel/" + id, null).get("name").asText());
		assertEquals(other, api(HttpMethod.DELETE, "/api/educationlevel/" + other, null).get("id").asLong());
		// After deletion a read has no body, which api returns as null.
		assertNull(api(HttpMethod.GET, "/api/educationlevel/" + other, null));
	}
}
