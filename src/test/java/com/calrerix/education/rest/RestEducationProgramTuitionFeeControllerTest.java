/*
 * Exercises tuition fee records for an education program and the lookup of a student's fee. The
 * Tuition fixture sets up a school, a term, students, subjects and one fee tied to the class's
 * course year. The first test adds a general fee keyed by level and type, and checks that the
 * course-year fee is preferred. It then updates, copies to a new term and deletes. The second test
 * checks that a student with no class gets no fee.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.CoursesData.Term;
import com.calrerix.education.fixtures.FeesData;
import com.calrerix.education.fixtures.FeesData.Tuition;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestEducationProgramTuitionFeeControllerTest extends ApiTestBase {
	/**
	 * The trailing slash lets ids and action names be appended straight to this base path.
	 */
	private static final String URL = "/api/educationprogramtuitionfee/";
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void keepsTuitionFeesAndFindsAStudentsFee() throws Exception {
		Tuition t = Tuition.create(admin(), departments, bases);
		// with no basic fee of its own, the basic fee is the main one
		assertEquals(FeesData.FEE, api(HttpMethod.GET, URL + t.fee, null).get("basicMainSpecFee").asDouble(), 0.01);
		// A general fee keyed by education level and type, with no course year, so it competes
		// with the fixture's fee in the lookup below.
		long general = api(HttpMethod.POST, URL, map("semester", ref(t.term.semester), "registerPeriod", ref(t.term.registerPeriod),
				"educationLevel", ref(t.school.educationLevel), "educationType", ref(t.educationType), "type", 1, "isCurrent", true,
				"mainSpecFee", 300000)).get("id").asLong();
		// the lookup by student matches the class's course-year fee before the level-and-type fee
		assertEquals(t.fee, api(HttpMethod.GET, URL + "findByStudent/" + t.students[0] + "/" + t.term.semester + "/" + t.subjects[0] + "/"
				+ t.term.registerPeriod, null).get("id").asLong());
		// The semester now holds two fees: the fixture's and the general one.
		assertEquals(2, api(HttpMethod.POST, URL + "searchDto/1/10", map("semesterId", t.term.semester)).get("totalElements").asInt());

		JsonNode updated = api(HttpMethod.PUT, URL + general, map("semester", ref(t.term.semester), "registerPeriod", ref(t.term.registerPeriod),
				"educationLevel", ref(t.school.educationLevel), "educationType", ref(t.educationType), "type", 1, "isCurrent", true,
				"mainSpecFee", 320000, "basicMainSpecFee", 280000));
		// A basicMainSpecFee that is sent explicitly is kept, instead of falling back to the main
		// fee.
		assertEquals(280000, updated.get("basicMainSpecFee").asDouble(), 0.01);

		Term next = Term.create(admin());
		// The copy path names the source semester and register period, then the target pair.
		String copy = URL + "coppyEducationProgramTuitionFee/" + t.term.semester + "/" + t.term.registerPeriod + "/" + next.semester + "/"
				+ next.registerPeriod;
		// The first copy reports 1 and brings both fees into the new semester; copying again
		// reports 3.
		assertEquals(1, api(HttpMethod.POST, copy, null).get("id").asInt());
		assertEquals(2, api(HttpMethod.POST, URL + "searchDto/1/10", map("semesterId", next.semester)).get("totalElements").asInt());
		assertEquals(3, api(HttpMethod.POST, copy, null).get("id").asInt());

		api(HttpMethod.DELETE, URL + general, null);
		// A read of a deleted fee answers 400 Bad Request, so call is used to inspect the raw
		// status.
		assertEquals(HttpStatus.BAD_REQUEST, call(admin(), HttpMethod.GET, URL + general, null).getStatusCode());
	}

	@Test
	public void findsNoFeeForAStudentWithoutAClass() throws Exception {
		School s = School.create(admin(), departments, bases);
		Term term = Term.create(admin());
		// The only fee in this term is tied to the school's course year.
		api(HttpMethod.POST, URL, map("semester", ref(term.semester), "registerPeriod", ref(term.registerPeriod), "courseYear", ref(s.courseYear),
				"type", 1, "isCurrent", true, "mainSpecFee", 300000));
		// The student is created without a class, so nothing links them to the course-year fee.
		long student = api(HttpMethod.POST, "/api/student", map("studentCode", unique("SN"), "firstName", "Van", "lastName", "Moi",
				"displayName", "Moi Van")).get("id").asLong();
		// The subject segment is 0, and the answer carries no non-null id.
		JsonNode found = api(HttpMethod.GET, URL + "findByStudent/" + student + "/" + term.semester + "/0/" + term.registerPeriod, null);
		assertFalse(found.hasNonNull("id"));
	}
}
