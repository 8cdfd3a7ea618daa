/*
 * Exercises the timetable endpoints for a course subject: it creates weekly lessons, shows them
 * through the course subject, updates and deletes them, and lists per-week dates. Two course hours
 * are created first, and a lesson refers to them as its start and end. The course subject read
 * exposes each lesson's start and end as the hour's name text. viewTimeTableDetail is checked
 * separately, by semester and subject, for a week range with a week index and for one without.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.CoursesData;
import com.calrerix.education.fixtures.CoursesData.Term;
import com.fasterxml.jackson.databind.JsonNode;

public class RestCourseSubjectTimetableControllerTest extends ApiTestBase {
	private static final String T = "/api/timetable";

	@Test
	public void keepsTheWeeklyLessonsOfCourseSubjectsAndListsTheirDates() throws Exception {
		Term t = Term.create(admin());
		long subject = AcademicData.subject(admin(), 3);
		long cs = CoursesData.courseSubject(admin(), CoursesData.semesterSubject(admin(), t.semester, subject, null), unique("CS"), 30, 0, 0, 0);
		// Hours get distinct names so the lesson's start and end can be told apart when they are
		// read back as text.
		long h1 = api(HttpMethod.POST, "/api/coursehour", map("name", "First", "indexNumber", 900001)).get("id").asLong();
		long h2 = api(HttpMethod.POST, "/api/coursehour", map("name", "Second", "indexNumber", 900002)).get("id").asLong();

		long id = api(HttpMethod.POST, T, map("courseSubject", map("id", cs), "fromWeek", 1, "toWeek", 4, "weekIndex", 4,
				"start", map("id", h1), "end", map("id", h2))).get("id").asLong();
		// The course subject read embeds its lessons under timetables and renders start and end as
		// hour names rather than nested objects.
		JsonNode lesson = api(HttpMethod.GET, "/api/coursesubject/" + cs, null).get("timetables").get(0);
		assertEquals(id, lesson.get("id").asLong());
		assertEquals("First", lesson.get("start").asText());
		assertEquals("Second", lesson.get("end").asText());
		// The PUT moves the week range and points end at the first hour, so the next read shows
		// First as the end.
		JsonNode changed = api(HttpMethod.PUT, T + "/" + id, map("id", id, "courseSubject", map("id", cs), "fromWeek", 2, "toWeek", 5,
				"weekIndex", 5, "start", map("id", h1), "end", map("id", h1)));
		assertEquals(5, changed.get("weekIndex").asInt());
		assertEquals("First", api(HttpMethod.GET, "/api/coursesubject/" + cs, null).get("timetables").get(0).get("end").asText());
		// A page size of 100000 makes the new lesson land on page 1 whatever other lessons exist.
		assertNotNull(find(api(HttpMethod.GET, T + "/1/100000", null), "id", id));

		// The request asks for weeks 1 to 3, so three rows come back, one per week.
		JsonNode dates = api(HttpMethod.POST, T + "/viewTimeTableDetail/" + t.semester + "/" + subject, map("fromWeek", 1, "toWeek", 3,
				"weekIndex", 4));
		assertEquals(3, dates.size());
		// substring(0, 10) keeps only the yyyy-MM-dd part of the returned date.
		LocalDate first = LocalDate.parse(dates.get(0).get("date").asText().substring(0, 10));
		// The first date is expected eight days before today, and each later week adds seven days:
		// if today is D, the rows are D-8, D-1 and D+6.
		assertEquals(LocalDate.now().minusDays(8), first);
		for (int i = 0; i < 3; i++) {
			assertEquals(i + 1, dates.get(i).get("week").asInt());
			assertEquals(first.plusDays(7 * i).toString(), dates.get(i).get("date").asText().substring(0, 10));
		}
		// With weekIndex 0 there is still one row per week in the range, but the date is null.
		JsonNode undated = api(HttpMethod.POST, T + "/viewTimeTableDetail/" + t.semester + "/" + subject, map("fromWeek", 1, "toWeek", 2,
				"weekIndex", 0));
		assertEquals(2, undated.size());
		assertTrue(undated.get(0).get("date").isNull());

		// Delete answers with the removed lesson's id, and the course subject is left with no
		// timetables.
		assertEquals(id, api(HttpMethod.DELETE, T + "/" + id, null).get("id").asLong());
		assertEquals(0, api(HttpMethod.GET, "/api/coursesubject/" + cs, null).get("timetables").size());
	}
}
