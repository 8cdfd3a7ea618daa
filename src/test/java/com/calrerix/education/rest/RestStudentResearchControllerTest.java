/*
 * Checks research records kept per student and semester, and the view that shows students their
 * own records. Two students of one school get one record each in a fixed semester, and accounts
 * are made for the school's students. Lists by semester, by semester and student, and by the
 * logged-in user are compared. Update and delete are then checked on the first record.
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
import com.calrerix.education.fixtures.StudentsData;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentResearchControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void recordsResearchPerStudentAndSemesterAndShowsStudentsTheirOwn() throws Exception {
		School s = School.create(admin(), departments, bases);
		long semester = StudentsData.semester(admin(), "2031-03-01");
		String codeA = unique("RS");
		long a = s.student(admin(), codeA, "Trinh").get("id").asLong();
		long b = s.student(admin(), unique("RS"), "Quach").get("id").asLong();
		// Called before the by-login-user request below, which is made through as(codeA, codeA).
		s.accounts(admin());
		long id = api(HttpMethod.POST, "/api/studentresearch", map("student", ref(a), "semester", ref(semester),
				"level", 1, "won", 2, "content", "Solar cells")).get("id").asLong();
		// The second record has no won value.
		api(HttpMethod.POST, "/api/studentresearch", map("student", ref(b), "semester", ref(semester),
				"level", 2, "content", "Rice yields"));

		// The semester list holds both records, and the list with a student id holds only that
		// student's record.
		assertEquals(2, api(HttpMethod.GET, "/api/studentresearch/" + semester + "/1/10", null).get("totalElements").asInt());
		JsonNode own = api(HttpMethod.GET, "/api/studentresearch/" + semester + "/" + a + "/1/10", null);
		assertEquals(1, own.get("totalElements").asInt());
		assertEquals("Solar cells", own.get("content").get(0).get("content").asText());
		// The by-login-user list holds only the record of student a.
		JsonNode mine = api(as(codeA, codeA), HttpMethod.GET, "/api/studentresearch/student/byloginuser/1/10", null);
		assertEquals(1, mine.get("totalElements").asInt());
		assertEquals(id, mine.get("content").get(0).get("id").asLong());

		// PUT sends the full record with the student and semester unchanged.
		api(HttpMethod.PUT, "/api/studentresearch/" + id, map("id", id, "student", ref(a), "semester", ref(semester),
				"level", 1, "won", 1, "content", "Solar cells II"));
		assertEquals("Solar cells II", api(HttpMethod.GET, "/api/studentresearch/" + id, null).get("content").asText());
		api(HttpMethod.DELETE, "/api/studentresearch/" + id, null);
		// After the delete, student a's list by student id is empty.
		assertEquals(0, api(HttpMethod.GET, "/api/studentresearch/student/" + a + "/1/10", null).get("totalElements").asInt());
	}
}
