/*
 * Integration test for special points, which are named codes with a fixed mark. It covers create,
 * code-duplicate checks, update and delete, then applies one to a student's test mark. It checks
 * that the stored mark takes the special point's value and that the weighted subject mark is
 * recomputed from it.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.ResultsData.Marked;
import com.fasterxml.jackson.databind.JsonNode;

public class RestSpecialPointControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void keepsSpecialPointsThatReplaceAMark() throws Exception {
		String absent = unique("VT"), cheat = unique("VP");
		// Only this point is given status 1; the second is posted without a status.
		long id = api(HttpMethod.POST, "/api/specialpoint", map("code", absent, "name", "Absent", "mark", 0.0, "status", 1)).get("id").asLong();
		long other = api(HttpMethod.POST, "/api/specialpoint", map("code", cheat, "name", "Cheating", "mark", 0.0)).get("id").asLong();
		assertNotNull(find(api(HttpMethod.GET, "/api/specialpoint/1/100000", null), "id", id));
		// checkCode reports a duplicate flag and the name already holding the code.
		JsonNode dup = api(HttpMethod.GET, "/api/specialpoint/checkCode/" + absent, null);
		assertTrue(dup.get("duplicate").asBoolean());
		assertEquals("Absent", dup.get("dupName").asText());
		// An unused code leaves duplicate as JSON null rather than false.
		assertTrue(api(HttpMethod.GET, "/api/specialpoint/checkCode/" + unique("NONE"), null).get("duplicate").isNull());
		assertEquals("Absent without leave", api(HttpMethod.PUT, "/api/specialpoint/" + id, map("id", id, "code", absent,
				"name", "Absent without leave", "mark", 0.0)).get("name").asText());
		assertEquals(other, api(HttpMethod.DELETE, "/api/specialpoint/" + other, null).get("id").asLong());
		// call returns the raw response, so an empty body after delete can be checked.
		assertNull(call(admin(), HttpMethod.GET, "/api/specialpoint/" + other, null).getBody());

		// a test mark replaced by the special point: the subject mark becomes 0.3 * 0 + 0.7 * 8 = 5.6
		Marked m = Marked.create(admin(), departments, bases);
		// Marks of the first exam component of the fixture's first exam for the first course
		// subject. The first row's id is the mark to replace.
		long test = api(HttpMethod.GET, "/api/studentmark/list/exam/" + m.exams[0][0] + "/" + m.courseSubjects[0] + "/1", null).get(0)
				.get("id").asLong();
		JsonNode mark = api(HttpMethod.POST, "/api/studentmark/update_student_mark/2", map("id", test, "specialPoint", ref(id)));
		// The mark becomes the special point's 0.0.
		assertEquals(0.0, mark.get("mark").asDouble(), 0);
		assertEquals(id, mark.get("specialPoint").get("id").asLong());
		long student = mark.get("student").get("id").asLong();
		// Which of the three students owns the first row is not fixed, so the index is found from
		// the returned student id.
		int s = student == m.students[0] ? 0 : student == m.students[1] ? 1 : 2;
		// Per-student marks for the other component, as set up by the fixture. With the test part
		// at 0, student index 1 expects 0.7 * 3 = 2.1.
		double[] exam = { 8, 3, 10 };
		assertEquals(0.7 * exam[s], api(HttpMethod.GET, "/api/studentsubjectmark/get_one/" + m.subjectMarks[s][0], null).get("mark").asDouble(), 1e-9);
	}
}
