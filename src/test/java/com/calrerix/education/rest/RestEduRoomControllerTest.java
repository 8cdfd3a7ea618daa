/*
 * Checks the paged room search by code or name. Three rooms sharing a unique prefix are saved
 * straight through the repository, out of code order, and then read back two to a page.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.domain.Room;
import com.calrerix.core.repository.RoomRepository;
import com.calrerix.education.ApiTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class RestEduRoomControllerTest extends ApiTestBase {
	@Autowired
	RoomRepository rooms;

	@Test
	public void searchesRoomsByCodeOrNameAPageAtATime() throws Exception {
		String prefix = unique("R");
		// The rooms are saved in the order B, A, C, so the order A, B, C in the results comes from
		// the search sorting by code.
		for (String suffix : new String[] { "B", "A", "C" }) {
			Room r = new Room();
			r.setCode(prefix + suffix);
			r.setName("Room " + suffix);
			rooms.save(r);
		}
		JsonNode first = api(HttpMethod.POST, "/api/eduroom/searchRoomByTrainingBase", map("textSearch", prefix, "pageIndex", 1, "pageSize", 2));
		// totalElements counts all three matches even though the page holds only two.
		assertEquals(3, first.get("totalElements").asInt());
		assertEquals(prefix + "A", first.get("content").get(0).get("code").asText());
		assertEquals(prefix + "B", first.get("content").get(1).get("code").asText());
		// Page 2 of size 2 holds the one remaining room.
		JsonNode second = api(HttpMethod.POST, "/api/eduroom/searchRoomByTrainingBase", map("textSearch", prefix, "pageIndex", 2, "pageSize", 2));
		assertEquals(1, second.get("content").size());
		assertEquals("Room C", second.get("content").get(0).get("name").asText());
		// Without a text, every room is searched; a page index of 0 is the first page.
		assertNotNull(find(api(HttpMethod.POST, "/api/eduroom/searchRoomByTrainingBase", map("pageIndex", 0, "pageSize", 100000)), "code", prefix + "C"));
	}
}
