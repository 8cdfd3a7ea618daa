/*
 * Exercises the student search criteria endpoints: it creates, reads, searches and deletes
 * criteria. One criterion is tied to a course year with a mark range, and a second carries only a
 * name.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;

public class RestCriteriaSearchStudentControllerTest extends ApiTestBase {
	@Test
	public void keepsSearchCriteriaForACourseYear() throws Exception {
		long courseYear = AcademicData.courseYear(admin(), AcademicData.educationLevel(admin()), AcademicData.educationType(admin()), 2020);
		String name = unique("Criteria");
		long id = api(HttpMethod.POST, "/api/criteriasearchstudent", map("name", name, "courseYear", ref(courseYear),
				"minMark", 2.0, "maxMark", 4.0)).get("id").asLong();
		// A criterion with only a name is accepted, without a course year or marks.
		long other = api(HttpMethod.POST, "/api/criteriasearchstudent", map("name", unique("Criteria"))).get("id").asLong();
		assertEquals(name, api(HttpMethod.GET, "/api/criteriasearchstudent/" + id, null).get("name").asText());
		// An empty filter map with a large page returns every criterion, including the bare one.
		assertNotNull(find(api(HttpMethod.POST, "/api/criteriasearchstudent/searchDto/1/100000", map()), "id", other));
		assertEquals(other, api(HttpMethod.DELETE, "/api/criteriasearchstudent/" + other, null).get("id").asLong());
		// Reading a deleted criterion still returns an object, but its id is null.
		assertTrue(api(HttpMethod.GET, "/api/criteriasearchstudent/" + other, null).get("id").isNull());
	}
}
