/*
 * Checks study alert records, each tying a student, an alert level and a semester together. They
 * are saved in bulk, paged by enrollment class and an optional status, read, updated and deleted.
 * Three students of one class each get an alert in one semester, and the later steps depend on the
 * id found for the first student's record in the page.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentStudyAlertLevelControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void recordsAlertsOfStudentsByHand() throws Exception {
		School school = School.create(admin(), departments, bases);
		// A single semester of the 2020 school year holds every alert saved here.
		long semester = AcademicData.semester(admin(), AcademicData.schoolYear(admin(), 2020), "2020-09-01", "2021-01-15", false);
		// The one alert level used for all three records.
		long level = api(HttpMethod.POST, "/api/studyalertlevel", map("code", unique("AL"), "name", "Warning")).get("id").asLong();
		long[] students = new long[3];
		for (int i = 0; i < 3; i++) {
			// Each student is created in the fixture's school and class, so the class filter below
			// finds all three.
			students[i] = school.student(admin(), unique("SA"), "Pham" + i).get("id").asLong();
		}
		String base = "/api/student_study_alert_level/";
		// The three records differ: the first has a note, the second has status 1, and the third
		// has neither.
		api(HttpMethod.POST, base + "save_list", Arrays.asList(
				map("student", ref(students[0]), "studyAlertLevel", ref(level), "semester", ref(semester), "note", "absent"),
				map("student", ref(students[1]), "studyAlertLevel", ref(level), "semester", ref(semester), "status", 1),
				map("student", ref(students[2]), "studyAlertLevel", ref(level), "semester", ref(semester))));
		String byClass = base + "get_page/1/10";
		JsonNode page = api(HttpMethod.POST, byClass, map("enrollmentClassId", school.enrollmentClass));
		assertEquals(3, page.get("totalElements").asInt());
		// Adding status 1 to the filter leaves only the second student's record.
		assertEquals(1, api(HttpMethod.POST, byClass, map("enrollmentClassId", school.enrollmentClass, "status", 1)).get("totalElements").asInt());
		long id = 0;
		// Every record is checked for the semester, and the id of the first student's record, the
		// one with the note, is kept for the reads that follow.
		for (JsonNode alert : page.get("content")) {
			assertEquals(semester, alert.get("semester").get("id").asLong());
			if (alert.get("student").get("id").asLong() == students[0]) {
				id = alert.get("id").asLong();
			}
		}
		JsonNode read = api(HttpMethod.GET, base + id, null);
		assertEquals("absent", read.get("note").asText());
		assertEquals(level, read.get("studyAlertLevel").get("id").asLong());

		// an update by id keeps one record
		api(HttpMethod.POST, base + "save_list", Collections.singletonList(map("id", id, "student", ref(students[0]), "studyAlertLevel",
				ref(level), "semester", ref(semester), "note", "excused", "status", 1)));
		// Saving with the id changes the note of that same record.
		assertEquals("excused", api(HttpMethod.GET, base + id, null).get("note").asText());
		// Delete answers with the deleted record, whose id is checked.
		assertEquals(id, api(HttpMethod.DELETE, base + "delete/" + id, null).get("id").asLong());
		// With one of the three records gone, the class page counts 2.
		assertEquals(2, api(HttpMethod.POST, byClass, map("enrollmentClassId", school.enrollmentClass)).get("totalElements").asInt());
	}
}
