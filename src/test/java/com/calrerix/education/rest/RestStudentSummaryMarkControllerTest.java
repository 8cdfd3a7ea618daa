/*
 * Checks the whole-course summary mark, which is built after the semester and school-year
 * summaries. The test shows that no summary exists before summarise runs. It then calculates for
 * the class, reads student 2's summary with its school-year parts, and changes that summary's
 * status and lock.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.ResultsData.Marked;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentSummaryMarkControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void summarisesTheWholeCourseOverItsSchoolYears() throws Exception {
		Marked m = Marked.create(admin(), departments, bases);
		m.publish(admin());
		String base = "/api/studentsummarymark/";
		// Before the summaries run there is nothing for student 2, so the body is empty.
		assertNull(call(admin(), HttpMethod.GET, base + "getbystudent/" + m.students[2], null).getBody());
		m.summarise(admin()); // semesters, school years, then the whole course
		// One course summary is made for each of the three students.
		assertEquals(3, api(HttpMethod.GET, base + "calculatebyclass/" + m.school.enrollmentClass, null).size());

		// passed 9.7 on 3 credits; failed 2.6 on 2 credits: learning mark (9.7 * 3 + 2.6 * 2) / 5 = 6.86
		JsonNode third = api(HttpMethod.GET, base + "getbystudent/" + m.students[2], null);
		// mark and mark4 rest on the 3 passed credits only, while the learning figures take in all
		// 5.
		assertEquals(9.7, third.get("mark").asDouble(), 1e-9);
		assertEquals(4.0, third.get("mark4").asDouble(), 1e-9);
		assertEquals(3, third.get("totalCredit").asInt());
		assertEquals(6.86, third.get("learningMark").asDouble(), 1e-9);
		assertEquals(5, third.get("learningTotalCredit").asInt());
		// All the fixture's marks fall in one school year, so a single year summary is nested.
		JsonNode years = third.get("schoolYearSummaryMarks");
		assertEquals(1, years.size());
		assertEquals(m.schoolYear, years.get(0).get("schoolYear").get("id").asLong());

		long id = third.get("id").asLong();
		// The status endpoint sets the status to 2 and returns the summary.
		assertEquals(2, api(HttpMethod.GET, base + "status/" + id + "/2", null).get("status").asInt());
		// lockMulti returns the list of summaries it locked.
		assertTrue(api(HttpMethod.POST, base + "lockMulti/true", Collections.singletonList(id)).get(0).get("isLock").asBoolean());
		// Paging by class alone finds the three summaries.
		assertEquals(3, api(HttpMethod.POST, base + "viewStudentSummaryMark/1/10", map("enrollmentClassId", m.school.enrollmentClass))
				.get("totalElements").asInt());
	}
}
