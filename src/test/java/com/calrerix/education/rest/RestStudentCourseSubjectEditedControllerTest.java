/*
 * Checks the list of registrations changed while a term is locked. One student registers before
 * the lock; after it, a second student registers and the first is removed. The test expects
 * exactly those two post-lock changes to be recorded. It then locks a single record, all records
 * of a semester, and a selected id list.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.CoursesData;
import com.calrerix.education.fixtures.CoursesData.Term;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

/** Registrations changed (through the course-registration stand-in) while registration is locked. */
public class RestStudentCourseSubjectEditedControllerTest extends ApiTestBase {
	private static final String E = "/api/studentcoursesubjectedited";

	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void listsAndLocksTheRegistrationsChangedAfterTheLock() throws Exception {
		School s = School.create(admin(), departments, bases);
		long subject = AcademicData.subject(admin(), 3);
		long program = CoursesData.programme(admin(), s, subject);
		String code1 = unique("SV");
		long st1 = CoursesData.student(admin(), s, program, code1), st2 = CoursesData.student(admin(), s, program, unique("SV"));
		Term t = Term.create(admin());
		long cs = CoursesData.courseSubject(admin(), CoursesData.semesterSubject(admin(), t.semester, subject, t.registerPeriod), unique("CS"),
				30, 0, 0, 0);
		api(HttpMethod.POST, "/api/studentregister/courseregister/" + st1 + "/" + cs, null);
		// Only changes made after this lock count as edited, so st1's earlier registration is not
		// listed.
		t.lock(admin(), true);
		api(HttpMethod.POST, "/api/studentregister/courseregister/" + st2 + "/" + cs, null);
		api(HttpMethod.DELETE, "/api/studentregister/courseregister/" + st1 + "/" + cs, null);

		JsonNode edited = null;
		// The edited records may appear only after a delay, so the search is retried every 100 ms
		// up to 50 times, about five seconds, until both are present.
		for (int i = 0; i < 50 && (edited == null || edited.get("totalElements").asInt() < 2); i++) {
			Thread.sleep(100);
			edited = api(HttpMethod.POST, E + "/searchDto/simple/1/10", map("semesterId", t.semester));
		}
		assertEquals(2, edited.get("totalElements").asInt());
		JsonNode first = api(HttpMethod.POST, E + "/searchDto/simple/1/10", map("semesterId", t.semester, "nameCode", code1)).get("content").get(0);
		assertEquals(st1, first.get("student").get("id").asLong());
		assertEquals(t.registerPeriod, first.get("registerPeriod").get("id").asLong());
		// A newly recorded change starts unlocked.
		assertFalse(first.get("isLock").asBoolean());

		long id = first.get("id").asLong();
		assertTrue(api(HttpMethod.GET, E + "/isLockCourseSubject/" + id + "/true", null).get("isLock").asBoolean());
		// The bulk lock returns how many records it newly locked: 1 on the first call, because
		// first is already locked, then 0 on the repeat.
		assertEquals(1, api(HttpMethod.POST, E + "/saveLockMultiStudentCourseSubject/true", map("semesterId", t.semester)).asInt());
		assertEquals(0, api(HttpMethod.POST, E + "/saveLockMultiStudentCourseSubject/true", map("semesterId", t.semester)).asInt());
		api(HttpMethod.GET, E + "/isLockCourseSubject/" + id + "/false", null);
		// After first is unlocked again, locking the selected id list locks that one record.
		assertEquals(1, api(HttpMethod.POST, E + "/saveLockStudentCourseSubjectSelecteds", Collections.singletonList(id)).asInt());
		assertTrue(api(HttpMethod.POST, E + "/searchDto/simple/1/10", map("semesterId", t.semester, "nameCode", code1)).get("content").get(0)
				.get("isLock").asBoolean());
		// Id 0 matches no record, yet the endpoint still answers with a body whose id is null.
		assertTrue(api(HttpMethod.GET, E + "/isLockCourseSubject/0/true", null).get("id").isNull());
	}
}
