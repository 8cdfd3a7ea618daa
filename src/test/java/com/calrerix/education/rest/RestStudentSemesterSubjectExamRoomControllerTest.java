/*
 * Tests placing students in exam rooms. It puts one student in a room with save and two more with
 * savelist, moves two to a second room, deletes one placement, and then clears both rooms for the
 * exam. The exam's student list reports isArrangedRoom for each entry so the placements can be
 * checked. The second test checks that the exempt-student mark search covers only the signed-in
 * user's training bases, swapping the admin's bases and restoring them in a finally block.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
		// A course of three students with one exam and two fresh rooms, a and b.
		ExamsData.Course c = ExamsData.Course.create(admin(), StudentsData.School.create(admin(), departments, bases), 3);
		long exam = c.exam(admin());
		long a = c.examRoom(admin(), exam, ExamsData.room(rooms)), b = c.examRoom(admin(), exam, ExamsData.room(rooms));
		JsonNode entries = api(HttpMethod.GET, "/api/semestersubjectexam/liststudentbysemestersubjectexamid/" + exam, null);
		// Stays 0 when the first student has no entry in the exam list.
		long entry0 = 0;
		for (JsonNode e : entries) {
			if (e.get("student").get("id").asLong() == c.students[0]) {
				entry0 = e.get("id").asLong();
			}
		}

		// studentExamId ties the placement to the exam entry found above, so only that entry shows
		// isArrangedRoom true.
		api(HttpMethod.POST, E + "/save", map("student", map("id", c.students[0]), "examRoom", map("id", a), "examCode", "A1",
				"studentExamId", entry0, "studentCourseSubject", map("id", c.registrations[0])));
		for (JsonNode e : api(HttpMethod.GET, "/api/semestersubjectexam/liststudentbysemestersubjectexamid/" + exam, null)) {
			assertEquals(e.get("id").asLong() == entry0, e.get("isArrangedRoom").asBoolean());
		}
		// Places the other two students in room a, bringing it to three.
		api(HttpMethod.POST, E + "/savelist", Arrays.asList(map("student", map("id", c.students[1]), "examRoom", map("id", a), "examCode", "A2"),
				map("student", map("id", c.students[2]), "examRoom", map("id", a), "examCode", "A3")));
		JsonNode inA = api(HttpMethod.GET, "/api/semestersubjectexamroom/" + a, null).get("studentList");
		assertEquals(3, inA.size());

		long[] moved = new long[2];
		int i = 0;
		// Collects the placement ids, not the student ids, of the two students other than the
		// first; moved has room for exactly two.
		for (JsonNode s : inA) {
			if (s.get("student").get("id").asLong() != c.students[0]) {
				moved[i++] = s.get("id").asLong();
			}
		}
		JsonNode changed = api(HttpMethod.POST, E + "/changeExamRoom/" + b, Arrays.asList(moved[0], moved[1]));
		assertEquals(2, changed.size());
		assertEquals(b, changed.get(0).get("examRoom").get("id").asLong());
		assertEquals(2, api(HttpMethod.GET, "/api/semestersubjectexamroom/" + b, null).get("studentList").size());
		// Moving to a room id that does not exist answers with no body.
		assertNull(call(admin(), HttpMethod.POST, E + "/changeExamRoom/999999", Arrays.asList(moved[0])).getBody());

		// Deleting one placement leaves room b with one student.
		call(admin(), HttpMethod.DELETE, E + "/deletebyid/" + moved[0], null);
		assertEquals(1, api(HttpMethod.GET, "/api/semestersubjectexamroom/" + b, null).get("studentList").size());
		// Clearing by exam id empties both rooms and resets every entry's isArrangedRoom flag.
		call(admin(), HttpMethod.DELETE, E + "/delete/semestersubject/" + exam, null);
		assertEquals(0, api(HttpMethod.GET, "/api/semestersubjectexamroom/" + a, null).get("studentList").size());
		assertEquals(0, api(HttpMethod.GET, "/api/semestersubjectexamroom/" + b, null).get("studentList").size());
		for (JsonNode e : api(HttpMethod.GET, "/api/semestersubjectexam/liststudentbysemestersubjectexamid/" + exam, null)) {
			assertTrue(!e.get("isArrangedRoom").asBoolean());
		}
	}
	@Test
	public void findsExemptStudentsOnlyInTheSignedInUsersTrainingBases() throws Exception {
		StudentsData.School school = StudentsData.School.create(admin(), departments, bases);
		ExamsData.Course c = ExamsData.Course.create(admin(), school, 1);
		long room = c.examRoom(admin(), c.exam(admin()), ExamsData.room(rooms));
		// Places the first student in the room flagged as exempt, which the mark search then finds
		// by isExempt.
		api(HttpMethod.POST, "/api/semestersubjectexamroom/addListStudentToExamRoom/" + room, Arrays.asList(map("id", c.students[0], "isExempt", true)));
		Map<String, Object> search = map("isExempt", true, "semesterId", c.semester, "subjectId", c.subject, "trainingBaseId", school.trainingBase);
		String url = "/api/studentsubjectmark/calculate/studentNameCode";
		assertEquals(1, api(HttpMethod.POST, url, search).get("listStudentMark").size());

		List<Object> all = new ArrayList<Object>(), others = new ArrayList<Object>();
		// Keeps every base of the admin in all, and every base except the school's in others; a
		// new base is added to others as well.
		for (JsonNode b : api(HttpMethod.GET, "/api/user_trainning_base/get_trainingbase_by_username/admin", null)) {
			all.add(map("id", b.get("id").asLong()));
			if (b.get("id").asLong() != school.trainingBase) {
				others.add(map("id", b.get("id").asLong()));
			}
		}
		others.add(map("id", StudentsData.trainingBase(bases)));
		// Replaces the training bases of user id 1 with others, which leaves out the school's
		// base.
		api(HttpMethod.POST, "/api/user_trainning_base/save/1", others);
		try {
			// Without the school's base the same search finds no exempt student.
			assertEquals(0, api(HttpMethod.POST, url, search).get("listStudentMark").size());
		} finally {
			// Restores the original bases even if the assertion fails, so later tests see the
			// admin's full base list.
			api(HttpMethod.POST, "/api/user_trainning_base/save/1", all);
		}
	}
}
