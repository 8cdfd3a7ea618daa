/*
 * Tests exam mark saving and its effect on subject marks through the studentmark endpoints on a
 * Marked fixture. Marks are saved per exam and course subject, then listed, locked, deleted and
 * checked for existence. A course subject's formula sets the coefficients used when subject marks
 * are calculated. Other tests check that one failed recalculation doesn't stop the next, that the
 * report shows each mark once, and that exam room saving works with an exam status that has no
 * mark.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.RoomRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.ExamsData;
import com.calrerix.education.fixtures.ResultsData;
import com.calrerix.education.fixtures.StudentsData;
import com.calrerix.education.fixtures.ResultsData.Marked;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentMarkControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;
	@Autowired
	RoomRepository rooms;

	@Test
	public void savesListsLocksAndRemovesExamMarks() throws Exception {
		Marked m = Marked.create(admin(), departments, bases);
		// The exam path is the subject exam id then the course subject id; here the first
		// subject's second exam.
		String exam = m.exams[0][1] + "/" + m.courseSubjects[0];
		JsonNode list = api(HttpMethod.GET, "/api/studentmark/list/exam/" + exam + "/0", null);
		assertEquals(3, list.size());
		long[] ids = new long[3];
		for (JsonNode row : list) {
			// Rows come back in no checked order, so each is mapped back to its fixture index
			// through the student code.
			int s = Arrays.asList(m.codes).indexOf(row.get("student").get("studentCode").asText());
			assertEquals(ResultsData.MARKS[s][0][1], row.get("mark").asDouble(), 0);
			// Without a course subject formula the listed coefficient is the exam's own, 0.7.
			assertEquals(0.7, row.get("coeffiecient").asDouble(), 0);
			ids[s] = row.get("id").asLong();
		}

		// a locked mark keeps its value when the exam's marks are saved again
		assertTrue(api(HttpMethod.GET, "/api/studentmark/updateLock/" + ids[0] + "/true", null).get("isLock").asBoolean());
		// The resave sets mark 1 for all three students; the count returned is 3 even though the
		// locked mark stays at 8.0.
		List<Object> again = new ArrayList<Object>();
		for (int s = 0; s < 3; s++) {
			again.add(map("student", ref(m.students[s]), "mark", 1, "studentCourseSubject", ref(m.registrations[0][s])));
		}
		assertEquals(3, api(HttpMethod.POST, "/api/studentmark/exam/" + exam, again).asInt());
		assertEquals(8.0, api(HttpMethod.GET, "/api/studentmark/get_by_id/" + ids[0], null).get("mark").asDouble(), 0);
		assertEquals(1.0, api(HttpMethod.GET, "/api/studentmark/get_by_id/" + ids[1], null).get("mark").asDouble(), 0);

		// the course subject's formula overrides the exam's coefficient; the subject mark follows it
		api(HttpMethod.POST, "/api/coursesubjectsubjectexamformula/saveList/" + m.courseSubjects[1], Arrays.asList(
				map("code", "KT", "coffi", 40, "subjectExam", ref(m.exams[1][0])), map("code", "THI", "coffi", 60, "subjectExam", ref(m.exams[1][1]))));
		api(HttpMethod.POST, "/api/studentmark/exam/" + m.exams[1][0] + "/" + m.courseSubjects[1], Collections.singletonList(
				map("student", ref(m.students[0]), "mark", 5, "studentCourseSubject", ref(m.registrations[1][0]))));
		// The listed coefficient of the first exam of the second subject is now 0.4, the formula's
		// 40 out of 100.
		assertEquals(0.4, api(HttpMethod.GET, "/api/studentmark/list/exam/" + m.exams[1][0] + "/" + m.courseSubjects[1] + "/1", null)
				.get(0).get("coeffiecient").asDouble(), 0);
		JsonNode calculated = api(HttpMethod.GET, "/api/studentsubjectmark/calculate/student/" + m.courseSubjects[1], null).get("listStudentMark");
		for (JsonNode student : calculated) {
			if (student.get("studentCode").asText().equals(m.codes[0])) {
				assertEquals(6.9, student.get("marks").get(0).get("mark").asDouble(), 0); // 0.4 * 5 + 0.7 * 7: the exam mark keeps its 0.7
			}
		}

		// Saving with course subject id 0 returns -1.
		assertEquals(-1, api(HttpMethod.POST, "/api/studentmark/exam/" + m.exams[0][0] + "/0", again).asInt());
		assertTrue(api(HttpMethod.GET, "/api/studentmark/checkExitStudentMarkBySubjectExamId/" + m.exams[0][0], null).asBoolean());
		// Subject exam id 0 has no marks.
		assertFalse(api(HttpMethod.GET, "/api/studentmark/checkExitStudentMarkBySubjectExamId/0", null).asBoolean());

		// Deleting a mark returns it; the student is still listed afterwards, and only that
		// student's mark is null.
		assertEquals(ids[2], api(HttpMethod.DELETE, "/api/studentmark/" + ids[2], null).get("id").asLong());
		for (JsonNode row : api(HttpMethod.GET, "/api/studentmark/list/exam/" + exam + "/1", null)) {
			assertEquals(row.get("student").get("id").asLong() == m.students[2], row.get("mark").isNull());
		}
	}

	@Test
	public void recalculatesTheNextSubjectMarkWhenOneRecalculationFails() throws Exception {
		Marked m = Marked.create(admin(), departments, bases);
		// a third round without a second fails the first student's recalculation
		api(HttpMethod.POST, "/api/studentmark/exam/" + m.exams[0][1] + "/" + m.courseSubjects[0], Arrays.asList(
				map("student", ref(m.students[0]), "mark", 9, "examRound", 3, "studentCourseSubject", ref(m.registrations[0][0])),
				map("student", ref(m.students[1]), "mark", 10, "studentCourseSubject", ref(m.registrations[0][1]))));
		double mark = 0;
		// The recalculation is awaited by polling, up to 50 times 200 ms (about 10 s), until the
		// second student's subject mark reaches 8.5.
		for (int i = 0; i < 50 && Math.abs(mark - 8.5) > 0.001; i++) {
			Thread.sleep(200);
			mark = api(HttpMethod.GET, "/api/studentsubjectmark/getListMark/" + m.students[1] + "/" + m.subjects[0], null).get(0).get("mark").asDouble();
		}
		assertEquals(8.5, mark, 0.001); // 0.3 * 5 + 0.7 * 10
	}

	@Test
	public void reportsEachMarkOnceWithoutASemesterFilter() throws Exception {
		Marked m = Marked.create(admin(), departments, bases);
		// two exams of each of the two subjects
		JsonNode page = api(HttpMethod.POST, "/api/studentmark/report_student_mark/1/10", map("textSearch", m.codes[0]));
		assertEquals(4, page.get("totalElements").asInt());
		assertEquals(4, page.get("content").size());
	}

	@Test
	public void savesExamRoomMarksWhoseExamStatusHasNoMark() throws Exception {
		// A single-student exam course whose student is seated in a new exam room for a new
		// subject exam.
		ExamsData.Course c = ExamsData.Course.create(admin(), StudentsData.School.create(admin(), departments, bases), 1);
		long room = c.examRoom(admin(), c.exam(admin()), ExamsData.room(rooms));
		c.seat(admin(), room, 0);
		long subjectExam = api(HttpMethod.POST, "/api/subjectexam/create", map("code", "THI", "name", "Exam", "coefficient", 1,
				"subject", ref(c.subject))).get("id").asLong();
		// The exam status has a note but no mark field; the saved mark still takes the 8 sent as
		// originalMark.
		JsonNode saved = api(HttpMethod.POST, "/api/studentmark/list/examRoom/" + room + "/" + subjectExam, Collections.singletonList(
				map("student", ref(c.students[0]), "originalMark", 8, "studentExamRoom", map("examStatus", map("note", "X")))));
		assertEquals(8.0, saved.get(0).get("mark").asDouble(), 0);
	}
}
