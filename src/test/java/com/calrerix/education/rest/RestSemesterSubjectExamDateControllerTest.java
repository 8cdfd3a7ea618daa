/*
 * Tests the exam date endpoints: saving a date with its exam hours, refusing a date with no hour,
 * saving a list, paged search, replacing hours, and deleting. The exam fixture supplies one exam,
 * two exam hours and a room; every date refers to that exam, so the search totals count only dates
 * made here.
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

public class RestSemesterSubjectExamDateControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;
	@Autowired
	RoomRepository rooms;

	/**
	 * Base path shared by the exam date calls in this class.
	 */
	private static final String E = "/api/semestersubjectexamdate";

	@Test
	public void savesExamDatesWithTheirHoursAndKeepsNoneWithoutHours() throws Exception {
		ExamsData.Course c = ExamsData.Course.create(admin(), StudentsData.School.create(admin(), departments, bases), 1);
		long exam = c.exam(admin());
		long[] hours = ExamsData.examHours(admin());
		long room = ExamsData.room(rooms);

		// Posting to id 0 creates a new date, here with both exam hours and a room.
		JsonNode date = api(HttpMethod.POST, E + "/0", map("date", "2026-01-12", "semesterSubjectExam", map("id", exam), "room", map("id", room),
				"examHours", Arrays.asList(map("examHour", map("id", hours[0])), map("examHour", map("id", hours[1])))));
		assertEquals(2, date.get("examHours").size());
		// a date without an hour is not kept
		assertNull(call(admin(), HttpMethod.POST, E + "/0", map("date", "2026-01-13", "semesterSubjectExam", map("id", exam),
				"examHours", Collections.emptyList())).getBody());
		// Saving the list answers with the number of dates saved, 2.
		assertEquals(2, api(HttpMethod.POST, E + "/savelist", Arrays.asList(
				map("date", "2026-01-14", "semesterSubjectExam", map("id", exam), "examHours", Collections.singletonList(map("examHour", map("id", hours[0])))),
				map("date", "2026-01-15", "semesterSubjectExam", map("id", exam), "examHours", Collections.singletonList(map("examHour", map("id", hours[1]))))))
				.asInt());

		JsonNode page = api(HttpMethod.POST, E + "/searchPage/1/10", map("semesterSubjectExamId", exam));
		// The first date and the two list dates give 3; the newest date comes first in the page.
		assertEquals(3, page.get("totalElements").asInt());
		assertTrue(page.get("content").get(0).get("date").asText().startsWith("2026-01-15"));
		// Filtering by the date as well leaves only the first date.
		assertEquals(1, api(HttpMethod.POST, E + "/searchPage/1/10", map("semesterSubjectExamId", exam, "date", "2026-01-12"))
				.get("totalElements").asInt());
		// an existing date updated with one hour keeps only that hour
		long id = date.get("id").asLong();
		assertNotNull(find(api(HttpMethod.GET, E + "/1/100000", null), "id", id));
		// Posting to an existing id with one hour must leave that date with only the hour sent.
		assertEquals(1, api(HttpMethod.POST, E + "/" + id, map("examHours", Collections.singletonList(map("examHour", map("id", hours[1])))))
				.get("examHours").size());
		// After the delete answers true, two dates remain for the exam.
		assertTrue(api(HttpMethod.DELETE, E + "/deleteExamDate/" + id, null).asBoolean());
		assertEquals(2, api(HttpMethod.POST, E + "/searchPage/1/10", map("semesterSubjectExamId", exam)).get("totalElements").asInt());
	}
}
