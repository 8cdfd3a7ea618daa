/*
 * Exercises the course-subject exam formula endpoints end to end against a running API. It builds
 * a semester subject with one exam and a course subject on top of it, then checks what the formula
 * list offers before anything is saved. It then saves two formulas for that exam, reads them back
 * through three different list endpoints and removes one. The steps depend on each other, because
 * every later assertion uses the exam id and the ids that the save returns.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.CoursesData;
import com.calrerix.education.fixtures.CoursesData.Term;
import com.fasterxml.jackson.databind.JsonNode;

public class RestCourseSubjectSubjectExamFormulaControllerTest extends ApiTestBase {
	/**
	 * Base path shared by every formula call in the test, so each request is written as F plus the
	 * action.
	 */
	private static final String F = "/api/coursesubjectsubjectexamformula";

	@Test
	public void offersTheSemesterSubjectsExamsAndKeepsTheCourseSubjectsOwnFormula() throws Exception {
		Term t = Term.create(admin());
		// The semester subject is posted with exactly one exam, which is why the first formula
		// list below holds a single row.
		long ss = api(HttpMethod.POST, "/api/semestersubject", map("semester", map("id", t.semester), "subject", map("id",
				AcademicData.subject(admin(), 3)), "subjectExams", Collections.singletonList(map("code", unique("X"), "name", "Final",
						"coffi", 100, "examType", 1)))).get("id").asLong();
		long cs = CoursesData.courseSubject(admin(), ss, unique("CS"), 30, 0, 0, 0);

		// Before any formula exists, getList offers one unsaved row per exam of the semester
		// subject: its id is null, but it already carries the exam and the semester subject to
		// save against.
		JsonNode offered = api(HttpMethod.POST, F + "/getList", map("courseSubjectId", cs));
		assertEquals(1, offered.size());
		assertTrue(offered.get(0).get("id").isNull());
		long exam = offered.get(0).get("subjectExam").get("id").asLong();
		assertEquals(ss, offered.get(0).get("semesterSubject").get("id").asLong());

		// coffi is sent as a percentage and comes back as a fraction: 40 becomes 0.4 and 60
		// becomes 0.6, checked to within 1e-9.
		JsonNode saved = api(HttpMethod.POST, F + "/saveList/" + cs, Arrays.asList(
				map("code", "F1", "coffi", 40, "subjectExam", map("id", exam), "semesterSubject", map("id", ss)),
				map("code", "F2", "coffi", 60, "subjectExam", map("id", exam), "semesterSubject", map("id", ss))));
		assertEquals(0.4, saved.get(0).get("coefficient").asDouble(), 1e-9);
		assertEquals(0.6, saved.get(1).get("coefficient").asDouble(), 1e-9);
		// Once saved, both the POST form and the GET form keyed by course subject and exam return
		// the two stored rows instead of the offered one.
		assertEquals(2, api(HttpMethod.POST, F + "/getList", map("courseSubjectId", cs)).size());
		assertEquals(2, api(HttpMethod.GET, F + "/getList/" + cs + "/" + exam, null).size());
		JsonNode own = api(HttpMethod.GET, F + "/getListCouseSubjectExam/" + cs, null);
		assertEquals(2, own.size());
		assertEquals(cs, own.get(0).get("courseSubject").get("id").asLong());

		long removed = saved.get(0).get("id").asLong();
		assertEquals(removed, api(HttpMethod.DELETE, F + "/remove/" + removed, null).get("id").asLong());
		// Removing an id that is already gone gives an empty body, so call is used here to read
		// the raw response.
		assertNull(call(admin(), HttpMethod.DELETE, F + "/remove/" + removed, null).getBody());
		// Only the second formula is left after the first is removed.
		assertEquals("F2", api(HttpMethod.GET, F + "/getListCouseSubjectExam/" + cs, null).get(0).get("code").asText());
	}
}
