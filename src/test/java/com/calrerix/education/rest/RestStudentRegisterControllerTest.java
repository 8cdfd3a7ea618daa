/*
 * Checks course registration through the registration application. A school, a programme of two
 * subjects worth 3 and 2 credits, and a student on it are made. A course subject for each subject
 * is opened in a term, and both use the same course hour. Registering the first succeeds and
 * registering the second is refused. The simple view shows the credits and registrations before
 * and after the delete. A second test covers unknown course subjects.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

/** Through the course-registration stand-in, on the port that education.start-port gives. */
public class RestStudentRegisterControllerTest extends ApiTestBase {
	/**
	 * Shared prefix of the student register paths.
	 */
	private static final String R = "/api/studentregister";

	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void registersAndUnregistersThroughTheRegistrationApplication() throws Exception {
		School s = School.create(admin(), departments, bases);
		long subjectA = AcademicData.subject(admin(), 3), subjectB = AcademicData.subject(admin(), 2);
		long program = CoursesData.programme(admin(), s, subjectA, subjectB);
		long student = CoursesData.student(admin(), s, program, unique("SV"));
		Term t = Term.create(admin());
		// Both course subjects below take this same hour as their two hour arguments.
		int h = CoursesData.courseHour(admin());
		long a = CoursesData.courseSubject(admin(), CoursesData.semesterSubject(admin(), t.semester, subjectA, t.registerPeriod), unique("A"), 30, 5, h, h);
		long b = CoursesData.courseSubject(admin(), CoursesData.semesterSubject(admin(), t.semester, subjectB, t.registerPeriod), unique("B"), 30, 5, h, h);
		// The view path is period, student, then 0 as its last segment.
		String view = R + "/simpleview/courseregister/period/" + t.registerPeriod + "/" + student + "/0";

		// Before any registration, the view offers the programme's two subjects.
		assertEquals(2, api(HttpMethod.GET, view, null).get("subjects").size());
		JsonNode registered = api(HttpMethod.POST, R + "/courseregister/" + student + "/" + a, null);
		// Status 0 marks the registration of course subject a as accepted.
		assertEquals(0, registered.get("status").asInt());
		assertEquals(a, api(HttpMethod.GET, "/api/StudentCourseSubject/CourseSubjectAndStudent/" + a + "/" + student, null).get("courseSubject")
				.get("id").asLong());
		// Registering b answers -2. The totals below show that b was not added.
		assertEquals(-2, api(HttpMethod.POST, R + "/courseregister/" + student + "/" + b, null).get("status").asInt());
		JsonNode after = api(HttpMethod.GET, view, null);
		// Only subject A's 3 credits count after the refused registration.
		assertEquals(3, after.get("totalCredit").asInt());
		assertEquals(a, after.get("registeredCourseSubjects").get(0).get("courseSubject").get("id").asLong());

		// The DELETE answers with the same id that the registration returned.
		assertEquals(registered.get("id").asLong(), api(HttpMethod.DELETE, R + "/courseregister/" + student + "/" + a, null).get("id").asLong());
		assertEquals(0, api(HttpMethod.GET, view, null).get("registeredCourseSubjects").size());
	}

	@Test
	public void passesOnAnEmptyAnswerOfTheRegistrationApplication() throws Exception {
		School s = School.create(admin(), departments, bases);
		long student = s.student(admin(), unique("SV"), "Empty").get("id").asLong();
		// the registration application answers nothing for a course subject it does not know
		assertNull(api(HttpMethod.POST, R + "/courseregister/" + student + "/999999", null));
		// Unregistering from an unknown course subject likewise gives a null result.
		assertNull(api(HttpMethod.DELETE, R + "/courseregister/" + student + "/999999", null));
	}
}
