/*
 * Records discipline entries for two students across two semesters. It reads them back by id, by
 * semester, by semester and student, by student, and through a filtered search. It also checks
 * what a logged-in student may read, that an update keeps the fields it is not given, and that a
 * deleted entry disappears.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentDisciplineControllerTest extends ApiTestBase {
	private static final String URL = "/api/studentdiscipline";

	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void recordsDisciplineBySemesterAndStudent() throws Exception {
		School s = School.create(admin(), departments, bases);
		String codeA = unique("DS");
		long a = s.student(admin(), codeA, "Ha").get("id").asLong();
		long b = s.student(admin(), unique("DS"), "Vu").get("id").asLong();
		s.accounts(admin());
		// A school year with two semesters, which later serve as the start and end semester of a's
		// first entry.
		long year = AcademicData.schoolYear(admin(), 2081);
		long first = AcademicData.semester(admin(), year, "2081-09-01", "2082-01-15", false);
		long second = AcademicData.semester(admin(), year, "2082-02-01", "2082-06-15", false);

		long id = api(HttpMethod.POST, URL, map("student", ref(a), "semester", ref(first), "endSemester", ref(second),
				"reason", "Cheating", "decisionDate", "2081-12-01")).get("id").asLong();
		// b's entry gives only a student, a semester and a reason.
		long late = api(HttpMethod.POST, URL, map("student", ref(b), "semester", ref(first), "reason", "Late")).get("id").asLong();
		api(HttpMethod.POST, URL, map("student", ref(a), "semester", ref(second), "reason", "Absent"));

		assertEquals("Cheating", api(HttpMethod.GET, URL + "/" + id, null).get("reason").asText());
		// The first semester holds a's Cheating entry and b's Late entry, so 2; restricting to a
		// leaves 1.
		assertEquals(2, api(HttpMethod.GET, URL + "/" + first + "/1/10", null).get("totalElements").asInt());
		assertEquals(1, api(HttpMethod.GET, URL + "/" + first + "/" + a + "/1/10", null).get("totalElements").asInt());
		// a has the Cheating entry in first and the Absent entry in second.
		assertEquals(2, api(HttpMethod.GET, URL + "/student/" + a + "/1/10", null).get("totalElements").asInt());
		// Only the Cheating entry names second as its end semester.
		assertEquals(1, api(HttpMethod.POST, URL + "/findByPage/1/10", map("studentId", a, "endSemesterId", second)).get("totalElements").asInt());
		assertNotNull(find(api(HttpMethod.GET, URL + "/1/100000", null), "id", late));
		// a student sees their own record only
		assertEquals(2, api(as(codeA, codeA), HttpMethod.GET, URL + "/student/" + a + "/1/10", null).get("totalElements").asInt());
		// For another student's id the student gets an empty body, and reading an entry by its id
		// is forbidden to the student even for their own entry.
		assertEquals(null, call(as(codeA, codeA), HttpMethod.GET, URL + "/student/" + b + "/1/10", null).getBody());
		assertEquals(HttpStatus.FORBIDDEN, call(as(codeA, codeA), HttpMethod.GET, URL + "/" + id, null).getStatusCode());

		// an update keeps what it is not given, except the end date
		JsonNode updated = api(HttpMethod.PUT, URL + "/" + id, map("reason", "Cheating in exams", "endDate", "2082-06-15"));
		assertEquals("Cheating in exams", updated.get("reason").asText());
		// The semester was not in the update body, yet it is still first.
		assertEquals(first, updated.get("semester").get("id").asLong());
		assertTrue(updated.get("endDate").asText().startsWith("2082-06-15"));

		// DELETE answers with the removed entry.
		assertEquals(late, api(HttpMethod.DELETE, URL + "/" + late, null).get("id").asLong());
		assertEquals(null, call(admin(), HttpMethod.GET, URL + "/" + late, null).getBody());
		// With its only entry gone, b has none left.
		assertEquals(0, api(HttpMethod.GET, URL + "/student/" + b + "/1/10", null).get("totalElements").asInt());
	}
}
