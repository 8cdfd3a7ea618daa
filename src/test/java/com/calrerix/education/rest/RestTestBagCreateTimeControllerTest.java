/*
 * Tests the creation-time records that test-bag batches leave for an exam. Two students in one
 * room are bagged three times under the codes L1, L1 and L2, and the exam then lists two creation
 * times. Deleting every L2 bag removes the L2 time, and an unknown exam lists none.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.RoomRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.ExamsData;
import com.calrerix.education.fixtures.StudentsData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestTestBagCreateTimeControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;
	@Autowired
	RoomRepository rooms;

	@Test
	public void listsTheTimesTestBagsWereMadeForAnExam() throws Exception {
		ExamsData.Course c = ExamsData.Course.create(admin(), StudentsData.School.create(admin(), departments, bases), 2);
		long exam = c.exam(admin());
		long room = c.examRoom(admin(), exam, ExamsData.room(rooms));
		c.seat(admin(), room, 0, 1);

		// a second batch under the same code belongs to the same creation time
		for (String code : new String[] { "L1", "L1", "L2" }) {
			api(HttpMethod.POST, "/api/testbag/create", map("listRoomIds", Arrays.asList(room), "semesterSubjectExamId", exam,
					"testBagCreateTimeCode", code, "numberOfStudentPerBag", 10, "numberOfRoomPerBag", 1));
		}
		JsonNode times = api(HttpMethod.GET, "/api/test_bag_create_time/find/" + exam, null);
		assertEquals(2, times.size());

		// removing the last bag of a creation time removes the time
		for (JsonNode bag : api(HttpMethod.GET, "/api/testbag/semstersubjectexam/" + exam + "/1/10", null).get("content")) {
			// Bag codes hold the create-time code between slashes, so "/L2/" picks out the bags of
			// the L2 batch.
			if (bag.get("code").asText().contains("/L2/")) {
				api(HttpMethod.DELETE, "/api/testbag/" + bag.get("id").asLong(), null);
			}
		}
		times = api(HttpMethod.GET, "/api/test_bag_create_time/find/" + exam, null);
		assertEquals(1, times.size());
		assertEquals("L1", times.get(0).get("code").asText());
		// An unknown exam gives an empty list rather than an error.
		assertEquals(0, api(HttpMethod.GET, "/api/test_bag_create_time/find/999999", null).size());
	}
}
