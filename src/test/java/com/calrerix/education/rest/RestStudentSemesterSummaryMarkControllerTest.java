/*
 * Checks the semester summary mark, a credit-weighted average of a student's published subject
 * marks on the 10-point and 4-point scales. Mark counts passed credits only, while learningMark
 * counts every credit. The test calculates for the class before and after publishing, reads and
 * pages the results, then locks one summary and deletes another. The lock comes before the
 * recalculation because it changes what that call returns.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.ResultsData.Marked;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentSemesterSummaryMarkControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void averagesPublishedSubjectMarksByCreditAndLocksTheResult() throws Exception {
		Marked m = Marked.create(admin(), departments, bases);
		String base = "/api/studentsemestersummarymark/";
		// nothing published yet, and an unknown semester: nothing to summarise
		assertEquals(0, api(HttpMethod.GET, base + "calculatebyclass/" + m.school.enrollmentClass + "/" + m.semester, null).size());
		assertNull(call(admin(), HttpMethod.GET, base + "calculatebystudent/" + m.students[0] + "/0", null).getBody());

		m.publish(admin());
		// Once the marks are published, one summary is made for each of the three students.
		assertEquals(3, api(HttpMethod.GET, base + "calculatebyclass/" + m.school.enrollmentClass + "/" + m.semester, null).size());
		// (7.4 * 3 + 6.4 * 2) / 5 = 7.0 and (3 * 3 + 2 * 2) / 5 = 2.6
		JsonNode first = api(HttpMethod.GET, base + "getbystudent/" + m.students[0] + "/" + m.semester, null);
		assertEquals(7.0, first.get("mark").asDouble(), 1e-9);
		assertEquals(2.6, first.get("mark4").asDouble(), 1e-9);
		// Student 0 passed both subjects, so all 5 credits count.
		assertEquals(5, first.get("totalCredit").asInt());
		// the failed 3.6 (3 credits) counts in the learning mark only: (3.6 * 3 + 8 * 2) / 5 = 5.36
		JsonNode second = api(HttpMethod.GET, base + "getbystudent/" + m.students[1] + "/" + m.semester, null);
		// Student 1 passed only the 2-credit subject at 8, so mark and totalCredit cover that
		// subject alone.
		assertEquals(8.0, second.get("mark").asDouble(), 1e-9);
		assertEquals(2, second.get("totalCredit").asInt());
		assertEquals(5.36, second.get("learningMark").asDouble(), 1e-9);
		// The failed subject counts as 0 on the 4-point scale: (0 * 3 + 3 * 2) / 5 = 1.2.
		assertEquals(1.2, second.get("learningMark4").asDouble(), 1e-9);
		// Paging by semester and class lists the three summaries.
		assertEquals(3, api(HttpMethod.POST, base + "viewStudentSemesterSummaryMark/1/10",
				map("semesterId", m.semester, "enrollmentClassId", m.school.enrollmentClass)).get("totalElements").asInt());

		// a locked summary is not calculated again
		assertTrue(api(HttpMethod.GET, base + "lock/" + first.get("id").asLong() + "/true", null).get("isLock").asBoolean());
		// Recalculating the locked summary answers with a body whose id is null, not with a new
		// summary.
		assertTrue(api(HttpMethod.GET, base + "calculatebystudent/" + m.students[0] + "/" + m.semester, null).get("id").isNull());
		assertTrue(api(HttpMethod.DELETE, base + "delete/" + second.get("id").asLong(), null).asBoolean());
		// Once deleted, student 1's summary is no longer found and the body is empty.
		assertNull(call(admin(), HttpMethod.GET, base + "getbystudent/" + m.students[1] + "/" + m.semester, null).getBody());
	}
}
