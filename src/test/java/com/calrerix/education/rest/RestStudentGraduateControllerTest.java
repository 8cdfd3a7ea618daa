/*
 * Checks the graduate list of a graduation period end to end over the REST API. A Marked fixture
 * supplies a school scope, students and a programme. The scope string (course year, department,
 * speciality, class) is reused by every list call. The test first fills the list automatically and
 * then adds a student's programme by hand. It then deletes one entry and reads back the flag that
 * marks which programmes are on the list.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.ResultsData.Marked;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentGraduateControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void listsTheGraduatesOfAPeriod() throws Exception {
		Marked m = Marked.create(admin(), departments, bases);
		// A fresh period with a unique code, so its list starts empty and the counts below depend
		// only on this test.
		long period = api(HttpMethod.POST, "/api/graduationperiod/save", map("code", unique("GP"), "name", "June")).get("id").asLong();
		// The four ids joined with slashes form the path segments that the check, auto-save and
		// by-student endpoints all take.
		String scope = m.school.courseYear + "/" + m.school.department + "/" + m.school.speciality + "/" + m.school.enrollmentClass;
		// Page 1 of size 10 is enough, as at most two graduates are ever on the list.
		String list = "/api/studentgraduate/getListPage/0/" + period + "/" + scope + "/1/10";
		// Called before the automatic list, so that list is built on the result of this check.
		api(HttpMethod.GET, "/api/graduationperiod/checkStudentsGraduate/" + scope, null);

		// the automatic list takes those who finished their programme: the first student
		api(HttpMethod.GET, "/api/studentgraduate/autoSaveList/" + scope + "/" + period, null);
		// A second automatic run leaves the list at one entry, so repeating it adds no duplicate.
		api(HttpMethod.GET, "/api/studentgraduate/autoSaveList/" + scope + "/" + period, null);
		JsonNode graduates = api(HttpMethod.GET, list, null).get("content");
		assertEquals(1, graduates.size());
		assertEquals(m.students[0], graduates.get(0).get("student").get("id").asLong());
		assertTrue(graduates.get(0).get("isEligible").asBoolean());
		// The entry read by id carries the Marked fixture's programme.
		assertEquals(m.program, api(HttpMethod.GET, "/api/studentgraduate/getById/" + graduates.get(0).get("id").asLong(), null)
				.get("educationProgram").get("id").asLong());

		// a student's programme put on the list by hand
		long programme = 0;
		// Finds the student-programme row of the second student; if none matches, programme stays
		// 0.
		for (JsonNode sep : api(HttpMethod.GET, "/api/studenteducationprogram/getListByStudent/" + scope + "/1/10", null).get("content")) {
			if (sep.get("student").get("id").asLong() == m.students[1]) {
				programme = sep.get("id").asLong();
			}
		}
		// saveList takes the period in the path and a list of student-programme ids in the body.
		api(HttpMethod.POST, "/api/studentgraduate/saveList/" + period, Collections.singletonList(programme));
		graduates = api(HttpMethod.GET, list, null).get("content");
		assertEquals(2, graduates.size());
		// Through call, the raw response can be checked: saving a student id of 0 gives no body.
		assertFalse(call(admin(), HttpMethod.POST, "/api/studentgraduate/saveList", Collections.singletonList(map("studentId", 0, "eduProgramId",
				m.program))).hasBody()); // an unknown student


		// The list order is not fixed, so the entry of the second student is picked by its student
		// id.
		JsonNode second = graduates.get(0).get("student").get("id").asLong() == m.students[1] ? graduates.get(0) : graduates.get(1);
		// DELETE answers with the deleted entry, whose id must match.
		assertEquals(second.get("id").asLong(), api(HttpMethod.DELETE, "/api/studentgraduate/" + second.get("id").asLong(), null).get("id").asLong());
		assertEquals(1, api(HttpMethod.GET, list, null).get("content").size());
		for (JsonNode sep : api(HttpMethod.GET, "/api/studenteducationprogram/getListByStudent/" + scope + "/1/10", null).get("content")) {
			// After the delete, isInListGraduation is true for the first student's programme only.
			assertEquals(sep.get("student").get("id").asLong() == m.students[0], sep.get("isInListGraduation").asBoolean());
		}
		// An unknown id of 0 gives a response with no body.
		assertFalse(call(admin(), HttpMethod.GET, "/api/studentgraduate/getById/0", null).hasBody());
	}
}
