/*
 * Integration test for call-roll records of a class session. It registers two students in a course
 * subject and generates timetable details for the semester. It then picks one session and saves,
 * updates and deletes roll records, reading the roll list after each step. The roll lists every
 * registered student, and a record appears as studentCallRoll where one exists.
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
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.CoursesData;
import com.calrerix.education.fixtures.CoursesData.Term;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentCallRollControllerTest extends ApiTestBase {
	/**
	 * Base path of the call-roll endpoints.
	 */
	private static final String C = "/api/studentcallroll";

	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void callsTheRollOfASessionAndKeepsAbsences() throws Exception {
		School s = School.create(admin(), departments, bases);
		long subject = AcademicData.subject(admin(), 3);
		long program = CoursesData.programme(admin(), s, subject);
		long st1 = CoursesData.student(admin(), s, program, unique("SV")), st2 = CoursesData.student(admin(), s, program, unique("SV"));
		Term t = Term.create(admin());
		int h = CoursesData.courseHour(admin());
		// A course subject in the term's semester for the fixture subject, with h passed as both
		// of its course hours.
		long cs = CoursesData.courseSubject(admin(), CoursesData.semesterSubject(admin(), t.semester, subject, null), unique("CS"), 30, 2, h, h);
		api(HttpMethod.POST, "/api/StudentCourseSubject/" + st1 + "/" + cs, null);
		api(HttpMethod.POST, "/api/StudentCourseSubject/" + st2 + "/" + cs, null);
		// Generates the semester's timetable details, which gives the course subject the timetable
		// read next.
		api(HttpMethod.GET, "/api/timetabledetail/createTimeTableDetailBySemesterId/" + t.semester, null);
		long lesson = api(HttpMethod.GET, "/api/coursesubject/" + cs, null).get("timetables").get(0).get("id").asLong();
		// Lists the sessions of that timetable for weeks 1 to 10 on week index 2. The first
		// session is the one taken.
		long session = api(HttpMethod.POST, "/api/timetabledetail/viewListTimeTableDetail/" + cs, Collections.singletonList(map("id", lesson,
				"fromWeek", 1, "toWeek", 10, "weekIndex", 2))).get(0).get("id").asLong();

		JsonNode roll = api(HttpMethod.GET, C + "/getStudentCourseSubjectCallRoll/" + cs + "/" + session, null);
		assertEquals(2, roll.size());
		// Before any record is saved, the two students' statuses add up to 0.
		assertEquals(0, roll.get(0).get("status").asInt() + roll.get(1).get("status").asInt());
		// Id 0 in the path creates a record: 2 absences over 2 hours with a note.
		JsonNode absent = api(HttpMethod.PUT, C + "/saveOrUpdate/0", map("student", map("id", st1), "timeTableDetail", map("id", session),
				"status", 1, "numberAbsences", 2, "numberHours", 2, "note", "late"));
		long id = absent.get("id").asLong();
		assertEquals(session, absent.get("timeTableDetail").get("id").asLong());
		for (JsonNode r : api(HttpMethod.GET, C + "/getStudentCourseSubjectCallRoll/" + cs + "/" + session, null)) {
			boolean first = r.get("student").get("id").asLong() == st1;
			// After saving, st1's row shows status -1 and carries the saved record, while st2
			// stays at 0 with none.
			assertEquals(first ? -1 : 0, r.get("status").asInt());
			assertEquals(first, r.get("studentCallRoll").isObject());
		}
		// Sending only the note changes it, and numberAbsences stays at 2.
		JsonNode changed = api(HttpMethod.PUT, C + "/saveOrUpdate/" + id, map("note", "absent"));
		assertEquals("absent", changed.get("note").asText());
		assertEquals(2, changed.get("numberAbsences").asInt());
		// st2 gets a record, so once st1's is deleted only st2's remains.
		api(HttpMethod.PUT, C + "/saveOrUpdate/0", map("student", map("id", st2), "timeTableDetail", map("id", session), "status", 1));
		assertTrue(api(HttpMethod.DELETE, C + "/" + id, null).asBoolean());
		// A second delete of the same id returns false.
		assertFalse(api(HttpMethod.DELETE, C + "/" + id, null).asBoolean());
		roll = api(HttpMethod.GET, C + "/getStudentCourseSubjectCallRoll/" + cs + "/" + session, null);
		// Both students stay on the roll after the delete, and only st2 still carries a record.
		assertEquals(2, roll.size());
		for (JsonNode r : roll) {
			assertEquals(r.get("student").get("id").asLong() == st2, r.get("studentCallRoll").isObject());
		}
	}
}
