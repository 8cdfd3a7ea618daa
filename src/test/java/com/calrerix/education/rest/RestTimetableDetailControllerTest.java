/*
 * Tests the sessions generated for a weekly lesson of a course subject. The test first gives the
 * lesson weeks 1 to 10, day index 3, two course hours and a teacher. It then previews the sessions
 * unsaved, stores them for the semester, changes their statuses, adds one session by hand, and
 * searches sessions by teacher and date range.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.Collections;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.CoursesData;
import com.calrerix.education.fixtures.CoursesData.Term;
import com.fasterxml.jackson.databind.JsonNode;

public class RestTimetableDetailControllerTest extends ApiTestBase {
	/**
	 * Base path of the timetable-detail routes.
	 */
	private static final String D = "/api/timetabledetail";

	@Test
	public void generatesStoresAndMarksTheSessionsOfALesson() throws Exception {
		Term t = Term.create(admin());
		long ss = CoursesData.semesterSubject(admin(), t.semester, AcademicData.subject(admin(), 3), null);
		int h1 = CoursesData.courseHour(admin()), h2 = CoursesData.courseHour(admin());
		long cs = CoursesData.courseSubject(admin(), ss, unique("CS"), 30, 3, h1, h2);
		long teacher = api(HttpMethod.POST, "/api/staff/ext", map("staffCode", unique("GV"), "displayName", "Teacher")).get("id").asLong();
		// The course subject fixture already has a lesson, and its id is reused so the PUT updates
		// that lesson instead of adding one.
		long lesson = api(HttpMethod.GET, "/api/coursesubject/" + cs, null).get("timetables").get(0).get("id").asLong();
		api(HttpMethod.PUT, "/api/coursesubject/" + cs, map("timetables", Collections.singletonList(map("id", lesson, "fromWeek", 1,
				"toWeek", 10, "weekIndex", 3, "courseHourseStartCode", h1, "courseHourseEndCode", h2, "teacher", map("id", teacher)))));
		// This lesson body is sent to the view routes to select weeks 1 to 10 of the lesson.
		Object timetable = map("id", lesson, "fromWeek", 1, "toWeek", 10, "weekIndex", 3);

		JsonNode planned = api(HttpMethod.POST, D + "/viewTimeTableDetail/" + cs, timetable);
		// The preview holds one session for each week from 1 to 10, none of them saved yet, so
		// their ids are null.
		assertEquals(10, planned.size());
		assertTrue(planned.get(0).get("id").isNull());
		// The term places week 1 nine days ago and the weeks are 7 days apart. Week 2 falls 2 days
		// ago and week 3 falls 5 days ahead.
		assertEquals(LocalDate.now().minusDays(9).toString(), day(planned.get(0)));
		assertTrue(api(HttpMethod.GET, D + "/createTimeTableDetailBySemesterId/" + t.semester, null).asBoolean());
		JsonNode stored = api(HttpMethod.POST, D + "/viewListTimeTableDetail/" + cs, Collections.singletonList(timetable));
		assertEquals(10, stored.size());
		// The stored session of week 2, already past, gets status 1, and the session of week 3,
		// still ahead, gets status 0.
		assertEquals(1, find(stored, "week", 2).get("status").asInt());
		assertEquals(0, find(stored, "week", 3).get("status").asInt());
		assertEquals(LocalDate.now().plusDays(5).toString(), day(find(stored, "week", 3)));

		long past = find(stored, "week", 2).get("id").asLong(), next = find(stored, "week", 3).get("id").asLong();
		api(HttpMethod.POST, D + "/updateStatus", Collections.singletonList(map("id", next, "status", -1)));
		assertEquals(-1, api(HttpMethod.GET, D + "/getTimeTableDetail/" + next, null).get("status").asInt());
		// updateByStatus/0 on the past session returns it with status 1.
		assertEquals(1, api(HttpMethod.POST, D + "/updateByStatus/0", map("id", past)).get("status").asInt());
		JsonNode added = api(HttpMethod.POST, D, Collections.singletonList(map("week", 11, "date", LocalDate.now().plusDays(75).toString(),
				"status", 0, "timeTable", map("id", lesson), "courseSubject", map("id", cs))));
		assertEquals(11, api(HttpMethod.GET, D + "/getTimeTableDetail/" + added.get(0).get("id").asLong(), null).get("week").asInt());
		// After one session is posted by hand, the preview returns 11 entries, so it includes
		// stored sessions beyond week 10.
		assertEquals(11, api(HttpMethod.POST, D + "/viewTimeTableDetail/" + cs, timetable).size());

		JsonNode taught = api(HttpMethod.POST, D + "/searchTimeTableDetailByTeacher", map("teacherId", teacher, "fromDate",
				LocalDate.now().minusDays(9).toString(), "toDate", LocalDate.now().minusDays(2).toString()));
		// The range from 9 days ago to 2 days ago covers weeks 1 and 2, so the teacher has 2
		// sessions in it.
		assertEquals(2, taught.size());
	}

	/**
	 * Keeps the first 10 characters of the date text, the yyyy-MM-dd part, so it can be compared
	 * with LocalDate.toString().
	 */
	private static String day(JsonNode detail) {
		return detail.get("date").asText().substring(0, 10);
	}
}
