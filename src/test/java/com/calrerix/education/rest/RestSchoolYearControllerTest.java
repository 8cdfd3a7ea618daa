/*
 * Tests the school year endpoints, creating a year with nested semesters, listing it, checking
 * codes, moving the current flag to a second year, renaming, and deleting. The first year's id is
 * read again after the second current year is created, which is how the flag move is observed.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class RestSchoolYearControllerTest extends ApiTestBase {

	@Test
	public void createsYearsWithSemestersListsUpdatesAndDeletes() throws Exception {
		String code = unique("Y");
		// The year is created together with two nested semesters, each with its own unique code.
		JsonNode year = api(HttpMethod.POST, "/api/schoolyear", map("code", code, "name", "Year " + code, "year", 2030,
				"current", true, "semesters", Arrays.asList(map("semesterCode", unique("S"), "semesterName", "First"),
						map("semesterCode", unique("S"), "semesterName", "Second"))));
		long id = year.get("id").asLong();

		// The full list must include the new year with both semesters attached.
		JsonNode listed = find(api(HttpMethod.GET, "/api/schoolyear/get_all", null), "code", code);
		assertEquals(2, listed.get("semesters").size());
		assertNotNull(find(api(HttpMethod.GET, "/api/schoolyear/1/1000", null), "code", code));
		assertEquals(2030, api(HttpMethod.GET, "/api/schoolyear/" + id, null).get("year").asInt());
		assertTrue(api(HttpMethod.GET, "/api/schoolyear/checkCode/" + code, null).get("duplicate").asBoolean());
		assertFalse(api(HttpMethod.GET, "/api/schoolyear/checkCode/" + unique("NONE"), null).get("duplicate").asBoolean());

		// Only one year is current: a second current year takes the flag from the first.
		String other = unique("Y");
		// This year has no year number or semesters; only the current flag matters here.
		long otherId = api(HttpMethod.POST, "/api/schoolyear", map("code", other, "name", "Year " + other, "current", true))
				.get("id").asLong();
		assertFalse(api(HttpMethod.GET, "/api/schoolyear/" + id, null).get("current").asBoolean());
		assertTrue(api(HttpMethod.GET, "/api/schoolyear/" + otherId, null).get("current").asBoolean());

		// The update body carries only id and name, and the name must be stored.
		api(HttpMethod.PUT, "/api/schoolyear/" + otherId, map("id", otherId, "name", "Renamed"));
		assertEquals("Renamed", api(HttpMethod.GET, "/api/schoolyear/" + otherId, null).get("name").asText());

		// Deletion answers with the deleted year, checked here by its code.
		assertEquals(other, api(HttpMethod.DELETE, "/api/schoolyear/" + otherId, null).get("code").asText());
		// Reading a deleted year still gives a body, but its id is null.
		assertTrue(api(HttpMethod.GET, "/api/schoolyear/" + otherId, null).get("id").isNull());
		// A second delete of the same year answers with no body.
		assertNull(api(HttpMethod.DELETE, "/api/schoolyear/" + otherId, null));
	}
}
