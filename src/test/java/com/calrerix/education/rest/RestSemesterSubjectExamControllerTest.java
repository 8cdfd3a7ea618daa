/*
 * Tests the exam planning endpoints for a semester subject: creating an exam with classes, rooms,
 * dates and students, adding and removing each part, reading summaries, and generating the rooms
 * of a later round per training base. The exam fixture supplies a semester, subject, exam period,
 * course subjects, students and their registrations on top of a school fixture. Each assertion
 * depends on the counts left by the preceding calls, so the steps run in order.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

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

public class RestSemesterSubjectExamControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;
	@Autowired
	RoomRepository rooms;

	/**
	 * Base path shared by the exam calls in this class.
	 */
	private static final String E = "/api/semestersubjectexam";

	@Test
	public void plansAnExamWithClassesStudentsRoomsAndDates() throws Exception {
		ExamsData.Course c = ExamsData.Course.create(admin(), StudentsData.School.create(admin(), departments, bases), 3);
		// The exam is created with one class, two 90-minute rooms, one date and the first two
		// students.
		JsonNode exam = api(HttpMethod.POST, E + "/createorupdate", map("examRound", 1, "numberRoom", 2, "description", "Final", "semester", map("id", c.semester),
				"subject", map("id", c.subject), "examPeriod", map("id", c.examPeriod),
				"semesterSubjectExamCourseSubjects", Collections.singletonList(map("courseSubject", map("id", c.courseSubjects[0]))),
				"listRoom", Arrays.asList(map("roomCode", "R1", "duration", 90), map("roomCode", "R2", "duration", 90)),
				"examDates", Collections.singletonList(map("date", "2026-01-10")),
				"studentSemesterSubjectExams", Arrays.asList(map("student", map("id", c.students[0])), map("student", map("id", c.students[1])))));
		long id = exam.get("id").asLong();
		JsonNode read = api(HttpMethod.GET, E + "/getbyid/" + id, null);
		assertEquals(2, read.get("listRoom").size());
		assertEquals(1, read.get("examDates").size());
		assertEquals(2, read.get("studentSemesterSubjectExams").size());
		assertEquals(c.subjectCode, read.get("subjectCode").asText());

		// a second class, a third student, and the same student once more (refused: empty body)
		api(HttpMethod.GET, E + "/addsemestersubjectexamcoursesubject/" + id + "/" + c.courseSubjects[1], null);
		// Adding the second class raises the class count to 2.
		assertEquals(2, api(HttpMethod.GET, E + "/listsemestersubjectexamcoursesubject/" + id, null).size());
		api(HttpMethod.GET, E + "/addstudentsemestersubjectexam/" + id + "/" + c.students[2] + "/" + c.registrations[2], null);
		assertNull(call(admin(), HttpMethod.GET, E + "/addstudentsemestersubjectexam/" + id + "/" + c.students[2] + "/" + c.registrations[2], null).getBody());
		// The third student brings the student list and the search total to 3.
		assertEquals(3, api(HttpMethod.GET, E + "/liststudentbysemestersubjectexamid/" + id, null).size());
		assertEquals(3, api(HttpMethod.POST, E + "/searchstudentexam/1/10", map("semesterSubjectExamId", id)).get("totalElements").asInt());
		assertEquals(id, api(HttpMethod.GET, E + "/listsemestersubjectexambyperiod/" + c.examPeriod, null).get(0).get("id").asLong());

		// The summary for round 1 is expected to count the 3 students and the 2 classes.
		JsonNode info = api(HttpMethod.GET, E + "/getSemesterSubjectExamBySemesterSubject/" + c.semesterSubject + "/1", null);
		assertEquals(id, info.get("id").asLong());
		assertEquals(3, info.get("numberEstimateStudent").asInt());
		assertEquals(2, info.get("courseSubjectCount").asInt());
		JsonNode subjects = api(HttpMethod.POST, E + "/getSubjectOrder", map("semesterId", c.semester));
		// The subject label is expected as "Subject", the subject code, " - 3 - " and the code
		// again.
		assertEquals("Subject " + c.subjectCode + " - 3 - " + c.subjectCode, subjects.get(0).get("totalSubjectName").asText());

		// a room added to the exam gets a code numbered per training base
		JsonNode withRoom = api(HttpMethod.POST, E + "/examroom/" + id, map("duration", 60, "room", map("id", ExamsData.room(rooms)),
				"trainingBase", map("id", c.school.trainingBase)));
		// Adding the room raises the room count from 2 to 3.
		assertEquals(3, withRoom.get("numberRoom").asInt());
		long r1 = 0;
		for (JsonNode r : withRoom.get("listRoom")) {
			if (r.get("roomCode").asText().equals("R1")) {
				r1 = r.get("id").asLong();
			} else if (!r.get("roomCode").asText().equals("R2")) {
				// The generated code follows the round-2 example below (subject code, base code,
				// round, room number), so here it ends in round 1, room 1.
				assertTrue(r.get("roomCode").asText(), r.get("roomCode").asText().startsWith(c.subjectCode + "_") && r.get("roomCode").asText().endsWith("_1_1"));
			}
		}
		// Deleting room R1 answers with the exam, which is left with 2 rooms.
		assertEquals(2, api(HttpMethod.DELETE, E + "/deleteRoom/" + r1, null).get("listRoom").size());

		// Removing the third student and the second class both answer true, which returns the exam
		// to 2 students and 1 class.
		assertTrue(api(HttpMethod.DELETE, E + "/deletestudentexam/" + id + "/" + c.students[2] + "/" + c.registrations[2], null).asBoolean());
		assertTrue(api(HttpMethod.DELETE, E + "/deleteexamcoursesubject/" + id + "/" + c.courseSubjects[1], null).asBoolean());
		read = api(HttpMethod.GET, E + "/getbyid/" + id, null);
		assertEquals(2, read.get("studentSemesterSubjectExams").size());
		assertEquals(1, read.get("semesterSubjectExamCourseSubjects").size());

		// After the exam is deleted, a read by id gives a null id.
		assertTrue(api(HttpMethod.DELETE, E + "/deletesemestersubjectexam/" + id, null).asBoolean());
		assertTrue(api(HttpMethod.GET, E + "/getbyid/" + id, null).get("id").isNull());
	}

	@Test
	public void generatesTheRoomsOfANewRoundPerTrainingBase() throws Exception {
		ExamsData.Course c = ExamsData.Course.create(admin(), StudentsData.School.create(admin(), departments, bases), 2);
		// Round 2 is saved with automatic rooms: one training base with code CS and 2 rooms, and
		// an estimate of 9 students sent in the request.
		JsonNode exam = api(HttpMethod.POST, E + "/savewithstudents", map("examRound", 2, "semester", map("id", c.semester), "subject", map("id", c.subject),
				"numberRoom", 2, "numberEstimateStudent", 9, "duration", 45, "autoGeneratedRoom", true,
				"trainingBaseSemesterSubjectExams", Collections.singletonList(map("numberOfExamRoom", 2, "trainingBase",
						map("id", c.school.trainingBase, "code", "CS"))),
				"studentSemesterSubjectExams", Arrays.asList(map("student", map("id", c.students[0])), map("student", map("id", c.students[1])))));
		// The saved estimate is 2, the number of students sent, not the 9 in the request.
		assertEquals(2, exam.get("numberEstimateStudent").asInt());
		assertEquals(2, exam.get("listRoom").size());
		// Each generated room is coded subject code, "_CS_2_" and its number, expects 4 students,
		// and takes the requested 45-minute duration.
		for (JsonNode r : exam.get("listRoom")) {
			String code = r.get("roomCode").asText();
			assertTrue(code, code.equals(c.subjectCode + "_CS_2_1") || code.equals(c.subjectCode + "_CS_2_2"));
			assertEquals(4, r.get("numberExpectedStudent").asInt());
			assertEquals(45, r.get("duration").asInt());
		}
		// Asking for round 2 returns the exam just saved.
		assertEquals(exam.get("id"), api(HttpMethod.GET, E + "/getSemesterSubjectExamNew/" + c.semester + "/" + c.subject + "/0/0/2", null).get("id"));
		// no exam of round 3 yet: an unsaved plan with the registered students as the estimate
		JsonNode plan = api(HttpMethod.GET, E + "/getSemesterSubjectExamNew/" + c.semester + "/" + c.subject + "/0/0/3", null);
		assertTrue(plan.get("id").isNull());
		assertEquals(2, plan.get("numberEstimateStudent").asInt());
		// A search by semester and round returns exams with their rooms filled in.
		assertFalse(api(HttpMethod.POST, E + "/search", map("semesterId", c.semester, "examRound", 2)).get(0).get("listRoom").isNull());
	}
}
