/*
 * Checks how subject marks are computed from weighted exam marks and then published to students.
 * The Marked fixture gives three students marks in two subjects. The test reads single marks,
 * recalculates one course subject, and shows that the per-semester lists hold published marks
 * only, first after one mark is published by reference and then after the fixture publishes the
 * rest. It ends with a student signed in by code and with the class-wide list.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.ResultsData.Marked;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentSubjectMarkControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void computesSubjectMarksFromExamMarksAndPublishesThem() throws Exception {
		Marked m = Marked.create(admin(), departments, bases);
		// 0.3 * 6 + 0.7 * 8 = 7.4 (B, 3 on the 4-point scale), 0.3 * 5 + 0.7 * 3 = 3.6 (F, failed)
		JsonNode passed = api(HttpMethod.GET, "/api/studentsubjectmark/get_one/" + m.subjectMarks[0][0], null);
		// A delta of 0 asks for an exact match of the stored mark.
		assertEquals(7.4, passed.get("mark").asDouble(), 0);
		assertEquals("B", passed.get("charMark").asText());
		assertEquals(3.0, passed.get("mark4").asDouble(), 0);
		// result is 1 for a pass and, below, -1 for a fail.
		assertEquals(1, passed.get("result").asInt());
		JsonNode failed = api(HttpMethod.GET, "/api/studentsubjectmark/get_one/" + m.subjectMarks[1][0], null);
		assertEquals(3.6, failed.get("mark").asDouble(), 0);
		assertEquals("F", failed.get("charMark").asText());
		assertEquals(-1, failed.get("result").asInt());
		// Id 0 finds no mark, so the body is empty.
		assertNull(call(admin(), HttpMethod.GET, "/api/studentsubjectmark/get_one/0", null).getBody());

		// Recalculating the second course subject returns one entry for each of the three
		// students.
		JsonNode calculated = api(HttpMethod.GET, "/api/studentsubjectmark/calculate/student/" + m.courseSubjects[1], null).get("listStudentMark");
		JsonNode semester = api(HttpMethod.GET, "/api/semester/" + m.semester, null);
		// The expected marks of the second subject, indexed like m.students.
		double[] physics = { 6.4, 8.0, 2.6 };
		assertEquals(3, calculated.size());
		for (JsonNode student : calculated) {
			JsonNode mark = student.get("marks").get(0);
			// binarySearch maps a student id back to its index, which holds only while m.students
			// is sorted in ascending order.
			int s = Arrays.binarySearch(m.students, mark.get("student").get("id").asLong());
			assertEquals(physics[s], mark.get("mark").asDouble(), 0);
			// Each recalculated mark carries its two detail marks, and the code and name of its
			// semester as the semester endpoint returns them.
			assertEquals(2, mark.get("details").size());
			assertEquals(semester.get("semesterCode").asText(), mark.get("semester").get("semesterCode").asText());
			assertEquals(semester.get("semesterName").asText(), mark.get("semester").get("semesterName").asText());
		}

		// the students see published marks only
		String bySemester = "/api/studentsubjectmark/getListStudentMarkBySemester/" + m.students[0] + "/" + m.semester;
		// Before anything is published, the student has no visible marks in the semester.
		assertEquals(0, api(HttpMethod.GET, bySemester, null).size());
		// Publishing only student 0's second-subject mark makes just that 6.4 visible.
		api(HttpMethod.POST, "/api/studentsubjectmark/getListStudentMarkBySearch/publish", Collections.singletonList(ref(m.subjectMarks[0][1])));
		JsonNode published = api(HttpMethod.GET, bySemester, null);
		assertEquals(1, published.size());
		assertEquals(6.4, published.get(0).get("mark").asDouble(), 0);
		// After the fixture publishes the rest, both of student 0's marks show.
		m.publish(admin());
		assertEquals(2, api(HttpMethod.GET, bySemester, null).size());
		// a student signs in with the code as user name and password and sees his own marks only
		assertEquals(3, m.school.accounts(admin()));
		JsonNode own = api(as(m.codes[1], m.codes[1]), HttpMethod.GET, "/api/studentsubjectmark/getListStudentMarkBySemesterByLoginUser/" + m.semester, null);
		assertEquals(2, own.size());
		assertEquals(m.students[1], own.get(0).get("student").get("id").asLong());
		// The signed-in student is refused another student's list and gets an empty body.
		assertNull(call(as(m.codes[1], m.codes[1]), HttpMethod.GET, bySemester, null).getBody());

		// Each of the three students of the class comes with both subject marks.
		JsonNode byClass = api(HttpMethod.GET, "/api/studentsubjectmark/getListByEnrollment/" + m.school.enrollmentClass, null);
		assertEquals(3, byClass.size());
		for (JsonNode student : byClass) {
			assertEquals(2, student.get("listMarks").size());
		}
	}
}
