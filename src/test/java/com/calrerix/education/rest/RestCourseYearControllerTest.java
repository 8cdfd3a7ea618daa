/*
 * Exercises the course year endpoints: it creates, reads, searches, updates and deletes course
 * years. A fresh education level and two fresh education types are made so that the counts per
 * level and per type are exact. Two course years share the level but differ in type, which lets
 * each finder be checked against a known single result or a known pair.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestCourseYearControllerTest extends ApiTestBase {

	@Test
	public void createsFindsByLevelAndTypeUpdatesAndDeletes() throws Exception {
		long level = AcademicData.educationLevel(admin());
		long type = AcademicData.educationType(admin());
		long otherType = AcademicData.educationType(admin());
		String code = unique("K");
		long id = api(HttpMethod.POST, "/api/courseyear", map("code", code, "name", "Course " + code, "year", 2041,
				"educationLevel", ref(level), "educationType", ref(type))).get("id").asLong();
		// Same level and a different type, so a search by level finds both course years and a
		// search by type finds one.
		long other = AcademicData.courseYear(admin(), level, otherType, 2042);

		assertNotNull(find(api(HttpMethod.GET, "/api/courseyear/1/10000", null), "id", id));
		// The level is new, so exactly these two course years belong to it.
		assertEquals(2, api(HttpMethod.GET, "/api/courseyear/find_level/" + level, null).size());
		// The path takes the type id first and the level id second; only the course year of that
		// type matches.
		JsonNode byType = api(HttpMethod.GET, "/api/courseyear/find/" + type + "/" + level, null);
		assertEquals(1, byType.size());
		assertEquals(id, byType.get(0).get("id").asLong());
		// The POST form of find takes lists of type ids and level ids; here it matches only the
		// course year of the other type.
		assertEquals(other, api(HttpMethod.POST, "/api/courseyear/find", map("typeIds", Collections.singletonList(otherType),
				"levelIds", Collections.singletonList(level))).get(0).get("id").asLong());
		// The unique code as textSearch narrows the page to one element.
		assertEquals(1, api(HttpMethod.POST, "/api/courseyear/1/10", map("textSearch", code)).get("totalElements").asInt());
		// checkCode reports duplicate true for a code that is already stored.
		assertTrue(api(HttpMethod.GET, "/api/courseyear/checkCode/" + code, null).get("duplicate").asBoolean());

		// The PUT sends the whole body again, and the read confirms that the name changed while
		// the education type stayed the same.
		api(HttpMethod.PUT, "/api/courseyear/" + id, map("id", id, "code", code, "name", "Renamed", "year", 2041,
				"educationLevel", ref(level), "educationType", ref(type)));
		JsonNode read = api(HttpMethod.GET, "/api/courseyear/" + id, null);
		assertEquals("Renamed", read.get("name").asText());
		assertEquals(type, read.get("educationType").get("id").asLong());
		assertEquals(other, api(HttpMethod.DELETE, "/api/courseyear/" + other, null).get("id").asLong());
		// A read of a deleted course year has no body, which api returns as null.
		assertNull(api(HttpMethod.GET, "/api/courseyear/" + other, null));
	}
}
