/*
 * Tests expected subject registers for a term. An admin saves four registers that differ in course
 * year and in whether the subject is in the students' programme. Then student A, signed in as
 * himself, sees only the registers that apply to him, registers for them and unregisters. The
 * registration count per student, read through a separate paged endpoint, checks what was stored
 * after each step.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.CoursesData;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestExpectationRegisterControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void savesListsAndRegistersStudentsForExpectedSubjects() throws Exception {
		School s = School.create(admin(), departments, bases);
		// The Term fixture supplies the semester and the register period used by every register.
		CoursesData.Term term = CoursesData.Term.create(admin());
		long[] subjects = { AcademicData.subject(admin(), 3), AcademicData.subject(admin(), 2), AcademicData.subject(admin(), 2) };
		// The programme contains only the first two subjects, so the third subject lies outside
		// it.
		long program = CoursesData.programme(admin(), s, subjects[0], subjects[1]);
		String codeA = unique("EA"), codeB = unique("EB");
		long a = CoursesData.student(admin(), s, program, codeA);
		long b = CoursesData.student(admin(), s, program, codeB);
		s.accounts(admin());
		long otherYear = AcademicData.courseYear(admin(), s.educationLevel, AcademicData.educationType(admin()), 2021);

		// of the class's course year, of no course year, of another course year, and of a subject outside the programme
		JsonNode saved = api(HttpMethod.POST, "/api/expectation_register/saveList", Arrays.asList(
				register(term, subjects[0], s.courseYear, 1, 100000), register(term, subjects[1], null, 0, 50000),
				register(term, subjects[1], otherYear, 0, 60000), register(term, subjects[2], null, 0, 70000)));
		// All four registers are saved and returned in the order they were sent.
		assertEquals(4, saved.size());
		long ownYear = saved.get(0).get("id").asLong(), anyYear = saved.get(1).get("id").asLong();
		JsonNode one = api(HttpMethod.GET, "/api/expectation_register/" + ownYear, null);
		assertEquals(subjects[0], one.get("subject").get("id").asLong());
		assertEquals(term.registerPeriod, one.get("periodDto").get("id").asLong());
		assertEquals(100000, one.get("fee").asDouble(), 0.01);
		// Course year 0 lists the semester's registers without a course year filter: all four fit
		// on page 1 of size 10.
		assertEquals(4, api(HttpMethod.GET, "/api/expectation_register/" + term.semester + "/0/1/10", null).size());
		// With size 3, page 2 holds the fourth and last register.
		assertEquals(1, api(HttpMethod.GET, "/api/expectation_register/" + term.semester + "/0/2/3", null).size());
		// Filtering by the other course year leaves the 60000 register only.
		JsonNode ofYear = api(HttpMethod.GET, "/api/expectation_register/" + term.semester + "/" + otherYear + "/1/10", null);
		assertEquals(1, ofYear.size());
		assertEquals(60000, ofYear.get(0).get("fee").asDouble(), 0.01);

		TestRestTemplate student = as(codeA, codeA);
		String forA = "/api/expectation_register/findExpectationRegisterForStudent/" + term.semester + "/" + term.registerPeriod + "/" + a;
		JsonNode open = api(student, HttpMethod.GET, forA, null);
		// A sees two registers, the one for his course year and the one with no course year. The
		// other course year's register and the one outside his programme are left out.
		assertEquals(2, open.size());
		// isRegisted is null for both until A registers.
		assertTrue(find(open, "id", ownYear).get("isRegisted").isNull());
		assertTrue(find(open, "id", anyYear).get("isRegisted").isNull());

		// The registration takes its fee from the register and has status 1.
		JsonNode registered = api(student, HttpMethod.GET, "/api/expectation_register/register/" + ownYear + "/" + a, null);
		assertEquals(a, registered.get("student").get("id").asLong());
		assertEquals(1, registered.get("status").asInt());
		assertEquals(100000, registered.get("fee").asDouble(), 0.01);
		// Registering a second time returns the same registration rather than making a new one.
		assertEquals(registered.get("id"), api(student, HttpMethod.GET, "/api/expectation_register/register/" + ownYear + "/" + a, null).get("id"));
		api(student, HttpMethod.GET, "/api/expectation_register/register/" + anyYear + "/" + a, null);
		open = api(student, HttpMethod.GET, forA, null);
		assertTrue(find(open, "id", ownYear).get("isRegisted").asBoolean() && find(open, "id", anyYear).get("isRegisted").asBoolean());

		// a student acts for himself only; an unknown register is skipped
		assertNull(call(student, HttpMethod.GET, "/api/expectation_register/register/" + ownYear + "/" + b, null).getBody());
		assertNull(call(admin(), HttpMethod.GET, "/api/expectation_register/register/999999/" + b, null).getBody());
		assertEquals(0, registrations(b));

		// Unregistering returns the removed registration; a second attempt has nothing left to
		// remove and gives an empty body.
		assertEquals(registered.get("id"), api(student, HttpMethod.GET, "/api/expectation_register/unRegister/" + ownYear + "/" + a, null).get("id"));
		assertNull(call(student, HttpMethod.GET, "/api/expectation_register/unRegister/" + ownYear + "/" + a, null).getBody());
		// A keeps only the registration for the register with no course year.
		assertEquals(1, registrations(a));

		// The register outside the programme was never registered, so it can be deleted; DELETE
		// answers with true.
		long unused = saved.get(3).get("id").asLong();
		assertTrue(api(HttpMethod.DELETE, "/api/expectation_register/" + unused, null).asBoolean());
		assertNull(call(admin(), HttpMethod.GET, "/api/expectation_register/" + unused, null).getBody());
	}

	/**
	 * Builds one register body; a null course year is sent as null rather than as a reference.
	 */
	private static Object register(CoursesData.Term term, long subject, Long courseYear, int type, double fee) {
		return map("semester", ref(term.semester), "subject", ref(subject), "courseYear", courseYear == null ? null : ref(courseYear),
				"periodDto", ref(term.registerPeriod), "type", type, "fee", fee);
	}

	/**
	 * Counts a student's stored registrations by reading totalElements of the first page.
	 */
	private int registrations(long student) throws Exception {
		return api(HttpMethod.POST, "/api/studentExpectationRegister/findByPage/1/10", map("studentId", student)).get("totalElements").asInt();
	}
}
