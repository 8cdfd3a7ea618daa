package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData.School;

public class RestStudentCodeKeyControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void numbersTheStudentsOfAClassFromYearLevelAndSpeciality() throws Exception {
		School s = School.create(admin(), departments, bases);
		long first = s.student(admin(), unique("T"), "Ho").get("id").asLong();
		long second = s.student(admin(), unique("T"), "Ly").get("id").asLong();
		String speciality = api(HttpMethod.GET, "/api/speciality/" + s.speciality, null).get("code").asText().substring(0, 3);

		assertTrue(api(HttpMethod.GET, "/public/studentcode/" + first, null).asBoolean());
		assertTrue(api(HttpMethod.GET, "/public/studentcode/" + second, null).asBoolean());
		assertEquals("207" + speciality + "0001", api(HttpMethod.GET, "/api/student/" + first, null).get("studentCode").asText());
		assertEquals("207" + speciality + "0002", api(HttpMethod.GET, "/api/student/" + second, null).get("studentCode").asText());
	}
}
