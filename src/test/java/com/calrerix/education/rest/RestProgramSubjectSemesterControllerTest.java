/*
 * Tests per-semester fee settings on the subjects of a programme. The tree endpoint lists every
 * programme subject, merges in the semester row where one exists, and leaves the id null where
 * none does. Saving a list sets a fee or a coefficient, a second save for the same semester edits
 * the existing row, search narrows the list by subject code, and deleting a semester row turns the
 * subject back into an unsaved entry. A second test asks with semester 0 and still gets every
 * subject.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.AcademicData.Programme;
import com.fasterxml.jackson.databind.JsonNode;

public class RestProgramSubjectSemesterControllerTest extends ApiTestBase {

	@Test
	public void setsSemesterFeesOfProgrammeSubjectsAndListsEverySubject() throws Exception {
		Programme p = Programme.create(admin(), null, 2048);
		// The semester runs from 2048-09-01 to 2049-01-15, and the trailing false flag is passed
		// as it stands.
		long semester = AcademicData.semester(admin(), AcademicData.schoolYear(admin(), 2048), "2048-09-01", "2049-01-15", false);
		String tree = "/api/programsubjectSemester/tree/" + p.program + "/" + semester + "/1/10";

		// Before any setting, every subject of the programme is listed without a semester row.
		JsonNode rows = api(HttpMethod.GET, tree, null);
		// The count of 2 matches the fixture programme's two subjects, indexed 0 and 1 in
		// p.subjects and p.programSubjects.
		assertEquals(2, rows.get("totalElements").asInt());
		// A null id marks a subject that has no saved semester row yet.
		assertTrue(rows.get("content").get(0).get("id").isNull());

		// Fee per credit and coefficient exclude each other; the fee wins when both are given.
		assertTrue(api(HttpMethod.POST, "/api/programsubjectSemester/savelistTuitionCoefficientAndFeeCredit/" + semester, Arrays.asList(
				map("programSubjectId", p.programSubjects[0], "feePerCredit", 250000.0, "tuitionCoefficient", 2.0),
				map("programSubjectId", p.programSubjects[1], "tuitionCoefficient", 1.3))).asBoolean());
		// Saving again for the same semester edits the same row.
		api(HttpMethod.POST, "/api/programsubjectSemester/savelistTuitionCoefficientAndFeeCredit/" + semester, Arrays.asList(
				map("programSubjectId", p.programSubjects[1], "tuitionCoefficient", 1.4)));
		rows = api(HttpMethod.GET, tree, null);
		// The count stays at 2 and the second subject's coefficient reads 1.4, not 1.3.
		assertEquals(2, rows.get("totalElements").asInt());
		JsonNode fee = find(rows, "programSubjectId", p.programSubjects[0]);
		JsonNode coefficient = find(rows, "programSubjectId", p.programSubjects[1]);
		assertEquals(250000.0, fee.get("feePerCredit").asDouble(), 1e-9);
		// The coefficient of 2.0 sent together with the fee is stored as 0.
		assertEquals(0.0, fee.get("tuitionCoefficient").asDouble(), 1e-9);
		assertEquals(1.4, coefficient.get("tuitionCoefficient").asDouble(), 1e-9);
		assertEquals(semester, coefficient.get("semesterId").asLong());

		// The subject code is read through the subject endpoint so that the search can be run with
		// it.
		String code = api(HttpMethod.GET, "/api/subject/dto/" + p.subjects[1], null).get("subjectCode").asText();
		JsonNode searched = api(HttpMethod.GET, "/api/programsubjectSemester/tree/search/" + code + "/" + p.program + "/" + semester + "/1/10", null);
		// Only the subject matching the code is returned, out of the two.
		assertEquals(1, searched.get("totalElements").asInt());

		api(HttpMethod.DELETE, "/api/programsubjectSemester/deleteProgramSubjectSemester/" + coefficient.get("id").asLong(), null);
		// After the delete the subject is still listed, only without a row id.
		assertTrue(find(api(HttpMethod.GET, tree, null), "programSubjectId", p.programSubjects[1]).get("id").isNull());
	}

	@Test
	public void listsEverySubjectOfTheProgrammeWhenNoSemesterIsGiven() throws Exception {
		Programme p = Programme.create(admin(), null, 2049);
		// With 0 in the semester part of the path, both subjects are still listed, each without a
		// saved row.
		JsonNode rows = api(HttpMethod.GET, "/api/programsubjectSemester/tree/" + p.program + "/0/1/10", null);
		assertEquals(2, rows.get("totalElements").asInt());
		assertTrue(rows.get("content").get(0).get("id").isNull());
	}
}
