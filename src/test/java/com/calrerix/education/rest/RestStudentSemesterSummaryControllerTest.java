/*
 * Checks the per-student semester summary, which joins cumulative marks with the marks of one
 * semester. Each test builds the Marked fixture, publishes its marks and runs its summaries before
 * reading /api/studentsemestersummary by semester and student. The second test first adds a second
 * semester, so that the two-semester average on the 4-point scale can be checked.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.ResultsData;
import com.calrerix.education.fixtures.ResultsData.Marked;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentSemesterSummaryControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void joinsTheCumulativeAndTheSemesterMarks() throws Exception {
		Marked m = Marked.create(admin(), departments, bases);
		m.publish(admin());
		// The summaries are run after publishing, because the semester summary mark test shows
		// that a class with nothing published yields no summaries.
		m.summarise(admin());
		JsonNode summary = api(HttpMethod.GET, "/api/studentsemestersummary/" + m.semester + "/" + m.students[1], null);
		assertEquals(m.students[1], summary.get("student").get("id").asLong());
		// Student 1 passed only the 2-credit subject at 8, which is 3 on the 4-point scale, so the
		// cumulative figures cover that subject alone. The semester learning mark also takes in
		// the failed 3.6 on 3 credits: (3.6 * 3 + 8 * 2) / 5 = 5.36 over 5 credits.
		assertEquals(8.0, summary.get("cumulativeMark").asDouble(), 1e-9);
		assertEquals(3.0, summary.get("cumulativeMark4").asDouble(), 1e-9);
		assertEquals(2, summary.get("numberCumulativeCredit").asInt());
		assertEquals(5.36, summary.get("learningMarkSemester").asDouble(), 1e-9);
		assertEquals(5, summary.get("totalLearningCreditSemester").asInt());
		// stored once per student and semester
		assertEquals(summary.get("id").asLong(),
				api(HttpMethod.GET, "/api/studentsemestersummary/" + m.semester + "/" + m.students[1], null).get("id").asLong());
		// Semester id 0 matches no semester, so the request does not succeed.
		assertFalse(call(admin(), HttpMethod.GET, "/api/studentsemestersummary/0/" + m.students[1], null).getStatusCode().is2xxSuccessful());
	}

	@Test
	public void averagesTheTwoSemestersOnTheFourPointScale() throws Exception {
		Marked m = Marked.create(admin(), departments, bases);
		// the next semester, with a 3-credit subject marked 9 (4-point 4)
		long semester = AcademicData.semester(admin(), m.schoolYear, (m.year + 1) + "-02-01", (m.year + 1) + "-06-30", false);
		long[] subject = ResultsData.subject(admin(), 3);
		m.addToProgram(admin(), subject[0]);
		// Only student 0 takes the new course, so only that student has a mark in the second
		// semester.
		long[] course = ResultsData.course(admin(), semester, subject[0], m.students[0]);
		long[] marks = ResultsData.marks(admin(), subject[0], new long[] { subject[1], subject[2] }, course[1], new long[] { m.students[0] },
				new long[] { course[2] }, new double[][] { { 9, 9 } });
		m.publish(admin());
		// The new mark is published by reference, apart from the fixture's own publish call.
		api(HttpMethod.POST, "/api/studentsubjectmark/getListStudentMarkBySearch/publish", Collections.singletonList(AcademicData.ref(marks[0])));
		m.summarise(admin());
		// The class's summary marks for the new semester are calculated before the combined
		// summary of that semester is read.
		api(HttpMethod.GET, "/api/studentsemestersummarymark/calculatebyclass/" + m.school.enrollmentClass + "/" + semester, null);
		JsonNode summary = api(HttpMethod.GET, "/api/studentsemestersummary/" + semester + "/" + m.students[0], null);
		// (4 * 3 + 2.6 * 5) / 8 = 3.125
		assertEquals(8, summary.get("numberCumulativeCredit2Semester").asInt());
		assertEquals(3.125, summary.get("cumulativeMark42Semester").asDouble(), 1e-9);
	}
}
