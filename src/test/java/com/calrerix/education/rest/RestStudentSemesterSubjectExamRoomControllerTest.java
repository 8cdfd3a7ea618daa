package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.RoomRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.ExamsData;
import com.calrerix.education.fixtures.StudentsData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentSemesterSubjectExamRoomControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;
	@Autowired
	RoomRepository rooms;

	private static final String E = "/api/studentsemestersubjectexamroom";

	@Test
	public void assignsMovesAndClearsStudentsOfExamRooms() throws Exception {
		// A course with three registered students.
		ExamsData.Course c = ExamsData.Course.create(admin(), StudentsData.School.create(admin(), departments, bases), 3);
		long exam = c.exam(admin());
		long a = c.examRoom(admin(), exam, ExamsData.room(rooms)), b = c.examRoom(admin(), exam, ExamsData.room(rooms));
		JsonNode entries = api(HttpMethod.GET, "/api/semestersubjectexam/liststudentbysemestersubjectexamid/" + exam, null);
		// Stays 0 if the first student is not among the exam's entries.
		long entry0 = 0;
		for (JsonNode e : entries) {
			if (e.get("student").get("id").asLong() == c.students[0]) {
				entry0 = e.get("id").asLong();
			}
		}

		// Only this save names the exam entry through studentExamId, so only that entry becomes
		// arranged.
		api(HttpMethod.POST, E + "/save", map("student", map("id", c.students[0]), "examRoom", map("id", a), "examCode", "A1",
				"studentExamId", entry0, "studentCourseSubject", map("id", c.registrations[0])));
		for (JsonNode e : api(HttpMethod.GET, "/api/semestersubjectexam/liststudentbysemestersubjectexamid/" + exam, null)) {
			assertEquals(e.get("id").asLong() == entry0, e.get("isArrangedRoom").asBoolean());
		}
		// Saved without studentExamId. Room a then holds all three students.
		api(HttpMethod.POST, E + "/savelist", Arrays.asList(map("student", map("id", c.students[1]), "examRoom", map("id", a), "examCode", "A2"),
				map("student", map("id", c.students[2]), "examRoom", map("id", a), "examCode", "A3")));
		JsonNode inA = api(HttpMethod.GET, "/api/semestersubjectexamroom/" + a, null).get("studentList");
		assertEquals(3, inA.size());

		// Sized for exactly the two students besides the first; a third match would overflow it.
		long[] moved = new long[2];
		int i = 0;
		for (JsonNode s : inA) {
			if (s.get("student").get("id").asLong() != c.students[0]) {
				moved[i++] = s.get("id").asLong();
			}
		}
		JsonNode changed = api(HttpMethod.POST, E + "/changeExamRoom/" + b, Arrays.asList(moved[0], moved[1]));
		assertEquals(2, changed.size());
		assertEquals(b, changed.get(0).get("examRoom").get("id").asLong());
		assertEquals(2, api(HttpMethod.GET, "/api/semestersubjectexamroom/" + b, null).get("studentList").size());
		// An unknown target room gives an empty body.
		assertNull(call(admin(), HttpMethod.POST, E + "/changeExamRoom/999999", Arrays.asList(moved[0])).getBody());

		call(admin(), HttpMethod.DELETE, E + "/deletebyid/" + moved[0], null);
		assertEquals(1, api(HttpMethod.GET, "/api/semestersubjectexamroom/" + b, null).get("studentList").size());
		// Clearing the exam empties both rooms and resets every entry's arranged flag.
		call(admin(), HttpMethod.DELETE, E + "/delete/semestersubject/" + exam, null);
		assertEquals(0, api(HttpMethod.GET, "/api/semestersubjectexamroom/" + a, null).get("studentList").size());
		assertEquals(0, api(HttpMethod.GET, "/api/semestersubjectexamroom/" + b, null).get("studentList").size());
		for (JsonNode e : api(HttpMethod.GET, "/api/semestersubjectexam/liststudentbysemestersubjectexamid/" + exam, null)) {
			assertTrue(!e.get("isArrangedRoom").asBoolean());
		}
	}
}
