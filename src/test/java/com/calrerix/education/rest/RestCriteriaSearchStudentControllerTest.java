package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData;
import com.calrerix.education.fixtures.StudentsData.School;

public class RestCriteriaSearchStudentControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void keepsSearchCriteriaForACourseYear() throws Exception {
		School s = School.create(admin(), departments, bases);
		String name = unique("Criteria");
		long id = api(HttpMethod.POST, "/api/criteriasearchstudent", map("name", name, "courseYear", StudentsData.ref(s.courseYear),
				"minMark", 2.0, "maxMark", 4.0)).get("id").asLong();
		long other = api(HttpMethod.POST, "/api/criteriasearchstudent", map("name", unique("Criteria"))).get("id").asLong();
		assertEquals(name, api(HttpMethod.GET, "/api/criteriasearchstudent/" + id, null).get("name").asText());
		assertTrue(api(HttpMethod.POST, "/api/criteriasearchstudent/searchDto/1/1000", map()).get("totalElements").asInt() >= 2);
		assertEquals(other, api(HttpMethod.DELETE, "/api/criteriasearchstudent/" + other, null).get("id").asLong());
		assertTrue(api(HttpMethod.GET, "/api/criteriasearchstudent/" + other, null).get("id").isNull());
	}
}
