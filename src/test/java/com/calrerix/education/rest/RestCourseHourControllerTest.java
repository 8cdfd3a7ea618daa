/*
 * Checks the course-hour API by index number: create, list, duplicate check, partial update and
 * delete, plus an update after delete. The index is taken from the nanosecond clock, and 1000 is
 * added to it. This keeps the test's rows apart from the others in the shared database.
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

public class RestCourseHourControllerTest extends ApiTestBase {

	@Test
	public void createsListsUpdatesAndDeletesCourseHoursByIndex() throws Exception {
		// The test uses index and index + 1 and expects index + 2 to be free.
		int index = (int) (System.nanoTime() % 1000000) + 1000;
		JsonNode first = api(HttpMethod.POST, "/api/coursehour", map("name", "Period " + index, "type", 1, "indexNumber", index,
				"start", "2024-01-01T07:00:00", "end", "2024-01-01T07:45:00"));
		long id = first.get("id").asLong();
		// The second hour is created without start or end.
		long second = api(HttpMethod.POST, "/api/coursehour", map("name", "Next", "type", 1, "indexNumber", index + 1)).get("id").asLong();
		assertNotNull(find(api(HttpMethod.GET, "/api/coursehour/1/100000", null), "id", second));
		// The duplicate check goes by index number.
		assertEquals(id, api(HttpMethod.GET, "/api/coursehour/checkCode/" + index, null).get("listCourseHour").get(0).get("id").asLong());
		// An index that no course hour has reports duplicate as false.
		assertFalse(api(HttpMethod.GET, "/api/coursehour/checkCode/" + (index + 2), null).get("duplicate").asBoolean());

		// A missing or non-positive value leaves the stored one as it was.
		api(HttpMethod.PUT, "/api/coursehour/" + id, map("name", "First period", "indexNumber", 0));
		JsonNode read = api(HttpMethod.GET, "/api/coursehour/" + id, null);
		assertEquals("First period", read.get("name").asText());
		assertEquals(index, read.get("indexNumber").asInt());
		// start was not sent with the update and keeps the 07:00 given at creation.
		assertTrue(read.get("start").asText().startsWith("2024-01-01T07:00"));

		assertEquals(second, api(HttpMethod.DELETE, "/api/coursehour/" + second, null).get("id").asLong());
		// After the delete, the list no longer holds the second hour.
		assertNull(find(api(HttpMethod.GET, "/api/coursehour/1/100000", null), "id", second));
	}

	@Test
	public void updatingACourseHourThatWasDeletedSavesNothing() throws Exception {
		long id = api(HttpMethod.POST, "/api/coursehour", map("name", "Gone", "type", 1)).get("id").asLong();
		api(HttpMethod.DELETE, "/api/coursehour/" + id, null);
		// Updating an id that was deleted still answers 2xx but with no body, which api turns into
		// null.
		assertNull(api(HttpMethod.PUT, "/api/coursehour/" + id, map("name", "Back")));
	}
}
