/*
 * Covers the links between students and decisions. Decisions are saved with embedded student
 * links, and the links are then searched by class and by student code. One link is moved to
 * another decision and deleted, and a last link is deleted together with its decision.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentDecisionControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	/**
	 * Saves a decision of the given type with one link map per student id, each pointing to its
	 * student by reference, and returns the new decision's id.
	 */
	private long decision(long type, long... students) throws Exception {
		Object[] links = new Object[students.length];
		for (int i = 0; i < students.length; i++) {
			links[i] = map("student", ref(students[i]));
		}
		return api(HttpMethod.POST, "/api/decision/save", map("code", unique("QD"), "name", "Decision", "decisionDate", "2030-10-01",
				"studentDecisionType", ref(type), "studentDecisions", Arrays.asList(links))).get("id").asLong();
	}

	@Test
	public void findsMovesAndRemovesTheLinksOfStudentsToDecisions() throws Exception {
		School s = School.create(admin(), departments, bases);
		long type = api(HttpMethod.POST, "/api/studentDecisionType/save", map("code", unique("DT"), "name", "Warn", "status", 1)).get("id").asLong();
		String codeA = unique("SD");
		long a = s.student(admin(), codeA, "Kim").get("id").asLong();
		long b = s.student(admin(), unique("SD"), "Ngoc").get("id").asLong();
		// shared links both a and b, while own links only b, so the class holds three links in
		// all.
		long shared = decision(type, a, b);
		long own = decision(type, b);

		JsonNode page = api(HttpMethod.POST, "/api/studentDecision/1/10", map("enrollmentClassId", s.enrollmentClass));
		assertEquals(3, page.get("totalElements").asInt());
		// Filtering by a's code leaves a's single link, which belongs to shared.
		page = api(HttpMethod.POST, "/api/studentDecision/1/10", map("enrollmentClassId", s.enrollmentClass, "nameCode", codeA));
		assertEquals(1, page.get("totalElements").asInt());
		long link = page.get("content").get(0).get("id").asLong();
		assertEquals(shared, api(HttpMethod.GET, "/api/studentDecision/getById/" + link, null).get("decision").get("id").asLong());

		// Saving an existing link id with another decision moves that link instead of adding one,
		// so a's only link now points to own.
		JsonNode moved = api(HttpMethod.POST, "/api/studentDecision/save", map("id", link, "student", ref(a),
				"decision", ref(own)));
		assertEquals(own, moved.get("decision").get("id").asLong());
		assertEquals(own, api(HttpMethod.GET, "/api/studentDecision/getAllByStudentId/" + a, null).get(0).get("decision").get("id").asLong());

		assertTrue(api(HttpMethod.DELETE, "/api/studentDecision/" + link, null).asBoolean());
		assertEquals(0, api(HttpMethod.GET, "/api/studentDecision/getAllByStudentId/" + a, null).size());

		// The first of b's remaining links is deleted along with its decision, which afterwards
		// reads back with a null id.
		long last = api(HttpMethod.GET, "/api/studentDecision/getAllByStudentId/" + b, null).get(0).get("id").asLong();
		long lastDecision = api(HttpMethod.GET, "/api/studentDecision/getById/" + last, null).get("decision").get("id").asLong();
		assertTrue(api(HttpMethod.DELETE, "/api/studentDecision/deleteByIdAndDeleteDecision/" + last, null).asBoolean());
		assertTrue(api(HttpMethod.GET, "/api/decision/" + lastDecision, null).get("id").isNull());
	}
}
