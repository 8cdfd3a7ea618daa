/*
 * Checks other fees, which are kept once per student code, semester and training base. Two
 * students of one school get fees of 100000 and 200000, and a repeat for the first student is
 * refused. The summary counts and sums the fees, and removing one leaves one in the search. A fee
 * in a second school shows that the class and speciality filters keep to the first school.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentOtherFeeControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void recordsOneOtherFeePerStudentAndSemesterAndSumsThem() throws Exception {
		School s = School.create(admin(), departments, bases);
		// A fixed semester is used for every fee in this test, including the second school's.
		long semester = StudentsData.semester(admin(), "2031-09-01");
		String[] codes = { unique("SO"), unique("SO") };
		long[] ids = new long[2];
		for (int i = 0; i < 2; i++) {
			long student = s.student(admin(), codes[i], "Pham").get("id").asLong();
			JsonNode saved = api(HttpMethod.POST, "/api/student_other_fee", map("studentId", student, "studentCode", codes[i],
					"studentName", "Pham " + i, "className", s.classCode, "semesterId", semester, "trainingBaseId", s.trainingBase,
					"voucherDate", "2031-09-15", "voucherType", 1, "creditAmount", 100000 * (i + 1), "debitAmount", 0, "additional", 0));
			assertEquals("success", saved.get("status").asText());
			ids[i] = saved.get("id").asLong();
		}
		// The same student code, semester and training base again gives the status "exitst"
		// instead of "success".
		assertEquals("exitst", api(HttpMethod.POST, "/api/student_other_fee", map("studentCode", codes[0], "semesterId", semester,
				"trainingBaseId", s.trainingBase, "creditAmount", 1)).get("status").asText());
		assertEquals(codes[1], api(HttpMethod.GET, "/api/student_other_fee/" + ids[1], null).get("studentCode").asText());

		JsonNode sum = api(HttpMethod.POST, "/api/student_other_fee/getSummary", map("semesterId", semester, "trainingBaseId", s.trainingBase));
		assertEquals(2, sum.get("numberStudent").asInt());
		// The total is 100000 + 200000 = 300000, over two students.
		assertEquals(300000, sum.get("totalValue").asDouble(), 0.01);
		JsonNode found = api(HttpMethod.POST, "/api/student_other_fee/searchStudentOtherFeeDto/1/10", map("semesterId", semester));
		assertEquals(2, found.get("totalElements").asInt());

		// Removal goes through a GET on the remove path.
		api(HttpMethod.GET, "/api/student_other_fee/remove/" + ids[0], null);
		assertEquals(1, api(HttpMethod.POST, "/api/student_other_fee/searchStudentOtherFeeDto/1/10", map("semesterId", semester))
				.get("totalElements").asInt());

		// a fee of another class and speciality: the class and the speciality filters keep to the first class's fee
		School other = School.create(admin(), departments, bases);
		String code = unique("SO");
		// The second school's student gets a fee in the same semester, so only the class or
		// speciality filter can tell the fees apart.
		api(HttpMethod.POST, "/api/student_other_fee", map("studentId", other.student(admin(), code, "Pham").get("id").asLong(),
				"studentCode", code, "studentName", "Pham", "className", other.classCode, "semesterId", semester, "trainingBaseId",
				other.trainingBase, "voucherDate", "2031-09-15", "voucherType", 1, "creditAmount", 100000, "debitAmount", 0, "additional", 0));
		// Each filter is a single field name and id, taken from the first school.
		for (Object[] filter : new Object[][] { { "enrollmentClassId", s.enrollmentClass }, { "specialityId", s.speciality } }) {
			JsonNode page = api(HttpMethod.POST, "/api/student_other_fee/searchStudentOtherFeeDto/1/10", map(filter[0], filter[1]));
			assertEquals(1, page.get("totalElements").asInt());
			// The fee of codes[0] was removed, so the one match is codes[1].
			assertEquals(codes[1], page.get("content").get(0).get("studentCode").asText());
		}
	}
}
