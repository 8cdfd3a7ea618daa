/*
 * Tests the graduation-period endpoints against a fixture of marked results. A period is created,
 * renamed by a second save with its id, and looked up in the full list. The graduation check is
 * then run for one enrollment class, and the response must split students into eligible and failed
 * lists, report a class member who has no programme in listError, and set the status of each
 * student's programme link. A second test runs the check twice for the same period and expects the
 * graduate list to hold three rows both times, so a repeated check must not add rows.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.ResultsData.Marked;
import com.fasterxml.jackson.databind.JsonNode;

public class RestGraduationPeriodControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	/**
	 * Collects the student id of every graduate row, so membership in the failed list can be
	 * tested without relying on the order of its rows.
	 */
	private static List<Long> students(JsonNode graduates) {
		List<Long> ids = new ArrayList<Long>();
		for (JsonNode g : graduates) {
			ids.add(g.get("student").get("id").asLong());
		}
		return ids;
	}

	@Test
	public void checksWhichStudentsFinishedTheirProgramme() throws Exception {
		Marked m = Marked.create(admin(), departments, bases);
		String code = unique("GP");
		long period = api(HttpMethod.POST, "/api/graduationperiod/save", map("code", code, "name", "June", "status", 1,
				"graduatedDate", "2024-06-30")).get("id").asLong();
		// Saving with the existing id must return that same id, which makes this an update of the
		// period and not a new one; the new name is then looked for in the full list.
		assertEquals(period, api(HttpMethod.POST, "/api/graduationperiod/save", map("id", period, "code", code, "name", "June graduation",
				"status", 1)).get("id").asLong());
		boolean listed = false;
		// The flag is combined with |=, so it stays true once the matching period with the new
		// name has been seen anywhere in the list.
		for (JsonNode p : api(HttpMethod.GET, "/api/graduationperiod/getListAllToDto", null)) {
			listed |= p.get("id").asLong() == period && "June graduation".equals(p.get("name").asText());
		}
		assertTrue(listed);
		// a student of the class without a programme
		String alone = unique("SG");
		// The student's code is kept in a variable so that the error text returned by the check
		// can be matched against it below.
		api(HttpMethod.POST, "/api/student", map("studentCode", alone, "firstName", "A", "lastName", "Alone", "displayName", "Alone A",
				"status", 1, "enrollmentClass", ref(m.school.enrollmentClass)));

		// The scope path is course year, department, speciality and enrollment class in that
		// order, all taken from the fixture's school; the period id is appended after it.
		String scope = m.school.courseYear + "/" + m.school.department + "/" + m.school.speciality + "/" + m.school.enrollmentClass;
		JsonNode result = api(HttpMethod.GET, "/api/graduationperiod/checkStudentsGraduate/" + scope + "/" + period, null);
		// both subjects of the block passed: the first student only (the others failed 3.6 and 2.6)
		JsonNode eligible = result.get("resultContents").get(0), failed = result.get("resultContents").get(1);
		assertEquals(1, eligible.size());
		assertEquals(m.students[0], eligible.get(0).get("student").get("id").asLong());
		assertEquals(period, eligible.get(0).get("graduationPeriod").get("id").asLong());
		assertTrue(students(failed).contains(m.students[1]) && students(failed).contains(m.students[2]));
		// Exactly one error is expected, for the student created without a programme, and its text
		// must contain that student's code.
		assertEquals(1, result.get("listError").size());
		assertTrue(result.get("listError").get(0).asText().contains(alone));

		// the programme links of the class get their status: 2 finished, 1 not yet
		assertEquals(200, call(admin(), HttpMethod.GET, "/api/graduationperiod/checkStudentsGraduate/" + scope, null).getStatusCodeValue());
		// Page 1 with size 10 of the class's programme links is read, and each link's expected
		// status is chosen by whether it belongs to students[0].
		for (JsonNode sep : api(HttpMethod.GET, "/api/studenteducationprogram/getListByStudent/" + scope + "/1/10", null).get("content")) {
			assertEquals(sep.get("student").get("id").asLong() == m.students[0] ? 2 : 1, sep.get("status").asInt());
		}
	}

	@Test
	public void keepsTheCheckedStudentsOfAPeriod() throws Exception {
		Marked m = Marked.create(admin(), departments, bases);
		// This period is saved with only a code and a name, without a status or a graduation date.
		long period = api(HttpMethod.POST, "/api/graduationperiod/save", map("code", unique("GP"), "name", "December")).get("id").asLong();
		String scope = m.school.courseYear + "/" + m.school.department + "/" + m.school.speciality + "/" + m.school.enrollmentClass;
		// The list path takes 0, then the period, then the class scope, then page 1 of size 10.
		String list = "/api/studentgraduate/getListPage/0/" + period + "/" + scope + "/1/10";
		// Two runs of the same check: if the check appended rows instead of reusing them, the
		// second count would be 6 and not 3.
		for (int run = 0; run < 2; run++) {
			api(HttpMethod.GET, "/api/graduationperiod/checkStudentsGraduate/" + scope + "/" + period, null);
			assertEquals(3, api(HttpMethod.GET, list, null).get("totalElements").asInt());
		}
	}
}
