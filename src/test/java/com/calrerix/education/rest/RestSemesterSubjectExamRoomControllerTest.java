/*
 * Integration tests for the exam-room endpoints: seating students in rooms of an exam, their exam
 * codes, paging, status changes, removal and deletion. The first test seats three students of one
 * course across two rooms and follows them through listing, a student's own view, status updates
 * and removal. The second seats a student who has no registration in the course, then takes him
 * out again.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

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

public class RestSemesterSubjectExamRoomControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;
	@Autowired
	RoomRepository rooms;

	/**
	 * Base path of every exam-room call in this class.
	 */
	private static final String E = "/api/semestersubjectexamroom";

	@Test
	public void seatsStudentsInExamRoomsWithExamCodes() throws Exception {
		StudentsData.School school = StudentsData.School.create(admin(), departments, bases);
		ExamsData.Course c = ExamsData.Course.create(admin(), school, 3);
		long exam = c.exam(admin());
		// Two rooms of the same exam. Exam codes and student lists are checked across both of
		// them.
		long a = c.examRoom(admin(), exam, ExamsData.room(rooms)), b = c.examRoom(admin(), exam, ExamsData.room(rooms));

		// Seats the course's students at indexes 0 and 1 in room a. The lookups below show that
		// they get codes 1 and 2.
		c.seat(admin(), a, 0, 1);
		JsonNode third = api(HttpMethod.POST, E + "/" + b, map("id", c.students[2]));
		// Exam codes run on across the rooms of one exam. The third student gets 3 although he is
		// the first seated in room b.
		assertEquals("3", third.get("examCode").asText());
		assertEquals(c.registrations[2], third.get("studentCourseSubject").get("id").asLong());
		// seated again in the same room: the same row; asked for another room of the exam: not moved
		assertEquals(third.get("id"), api(HttpMethod.POST, E + "/" + b, map("id", c.students[2])).get("id"));
		// Student 0 already sits in room a, so the batch seat returns no new rows for room b.
		assertEquals(0, api(HttpMethod.POST, E + "/saveListStudentToExamRoom/" + b, Collections.singletonList(map("id", c.students[0]))).size());

		// Maps student id to exam code, because the room's list order is not fixed.
		Map<Long, String> codes = new HashMap<Long, String>();
		for (JsonNode s : api(HttpMethod.GET, E + "/" + a, null).get("studentList")) {
			codes.put(s.get("student").get("id").asLong(), s.get("examCode").asText());
		}
		assertEquals("1", codes.get(c.students[0]));
		assertEquals("2", codes.get(c.students[1]));
		JsonNode paged = api(HttpMethod.GET, E + "/" + a + "/1/1", null);
		// With page 1 of size 1, numberStudent still counts both seated students, while
		// studentList holds one.
		assertEquals(2, paged.get("numberStudent").asInt());
		assertEquals(1, paged.get("studentList").size());
		// Given room a, this still lists all 3 students seated for the exam, both rooms included.
		assertEquals(3, api(HttpMethod.GET, E + "/listAllStudentByExam/" + a, null).size());
		assertEquals(2, api(HttpMethod.POST, E + "/semesterSubjectExamRoomList/1/10", map("semesterSubjectExamId", exam)).get("totalElements").asInt());
		assertEquals(3, api(HttpMethod.POST, E + "/searchStudentSemesterSubjectExamRoom", map("semesterId", c.semester, "subjectId", c.subject)).size());

		// a student sees his own rooms only
		school.accounts(admin());
		JsonNode own = api(as(c.studentCodes[2], c.studentCodes[2]), HttpMethod.GET, E + "/getListRoomByStudentByLoginUser/" + c.semester + "/0/1", null);
		assertEquals(1, own.size());
		assertEquals(b, own.get(0).get("examRoom").get("id").asLong());

		// a student barred from the exam no longer counts in the room
		api(HttpMethod.POST, E + "/updateStatus/" + a, Arrays.asList(map("student", map("id", c.students[0]), "status", 0),
				map("student", map("id", c.students[1]), "status", -1)));
		assertEquals(1, api(HttpMethod.GET, E + "/" + a, null).get("numberStudent").asInt());

		// Deleting by room and student id returns the room with student 0 left.
		assertEquals(1, api(HttpMethod.DELETE, E + "/" + a + "/" + c.students[1], null).get("studentList").size());
		assertEquals(1, api(HttpMethod.GET, E + "/findByPageStudentExamRoom/" + a + "/1/10", null).get("totalElements").asInt());
		// removeStudent takes the seat row's id from the earlier post, not a student id, and
		// empties room b.
		assertEquals(0, api(HttpMethod.DELETE, E + "/removeStudent/" + third.get("id").asLong(), null).get("studentList").size());
		assertEquals(b, api(HttpMethod.DELETE, E + "/" + b, null).get("id").asLong());
		// Only room a is still listed for the exam.
		assertEquals(1, api(HttpMethod.GET, E + "/getlistbyexamid/" + exam, null).size());
	}

	@Test
	public void takesOutAStudentSeatedWithoutARegistration() throws Exception {
		StudentsData.School school = StudentsData.School.create(admin(), departments, bases);
		ExamsData.Course c = ExamsData.Course.create(admin(), school, 1);
		long room = c.examRoom(admin(), c.exam(admin()), ExamsData.room(rooms));
		// A student of the same school who is not registered in the course.
		long other = school.student(admin(), unique("SV"), "Other").get("id").asLong();
		// The post seats him even without a registration.
		api(HttpMethod.POST, E + "/" + room, map("id", other));
		// Deleting by room and student id still takes him out, leaving the room empty.
		assertEquals(0, api(HttpMethod.DELETE, E + "/" + room + "/" + other, null).get("studentList").size());
	}
}
