package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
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
		m.summarise(admin());
		JsonNode summary = api(HttpMethod.GET, "/api/studentsemestersummary/" + m.semester + "/" + m.students[1], null);
		assertEquals(m.students[1], summary.get("student").get("id").asLong());
		assertEquals(8.0, summary.get("cumulativeMark").asDouble(), 1e-9);
		assertEquals(3.0, summary.get("cumulativeMark4").asDouble(), 1e-9);
		assertEquals(2, summary.get("numberCumulativeCredit").asInt());
		assertEquals(5.36, summary.get("learningMarkSemester").asDouble(), 1e-9);
		assertEquals(5, summary.get("totalLearningCreditSemester").asInt());
		// stored once per student and semester
		assertEquals(summary.get("id").asLong(),
				api(HttpMethod.GET, "/api/studentsemestersummary/" + m.semester + "/" + m.students[1], null).get("id").asLong());
		assertFalse(call(admin(), HttpMethod.GET, "/api/studentsemestersummary/0/" + m.students[1], null).getStatusCode().is2xxSuccessful());
	}
}
