/*
 * Drives the student/course-subject registration API through its admin and student paths. Each
 * test first builds a school, subjects, a programme, students and a term through fixtures. It then
 * registers students into course subjects and checks the effects through the registration
 * endpoints and the course subject's numberStudent count. The tests cover listing and moving
 * registrations, the status codes a student gets when registering or removing themselves, and how
 * forced registration shifts a student between two course subjects of the same semester subject.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.CoursesData;
import com.calrerix.education.fixtures.CoursesData.Term;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentCourseSubjectControllerTest extends ApiTestBase {
	/**
	 * Base path shared by the registration endpoints called in this class.
	 */
	private static final String R = "/api/StudentCourseSubject";

	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void registersListsMovesAndRemovesStudentsOfCourseSubjects() throws Exception {
		School s = School.create(admin(), departments, bases);
		long subject = AcademicData.subject(admin(), 3);
		long program = CoursesData.programme(admin(), s, subject);
		String code2 = unique("SV");
		long st1 = CoursesData.student(admin(), s, program, unique("SV")), st2 = CoursesData.student(admin(), s, program, code2);
		Term t = Term.create(admin());
		long ss = CoursesData.semesterSubject(admin(), t.semester, subject, t.registerPeriod);
		// Both course subjects belong to the same semester subject, and the test expects a student
		// registered in one to be taken out of the other.
		long cs1 = CoursesData.courseSubject(admin(), ss, unique("A"), 30, 0, 0, 0), cs2 = CoursesData.courseSubject(admin(), ss, unique("B"), 30, 0, 0, 0);

		long reg1 = api(HttpMethod.POST, R + "/" + st1 + "/" + cs1, null).get("id").asLong();
		api(HttpMethod.POST, R + "/" + st2 + "/" + cs1, null);
		assertEquals(2, api(HttpMethod.GET, R + "/getStudent/1/10/" + cs1, null).get("totalElements").asInt());
		assertEquals(st2, api(HttpMethod.GET, R + "/getStudent/simple/search/" + code2 + "/1/10/" + cs1, null).get("content").get(0)
				.get("id").asLong());
		assertEquals(cs1, api(HttpMethod.GET, R + "/" + reg1, null).get("courseSubject").get("id").asLong());
		assertEquals(2, api(HttpMethod.GET, "/api/coursesubject/" + cs1, null).get("numberStudent").asInt());
		JsonNode summary = api(HttpMethod.GET, R + "/summary/" + t.semester, null);
		assertEquals(2, summary.get("totalRegister").asInt());
		// Two registrations of a 3-credit subject give totalCredit 2 × 3 = 6.
		assertEquals(6, summary.get("totalCredit").asInt());

		// Registering st1 in cs2 of the same semester subject replaces its cs1 registration, so
		// st1's list holds only cs2 and cs1's count drops from 2 to 1.
		api(HttpMethod.POST, R + "/" + st1 + "/" + cs2, null);
		JsonNode own = api(HttpMethod.GET, R + "/student/" + st1 + "/" + t.semester, null);
		assertEquals(1, own.size());
		assertEquals(cs2, own.get(0).get("courseSubjectId").asLong());
		assertEquals(1, api(HttpMethod.GET, "/api/coursesubject/" + cs1, null).get("numberStudent").asInt());
		// The no-check bulk endpoint returns a list of created registrations; with one student
		// given, element 0 is st2's registration in cs2.
		long reg2 = api(HttpMethod.POST, R + "/addMultiSudentToCourseSubjectNoCheck/" + cs2, Collections.singletonList(st2)).get(0).get("id")
				.asLong();
		JsonNode found = api(HttpMethod.POST, R + "/searchDto/1/10", map("courseSubjectId", cs2, "nameCode", code2));
		assertEquals(1, found.get("totalElements").asInt());
		// changedCourseSubject moves the listed registration ids into the course subject named in
		// the path, here back into cs1.
		api(HttpMethod.POST, R + "/changedCourseSubject/" + cs1, Collections.singletonList(reg2));
		assertEquals(cs1, api(HttpMethod.GET, R + "/student/" + st2 + "/" + t.semester, null).get(0).get("courseSubjectId").asLong());

		assertEquals(st1, api(HttpMethod.DELETE, R + "/" + st1 + "/" + cs2, null).get("student").get("id").asLong());
		assertEquals(0, api(HttpMethod.GET, R + "/student/" + st1 + "/" + t.semester, null).size());
		// Deleting a registration that no longer exists gives an empty body instead of the removed
		// registration.
		assertNull(call(admin(), HttpMethod.DELETE, R + "/" + st1 + "/" + cs2, null).getBody());
		assertTrue(api(HttpMethod.POST, R + "/deleteListStudentCourseSubject", Arrays.asList(reg2)).asBoolean());
		// With st1 moved to cs2 and removed, and reg2 deleted, cs1 has no students left.
		assertEquals(0, api(HttpMethod.GET, R + "/getStudent/1/10/" + cs1, null).get("totalElements").asInt());
		// postgroup registers the student in each course subject given as an id map and returns
		// the resulting registrations.
		assertEquals(cs1, api(HttpMethod.POST, R + "/postgroup/" + st1, Collections.singletonList(map("id", cs1))).get(0).get("courseSubject")
				.get("id").asLong());
		assertEquals(st1, api(HttpMethod.GET, R + "/getStudent/1/10/" + cs1, null).get("content").get(0).get("id").asLong());
	}

	@Test
	public void studentsRegisterThemselvesOnlyInFreeCourseSubjectsThatDoNotClash() throws Exception {
		School s = School.create(admin(), departments, bases);
		long subjectA = AcademicData.subject(admin(), 3), subjectB = AcademicData.subject(admin(), 2);
		long program = CoursesData.programme(admin(), s, subjectA, subjectB);
		String code1 = unique("SV");
		long st1 = CoursesData.student(admin(), s, program, code1), st2 = CoursesData.student(admin(), s, program, unique("SV"));
		s.accounts(admin());
		TestRestTemplate student = as(code1, code1);
		Term t = Term.create(admin());
		// The two fixture hours are ordered so that h1 is never after h2, letting them act as a
		// start and end pair.
		int x = CoursesData.courseHour(admin()), y = CoursesData.courseHour(admin()), h1 = Math.min(x, y), h2 = Math.max(x, y);
		long ssA = CoursesData.semesterSubject(admin(), t.semester, subjectA, t.registerPeriod);
		long ssB = CoursesData.semesterSubject(admin(), t.semester, subjectB, t.registerPeriod);
		// The last three arguments are 3/h1/h2 for a1, 3/h2/h2 for b1 and 4/h1/h2 for b2, so b1
		// overlaps a1 in those values while b2 differs in the first one; a2 is created with 1
		// where the others use 30.
		long a1 = CoursesData.courseSubject(admin(), ssA, unique("A"), 30, 3, h1, h2);
		long a2 = CoursesData.courseSubject(admin(), ssA, unique("A"), 1, 0, 0, 0);
		long b1 = CoursesData.courseSubject(admin(), ssB, unique("B"), 30, 3, h2, h2);
		long b2 = CoursesData.courseSubject(admin(), ssB, unique("B"), 30, 4, h1, h2);
		// a2 already holds st2, registered by the admin, when st1 tries to join it.
		api(HttpMethod.POST, R + "/" + st2 + "/" + a2, null);

		// Status 0 marks an accepted self-registration; b1, which clashes with a1, gets -2, and a2
		// gets -6.
		assertEquals(0, api(student, HttpMethod.POST, R + "/" + st1 + "/" + a1, null).get("status").asInt());
		assertEquals(-2, api(student, HttpMethod.POST, R + "/" + st1 + "/" + b1, null).get("status").asInt());
		assertEquals(-6, api(student, HttpMethod.POST, R + "/" + st1 + "/" + a2, null).get("status").asInt());
		// A student calling with another student's id gets an empty body.
		assertNull(call(student, HttpMethod.POST, R + "/" + st2 + "/" + b2, null).getBody());
		JsonNode view = api(student, HttpMethod.POST, R + "/" + st1 + "/" + b2 + "/" + t.semester, null);
		// The per-semester view counts a1's subject (3 credits) and b2's subject (2 credits): 3 +
		// 2 = 5.
		assertEquals(5, view.get("totalCredit").asInt());
		// Setting status 1 on a1 makes the student's own removal fail with -8, so the student's
		// list still holds a1 and b2.
		api(HttpMethod.PUT, "/api/coursesubject/updateListStatus/1", Collections.singletonList(a1));
		assertEquals(-8, api(student, HttpMethod.DELETE, R + "/" + st1 + "/" + a1, null).get("status").asInt());
		JsonNode mine = api(student, HttpMethod.GET, R + "/studentLoginUser/" + t.semester, null);
		assertEquals(2, mine.size());
	}

	@Test
	public void forcedRegistrationTakesTheStudentOutOfTheOldCourseSubjectsCount() throws Exception {
		School s = School.create(admin(), departments, bases);
		long subject = AcademicData.subject(admin(), 3);
		long st = CoursesData.student(admin(), s, CoursesData.programme(admin(), s, subject), unique("SV"));
		Term t = Term.create(admin());
		long ss = CoursesData.semesterSubject(admin(), t.semester, subject, t.registerPeriod);
		long cs1 = CoursesData.courseSubject(admin(), ss, unique("A"), 30, 0, 0, 0), cs2 = CoursesData.courseSubject(admin(), ss, unique("B"), 30, 0, 0, 0);
		api(HttpMethod.POST, R + "/" + st + "/" + cs1, null);

		// The no-check endpoints still take the student out of the course subject held before, and
		// the numberStudent counts confirm this in both directions.
		api(HttpMethod.GET, R + "/addSudentToCourseSubjectNoCheck/" + st + "/" + cs2, null);
		assertEquals(0, api(HttpMethod.GET, "/api/coursesubject/" + cs1, null).get("numberStudent").asInt());
		assertEquals(1, api(HttpMethod.GET, "/api/coursesubject/" + cs2, null).get("numberStudent").asInt());
		api(HttpMethod.POST, R + "/addMultiSudentToCourseSubjectNoCheck/" + cs1, Collections.singletonList(st));
		assertEquals(0, api(HttpMethod.GET, "/api/coursesubject/" + cs2, null).get("numberStudent").asInt());
		assertEquals(1, api(HttpMethod.GET, "/api/coursesubject/" + cs1, null).get("numberStudent").asInt());
	}
}
