/*
 * Creates a programme for the class's course year and speciality and adds two students to the
 * class. It then asks the server to assign programmes to the class's students. Finally it lists
 * the resulting student-programme links by course year, department, speciality and class.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentEducationProgramControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void listsTheProgramsOfTheStudentsOfAClass() throws Exception {
		School s = School.create(admin(), departments, bases);
		String program = unique("P");
		api(HttpMethod.POST, "/api/educationprograms", map("code", program, "name", "Program " + program,
				"courseYear", ref(s.courseYear), "speciality", ref(s.speciality)));
		String a = unique("EP"), b = unique("EP");
		s.student(admin(), a, "Mai");
		s.student(admin(), b, "Dao");
		// updateProgramStudent works on the class id and is expected to return true here.
		assertTrue(api(HttpMethod.GET, "/api/student/updateProgramStudent/" + s.enrollmentClass, null).asBoolean());

		String url = "/api/studenteducationprogram/getListByStudent/" + s.courseYear + "/" + s.department + "/" + s.speciality + "/";
		JsonNode page = api(HttpMethod.GET, url + s.enrollmentClass + "/1/10", null);
		assertEquals(2, page.get("totalElements").asInt());
		Set<String> codes = new HashSet<String>();
		// Each of the two links must point to the new programme and be marked main, and the
		// collected student codes must be exactly a and b.
		for (JsonNode sep : page.get("content")) {
			assertEquals(program, sep.get("program").get("code").asText());
			assertTrue(sep.get("isMain").asBoolean());
			codes.add(sep.get("student").get("studentCode").asText());
		}
		assertEquals(new HashSet<String>(java.util.Arrays.asList(a, b)), codes);
		// Page 2 with size 1 holds the second of the two links.
		assertEquals(1, api(HttpMethod.GET, url + s.enrollmentClass + "/2/1", null).get("content").size());
		long otherClass = s.enrollmentClass(admin(), unique("C"));
		// A new class without students has no links, so the listing is limited to the class given
		// in the path.
		assertEquals(0, api(HttpMethod.GET, url + otherClass + "/1/10", null).get("totalElements").asInt());
	}
}
