/*
 * Integration tests for the exam-hour REST endpoints, sent as the admin through ApiTestBase's api
 * helper. Each test builds a school and a course from fixtures, creates an exam, and gives that
 * exam a date with one exam-hour slot. It then posts an exam hour with rooms and checks what the
 * server fills in on each room: the room code, the date, the hour and the exam. The first test
 * also deletes the hour and checks that its rooms leave the exam's room list.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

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

public class RestSemesterSubjectExamHourControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;
	@Autowired
	RoomRepository rooms;

	@Test
	public void arrangesExamRoomsInAnHourOfAnExamDate() throws Exception {
		ExamsData.Course c = ExamsData.Course.create(admin(), StudentsData.School.create(admin(), departments, bases), 1);
		long exam = c.exam(admin());
		long[] hours = ExamsData.examHours(admin());
		// Id 0 in the path creates the exam date. The single nested examHour points at hours[1],
		// and the response carries the exam-hour row created with the date.
		JsonNode date = api(HttpMethod.POST, "/api/semestersubjectexamdate/0", map("date", "2026-01-12", "semesterSubjectExam", map("id", exam),
				"examHours", Collections.singletonList(map("examHour", map("id", hours[1])))));
		// hour is the id of the generated exam-hour row, not hours[1]. It is used below as the
		// path id to update that row.
		long hour = date.get("examHours").get(0).get("id").asLong();

		// the second room's date is not a real one: it takes the date of the exam date
		JsonNode saved = api(HttpMethod.POST, "/api/semestersubjectexamhour/" + hour, map("examDate", map("id", date.get("id")),
				"examRooms", Arrays.asList(map("room", map("id", ExamsData.room(rooms)), "trainingBase", map("id", c.school.trainingBase),
						"numberExpectedStudent", 20), map("room", map("id", ExamsData.room(rooms)), "examDate", "1970-01-02"))));
		assertEquals(2, saved.get("examRooms").size());
		for (JsonNode r : saved.get("examRooms")) {
			String code = r.get("roomCode").asText();
			// Room codes read as subject code, date, a slot number and a room ordinal. hours[1]
			// gives slot 2 here, and hours[0] gives 1 in the next test. The two rooms take
			// ordinals 1 and 2 in either order, so both codes are accepted.
			assertTrue(code, code.equals(c.subjectCode + "_2026-01-12_2_1") || code.equals(c.subjectCode + "_2026-01-12_2_2"));
			// startsWith tolerates a time part after the date. The room's own 1970 date in the
			// request is replaced by the exam date.
			assertTrue(r.get("examDate").asText().startsWith("2026-01-12"));
			// Each room takes its hour and exam from the parent exam hour, although the request
			// set neither on the rooms.
			assertEquals(hours[1], r.get("examHour").get("id").asLong());
			assertEquals(exam, r.get("semesterSubjectExam").get("id").asLong());
		}
		// Page 1 of size 10, filtered by exam id, counts the exam's rooms across all hours.
		assertEquals(2, api(HttpMethod.POST, "/api/semestersubjectexamroom/semesterSubjectExamRoomList/1/10", map("semesterSubjectExamId", exam))
				.get("totalElements").asInt());

		// The page size of 100000 keeps the row on the first page even with rows from other tests.
		// find returns null when no element has the id.
		assertNotNull(find(api(HttpMethod.GET, "/api/semestersubjectexamhour/1/100000", null), "id", hour));
		assertTrue(api(HttpMethod.DELETE, "/api/semestersubjectexamhour/deleteExamHour/" + hour, null).asBoolean());
		assertNull(find(api(HttpMethod.GET, "/api/semestersubjectexamhour/1/100000", null), "id", hour));
		// Deleting the hour also removed both of its rooms from the exam's list.
		assertEquals(0, api(HttpMethod.POST, "/api/semestersubjectexamroom/semesterSubjectExamRoomList/1/10", map("semesterSubjectExamId", exam))
				.get("totalElements").asInt());
	}

	@Test
	public void savesANewExamHourWithItsRooms() throws Exception {
		ExamsData.Course c = ExamsData.Course.create(admin(), StudentsData.School.create(admin(), departments, bases), 1);
		long exam = c.exam(admin());
		long[] hours = ExamsData.examHours(admin());
		JsonNode date = api(HttpMethod.POST, "/api/semestersubjectexamdate/0", map("date", "2026-01-13", "semesterSubjectExam", map("id", exam),
				"examHours", Collections.singletonList(map("examHour", map("id", hours[1])))));

		// Id 0 creates a second hour on the existing date instead of updating the hour made with
		// it, and this hour uses hours[0].
		JsonNode saved = api(HttpMethod.POST, "/api/semestersubjectexamhour/0", map("examDate", map("id", date.get("id")),
				"examHour", map("id", hours[0]), "examRooms", Collections.singletonList(map("room", map("id", ExamsData.room(rooms)),
						"trainingBase", map("id", c.school.trainingBase)))));
		assertEquals(hours[0], saved.get("examHour").get("id").asLong());
		// One room under hours[0] yields slot 1 and ordinal 1.
		assertEquals(c.subjectCode + "_2026-01-13_1_1", saved.get("examRooms").get(0).get("roomCode").asText());
	}
}
