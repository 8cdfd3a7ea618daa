/*
 * Checks how public/studentcode gives students their codes. A student in a class gets a code made
 * of a fixed part, the speciality's three-character code and a four-digit counter kept per
 * speciality. A student without a class is numbered from the year of admission.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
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
		// Only the first three characters of the speciality code take part in the student code.
		String speciality = api(HttpMethod.GET, "/api/speciality/" + s.speciality, null).get("code").asText().substring(0, 3);

		// A class of another speciality of the same course year: its counter also starts at 1.
		String otherSpeciality = "Q" + speciality.substring(0, 2);
		// Reassigning the fixture's speciality and class makes the next s.student call put the new
		// student in a class of the new speciality.
		s.speciality = api(HttpMethod.POST, "/api/speciality", map("code", otherSpeciality, "name", "Other", "department", ref(s.department))).get("id").asLong();
		s.enrollmentClass = s.enrollmentClass(admin(), unique("C"));
		long other = s.student(admin(), unique("T"), "Vu").get("id").asLong();

		// Codes are requested out of creation order, the other speciality's student in between,
		// yet each speciality's counter still gives 0001 and 0002.
		assertTrue(api(HttpMethod.GET, "/public/studentcode/" + first, null).asBoolean());
		assertTrue(api(HttpMethod.GET, "/public/studentcode/" + other, null).asBoolean());
		assertTrue(api(HttpMethod.GET, "/public/studentcode/" + second, null).asBoolean());
		assertEquals("207" + speciality + "0001", api(HttpMethod.GET, "/api/student/" + first, null).get("studentCode").asText());
		assertEquals("207" + speciality + "0002", api(HttpMethod.GET, "/api/student/" + second, null).get("studentCode").asText());
		assertEquals("207" + otherSpeciality + "0001", api(HttpMethod.GET, "/api/student/" + other, null).get("studentCode").asText());
	}

	@Test
	public void numbersAStudentWithoutAClassFromTheYearOfAdmission() throws Exception {
		long student = api(HttpMethod.POST, "/api/student", map("studentCode", unique("T"), "firstName", "Van", "lastName", "Do",
				"displayName", "Do Van", "yearOfAdmission", 2021)).get("id").asLong();

		assertTrue(api(HttpMethod.GET, "/public/studentcode/" + student, null).asBoolean());
		// The code begins with 21, the last two digits of 2021, and ends with counter 0001.
		assertEquals("21xyyy0001", api(HttpMethod.GET, "/api/student/" + student, null).get("studentCode").asText());
	}
}
