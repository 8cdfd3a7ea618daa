/*
 * Tests the enrollment class endpoints on top of a School fixture, which provides a department, a
 * speciality, a course year, a training base and one class. The first test checks code lookups,
 * creates a series of two classes in one call, and expects all three classes from each list route.
 * It then renames the fixture class and deletes a separate one. The other tests cover a class
 * without a speciality and the paging of classes per speciality and course year.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestEnrollmentClassControllerTest extends ApiTestBase {
	/**
	 * The two repositories are only handed to School.create, which needs them to build its
	 * fixture.
	 */
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void createsClassesOneOrSeveralAtATimeAndFindsThem() throws Exception {
		School s = School.create(admin(), departments, bases);
		JsonNode first = api(HttpMethod.GET, "/api/enrollmentclass/" + s.enrollmentClass, null);
		assertEquals(s.classCode, first.get("classCode").asText());
		// The code check answers with an array whose first element carries duplicateCode.
		assertTrue(api(HttpMethod.GET, "/api/enrollmentclass/checkCode/" + s.classCode, null).get(0).get("duplicateCode").asBoolean());
		assertFalse(api(HttpMethod.GET, "/api/enrollmentclass/checkCode/" + unique("NONE"), null).get(0).get("duplicateCode").asBoolean());

		String series = unique("G");
		// numberOfClasses 2 makes the service create two classes from one request, so no single id
		// is returned.
		api(HttpMethod.POST, "/api/enrollmentclass", map("classCode", series, "className", "Group ", "numberOfClasses", 2,
				"department", ref(s.department), "speciality", ref(s.speciality),
				"courseyear", ref(s.courseYear), "trainingBase", ref(s.trainingBase)));
		// The second class of the series is found under the series code with 2 appended.
		assertTrue(api(HttpMethod.GET, "/api/enrollmentclass/checkCode/" + series + "2", null).get(0).get("duplicateCode").asBoolean());
		JsonNode list = api(HttpMethod.GET, "/api/enrollmentclass/dto/" + s.speciality + "/" + s.courseYear, null);
		// Three classes: the fixture class plus the two in the series.
		assertEquals(3, list.size());
		for (JsonNode c : list) {
			// Only the fixture class is checked for its education level, which is taken from its
			// course year and speciality.
			if (c.get("id").asLong() == s.enrollmentClass) {
				assertEquals(s.educationLevel, c.get("educationLevel").get("id").asLong());
			}
		}
		// The department and course year route, the paged find route and the course year route
		// each see the same three classes.
		assertEquals(3, api(HttpMethod.GET, "/api/enrollmentclass/departmentandcourseyear/" + s.department + "/" + s.courseYear, null).size());
		assertEquals(3, api(HttpMethod.GET, "/api/enrollmentclass/find/" + s.courseYear + "/" + s.department + "/" + s.speciality + "/1/10", null)
				.get("totalElements").asInt());

		assertEquals(3, api(HttpMethod.GET, "/api/enrollmentclass/courseYear/" + s.courseYear, null).size());

		long id = s.enrollmentClass;
		// The body sets numberOfClasses to 1 and repeats the existing code, so the update renames
		// one class only.
		api(HttpMethod.PUT, "/api/enrollmentclass/" + id, map("id", id, "classCode", s.classCode, "className", "Renamed", "numberOfClasses", 1,
				"courseyear", ref(s.courseYear)));
		assertEquals("Renamed", api(HttpMethod.GET, "/api/enrollmentclass/" + id, null).get("className").asText());
		// A separate class is created for deletion so that the renamed fixture class stays in
		// place.
		long empty = s.enrollmentClass(admin(), unique("E"));
		api(HttpMethod.DELETE, "/api/enrollmentclass/" + empty, null);
		assertTrue(call(admin(), HttpMethod.GET, "/api/enrollmentclass/" + empty, null).getBody() == null);
	}

	@Test
	public void listsAClassWithoutASpecialityAmongAllClasses() throws Exception {
		School s = School.create(admin(), departments, bases);
		String code = unique("N");
		// The body has no speciality, yet the class must still appear in the list of all classes.
		long id = api(HttpMethod.POST, "/api/enrollmentclass", map("classCode", code, "className", "Class " + code, "numberOfClasses", 1,
				"department", ref(s.department), "courseyear", ref(s.courseYear), "trainingBase", ref(s.trainingBase))).get("id").asLong();
		assertNotNull(find(api(HttpMethod.GET, "/api/enrollmentclass/getallenrollmentclass", null), "id", id));
	}

	@Test
	public void pagesTheClassesOfASpecialityAndCourseYear() throws Exception {
		School s = School.create(admin(), departments, bases);
		s.enrollmentClass(admin(), unique("P"));
		JsonNode page = api(HttpMethod.GET, "/api/enrollmentclass/dto/" + s.speciality + "/" + s.courseYear + "/1/1", null);
		assertEquals(1, page.get("content").size());
		assertEquals(2, page.get("totalElements").asInt());
	}
}
