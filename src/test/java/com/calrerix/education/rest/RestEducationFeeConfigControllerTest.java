/*
 * Exercises education fee configs for a semester: it creates, updates, pages, copies them to
 * another semester and deletes. Two fee configs are made in a source term for one school, and then
 * they are copied into a second term. The copy endpoint answers with a code in the id field, which
 * the test checks for a first copy, a repeat and an unknown semester.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.CoursesData.Term;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestEducationFeeConfigControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void keepsFeeConfigsPerSemesterAndCopiesThemToAnother() throws Exception {
		School s = School.create(admin(), departments, bases);
		// The first term is the source of the copy and the second is its target.
		Term from = Term.create(admin()), to = Term.create(admin());
		long id = 0;
		// id is left holding the second config, the one whose amount is 50000 + 1.
		for (int i = 0; i < 2; i++) {
			id = api(HttpMethod.POST, "/api/educationfeeconfig", map("code", unique("EF"), "name", "Exam fee " + i, "amount", 50000 + i,
					"type", 3, "courseYear", ref(s.courseYear), "department", ref(s.department), "trainingBase", ref(s.trainingBase),
					"semester", ref(from.semester), "registerPeriod", ref(from.registerPeriod))).get("id").asLong();
		}
		assertEquals(50001, api(HttpMethod.GET, "/api/educationfeeconfig/" + id, null).get("amount").asDouble(), 0.01);
		// The PUT body has no semester or register period, yet the result keeps the source
		// semester, so an update leaves those links in place.
		JsonNode updated = api(HttpMethod.PUT, "/api/educationfeeconfig/" + id, map("name", "Retake fee", "amount", 70000, "type", 3,
				"courseYear", ref(s.courseYear), "department", ref(s.department), "trainingBase", ref(s.trainingBase)));
		assertEquals("Retake fee", updated.get("name").asText());
		assertEquals(from.semester, updated.get("semester").get("id").asLong());
		// Filtering the page by semester and department counts both configs.
		JsonNode page = api(HttpMethod.POST, "/api/educationfeeconfig/getPage/1/10", map("semesterId", from.semester,
				"departmentId", s.department));
		assertEquals(2, page.get("totalElements").asInt());

		// The copy path is built from the source semester and register period; the target pair is
		// appended at each call.
		String copy = "/api/educationfeeconfig/coppyEducationFeeConfig/" + from.semester + "/" + from.registerPeriod + "/";
		// A first copy reports 1, and the target semester then holds both configs.
		assertEquals(1, api(HttpMethod.POST, copy + to.semester + "/" + to.registerPeriod, null).get("id").asInt());
		assertEquals(2, api(HttpMethod.POST, "/api/educationfeeconfig/getPage/1/10", map("semesterId", to.semester)).get("totalElements").asInt());
		// copying again, or to an unknown semester, is refused
		assertEquals(3, api(HttpMethod.POST, copy + to.semester + "/" + to.registerPeriod, null).get("id").asInt());
		assertEquals(4, api(HttpMethod.POST, copy + "999999/" + to.registerPeriod, null).get("id").asInt());

		// Deleting the updated config leaves one config in the source semester.
		api(HttpMethod.DELETE, "/api/educationfeeconfig/" + id, null);
		assertEquals(1, api(HttpMethod.POST, "/api/educationfeeconfig/getPage/1/10", map("semesterId", from.semester)).get("totalElements").asInt());
	}
}
