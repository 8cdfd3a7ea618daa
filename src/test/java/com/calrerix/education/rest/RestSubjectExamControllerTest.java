/*
 * Tests the subject-exam endpoints: creating, listing, updating and deleting exams of a semester
 * subject, replacing a subject's exams by a formula, and paging exams that have no subject. The
 * create and update bodies give coffi as a percent, and the stored coefficient is a fraction of
 * it.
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
import com.fasterxml.jackson.databind.JsonNode;

public class RestSubjectExamControllerTest extends ApiTestBase {

	@Test
	public void createsSubjectExamsOfASemesterSubjectWithPercentWeights() throws Exception {
		long subject = AcademicData.subject(admin(), 3);
		// The semester runs from 2025-09-01 to 2026-01-31 in school year 2025. The final false
		// argument goes to the fixture as it stands.
		long semester = AcademicData.semester(admin(), AcademicData.schoolYear(admin(), 2025), "2025-09-01", "2026-01-31", false);
		long ss = CoursesData.semesterSubject(admin(), semester, subject, null);
		JsonNode mid = api(HttpMethod.POST, "/api/subjectexam/create", map("code", "GK", "name", "A midterm", "coffi", 40, "examType", 1,
				"subject", map("id", subject), "semesterSubject", map("id", ss)));
		assertEquals(0.4, mid.get("coefficient").asDouble(), 1e-9);
		long midId = mid.get("id").asLong();
		api(HttpMethod.POST, "/api/subjectexam/create", map("code", "CK", "name", "B final", "coffi", 60, "examType", 2,
				"subject", map("id", subject), "semesterSubject", map("id", ss)));

		JsonNode bySs = api(HttpMethod.GET, "/api/subjectexam/semestersubject/" + ss, null);
		assertEquals(2, bySs.size());
		// The semester subject's list is expected to put "A midterm" ahead of "B final".
		assertEquals("A midterm", bySs.get(0).get("name").asText());
		// Looking up by semester and subject ids, and posting the semester-subject id to
		// getListSubjectExam, must both give the same list as the semestersubject route.
		assertEquals(bySs, api(HttpMethod.GET, "/api/subjectexam/semesterIdsubjectId/" + semester + "/" + subject, null));
		assertEquals(bySs, api(HttpMethod.POST, "/api/subjectexam/getListSubjectExam", map("semesterSubjectId", ss)));
		// the subject's own exam (from AcademicData) and both of the semester subject
		assertEquals(3, api(HttpMethod.GET, "/api/subjectexam/subject/" + subject, null).size());
		assertEquals(2, api(HttpMethod.POST, "/api/subjectexam/getPage/1/10", map("semesterSubjectId", ss)).get("totalElements").asInt());
		assertEquals("GK", api(HttpMethod.GET, "/api/subjectexam/" + midId, null).get("code").asText());

		// The update sends coffi 30, and getDto returns it in percent form as 30, not as 0.3.
		api(HttpMethod.PUT, "/api/subjectexam/update/" + midId, map("code", "GK", "name", "A midterm", "coffi", 30,
				"subject", map("id", subject), "semesterSubject", map("id", ss)));
		assertEquals(30, api(HttpMethod.GET, "/api/subjectexam/getDto/" + midId, null).get("coffi").asInt());
		// Updating an unknown exam id gives an empty body.
		assertNull(call(admin(), HttpMethod.PUT, "/api/subjectexam/update/999999", map("code", "X", "coffi", 1)).getBody());

		// DELETE returns the exam it removed. One exam then remains, and deleting the same id
		// again gives an empty body.
		assertEquals("GK", api(HttpMethod.DELETE, "/api/subjectexam/delete/" + midId, null).get("code").asText());
		assertEquals(1, api(HttpMethod.GET, "/api/subjectexam/semestersubject/" + ss, null).size());
		assertNull(call(admin(), HttpMethod.DELETE, "/api/subjectexam/delete/" + midId, null).getBody());
	}

	@Test
	public void replacesTheExamsOfSubjectsByAFormula() throws Exception {
		long subject = AcademicData.subject(admin(), 2);
		// Two formula parts are saved for the subject, 40% QT and 60% THI.
		JsonNode saved = api(HttpMethod.POST, "/api/subjectexam/saveListByFormula", map("subjectIds", Collections.singletonList(subject),
				"listSubjectExam", Arrays.asList(map("code", "QT", "name", "Course work", "coffi", 40), map("code", "THI", "name", "Exam", "coffi", 60))));
		assertEquals(2, saved.size());
		JsonNode exams = api(HttpMethod.GET, "/api/subjectexam/subject/" + subject, null);
		// Before the save the subject had its own exam from AcademicData. Afterwards it has
		// exactly 2 exams, so the formula replaced the old exam instead of adding to it.
		assertEquals(2, exams.size());

		JsonNode formula = api(HttpMethod.POST, "/api/subjectexam/getListFormula", map("type", 1, "subjectId", subject));
		String code = formula.get(0).get("code").asText();
		// For 40 and 60 the formula reads like "40%*QT + 60%*THI". The check only needs each part
		// and the joiner, whatever their order.
		assertTrue(code, code.contains("40%*QT") && code.contains("60%*THI") && code.contains(" + "));
	}

	@Test
	public void pagesTheExamsOfASemesterSubjectThatNameNoSubject() throws Exception {
		long semester = AcademicData.semester(admin(), AcademicData.schoolYear(admin(), 2025), "2025-09-01", "2026-01-31", false);
		long ss = CoursesData.semesterSubject(admin(), semester, AcademicData.subject(admin(), 3), null);
		// This exam names only a semester subject and no subject, and getPage must still count and
		// return it.
		api(HttpMethod.POST, "/api/subjectexam/create", map("code", "GK", "name", "A midterm", "coffi", 40, "examType", 1,
				"semesterSubject", map("id", ss)));
		JsonNode page = api(HttpMethod.POST, "/api/subjectexam/getPage/1/10", map("semesterSubjectId", ss));
		assertEquals(1, page.get("totalElements").asInt());
		assertEquals(1, page.get("content").size());
	}
}
