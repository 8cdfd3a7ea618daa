/*
 * Covers the course-subject API in two tests. The first builds course subjects for one semester
 * subject and follows code generation, update, a split into child course subjects and back, and a
 * schedule shift. It goes on to bulk status, size and fee updates and ends with deletes. The
 * second gives two students a programme of two subjects in a term that also has a third subject
 * outside the programme. One student registers for one course subject, and the test checks that
 * student's view, that another student's view is closed to them, and a teacher's summed volume.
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
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.CoursesData;
import com.calrerix.education.fixtures.CoursesData.Term;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestCourseSubjectControllerTest extends ApiTestBase {
	private static final String CS = "/api/coursesubject";

	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void createsFindsChangesSplitsShiftsAndRemovesCourseSubjects() throws Exception {
		Term t = Term.create(admin());
		long subject = AcademicData.subject(admin(), 3);
		long ss = CoursesData.semesterSubject(admin(), t.semester, subject, t.registerPeriod);
		// The two course hours go into the first course subject's timetable, whose start is read
		// back below as the name of h1.
		int h1 = CoursesData.courseHour(admin()), h2 = CoursesData.courseHour(admin());

		JsonNode generated = api(HttpMethod.POST, CS + "/autoGenerateCode", map("semesterSubject", map("id", ss)));
		// The generated code starts with the semester code and an underscore and ends in _1 while
		// the semester subject has no course subjects.
		assertTrue(generated.get("code").asText().startsWith(t.semesterCode + "_"));
		assertTrue(generated.get("code").asText().endsWith("_1"));
		long first = CoursesData.courseSubject(admin(), ss, generated.get("code").asText(), 40, 3, h1, h2);
		long second = CoursesData.courseSubject(admin(), ss, unique("CS"), 30, 0, 0, 0);
		// With two course subjects stored, the next generated code ends in _3.
		assertTrue(api(HttpMethod.POST, CS + "/autoGenerateCode", map("semesterSubject", map("id", ss))).get("code").asText().endsWith("_3"));

		JsonNode one = api(HttpMethod.GET, CS + "/" + first, null);
		assertEquals("Hour " + h1, one.get("timetables").get(0).get("start").asText());
		// The update sends no timetables, and the one timetable stays as it was.
		api(HttpMethod.PUT, CS + "/" + first, map("displayName", "Morning class", "startDate", "2030-01-07"));
		one = api(HttpMethod.GET, CS + "/" + first, null);
		assertEquals("Morning class", one.get("displayName").asText());
		assertEquals(1, one.get("timetables").size());
		assertEquals(2, api(HttpMethod.GET, CS + "/" + t.semester + "/" + subject + "/1/10", null).get("totalElements").asInt());
		assertEquals(2, api(HttpMethod.GET, CS + "/parent/" + ss, null).size());

		// The first course subject is split into two children of at most 20 students each; type 2
		// is sent again when the split is removed.
		JsonNode split = api(HttpMethod.POST, CS + "/create_special_course_subject", map("courseSubjectIds", Collections.singletonList(first),
				"courseSubjectType", 2, "numberCourseSubject", 2, "maxStudent", 20));
		assertEquals(2, split.get(0).get("children").size());
		JsonNode tree = api(HttpMethod.GET, CS + "/tree/" + t.semester + "/" + subject + "/1/10", null);
		// Children are not counted as roots: the tree page still has two entries, and only the
		// first has children.
		assertEquals(2, tree.get("totalElements").asInt());
		for (JsonNode root : tree.get("content")) {
			assertEquals(root.get("id").asLong() == first ? 2 : 0, root.get("children").size());
		}
		// This list holds all four: the two roots and the two children.
		assertEquals(4, api(HttpMethod.GET, CS + "/getbysemestersubject/" + ss, null).size());
		assertEquals(2, api(HttpMethod.POST, CS + "/tree_none_child", map("semesterSubjectId", ss)).size());
		// Removing the split leaves the first course subject with no children.
		assertEquals(0, api(HttpMethod.POST, CS + "/remove_special_course_subject", map("courseSubjectIds", Collections.singletonList(first),
				"courseSubjectType", 2)).get(0).get("children").size());

		// The start moves from 2030-01-07, set by the update above, to 2030-01-21, fourteen days
		// later, and the timetable's first week reads 3.
		JsonNode shifted = api(HttpMethod.POST, CS + "/adjustTheSchedule/" + first + "/2/1", null);
		assertTrue(shifted.get("startDate").asText().startsWith("2030-01-21"));
		assertEquals(3, shifted.get("timetables").get(0).get("fromWeek").asInt());

		assertTrue(api(HttpMethod.PUT, CS + "/updateListStatus/1", Arrays.asList(first, second)).asBoolean());
		assertTrue(api(HttpMethod.PUT, CS + "/updateListMaxStudent/35", Collections.singletonList(second)).asBoolean());
		// An empty id list updates nothing and answers false.
		assertFalse(api(HttpMethod.PUT, CS + "/updateListMaxStudent/35", Collections.emptyList()).asBoolean());
		// Of the two with status 1, only the second is expected to match the filter CS, its code
		// having come from unique with that prefix.
		JsonNode page = api(HttpMethod.POST, CS + "/findBypageCourseSubject/1/10", map("semesterSubjectId", ss, "status", 1, "nameCode", "CS"));
		assertEquals(1, page.get("totalElements").asInt());
		assertEquals(35, page.get("content").get(0).get("maxStudent").asInt());
		// The coefficient and fee are set on both course subjects of the semester subject, and the
		// answer is that count.
		assertEquals(2, api(HttpMethod.POST, CS + "/savelistTuitionCoefficientAndFeeCreditBySearch", map("semesterSubjectId", ss,
				"tuitionCoefficient", 1.5, "feePerCredit", 250000.0)).asInt());
		assertEquals(250000.0, api(HttpMethod.GET, CS + "/" + second, null).get("feePerCredit").asDouble(), 0.1);
		assertEquals(2, api(HttpMethod.POST, CS + "/getPageReport/1/10", map("semesterSubjectId", ss)).get("totalElements").asInt());

		// A third course subject with a timetable is made only to be deleted.
		long third = CoursesData.courseSubject(admin(), ss, unique("CS"), 30, 3, h1, h2);
		JsonNode removed = api(HttpMethod.DELETE, CS + "/" + third, null);
		assertEquals(third, removed.get("id").asLong());
		// The deleted course subject comes back with its timetables, and those no longer point
		// back to it.
		assertFalse(removed.get("timetables").get(0).has("courseSubject"));
		assertEquals(second, api(HttpMethod.DELETE, CS + "/" + second, null).get("id").asLong());
		// Reading a deleted course subject gives no body.
		assertNull(call(admin(), HttpMethod.GET, CS + "/" + second, null).getBody());
	}

	@Test
	public void showsStudentsTheirProgrammesCourseSubjectsAndTeachersTheirVolume() throws Exception {
		School s = School.create(admin(), departments, bases);
		long subjectA = AcademicData.subject(admin(), 3), subjectB = AcademicData.subject(admin(), 2), other = AcademicData.subject(admin(), 4);
		long program = CoursesData.programme(admin(), s, subjectA, subjectB);
		// The student codes serve below as both username and password once s.accounts has run.
		String code1 = unique("SV"), code2 = unique("SV");
		long st1 = CoursesData.student(admin(), s, program, code1), st2 = CoursesData.student(admin(), s, program, code2);
		s.accounts(admin());
		Term t = Term.create(admin());
		long ssA = CoursesData.semesterSubject(admin(), t.semester, subjectA, t.registerPeriod);
		long ssB = CoursesData.semesterSubject(admin(), t.semester, subjectB, t.registerPeriod);
		long ssOther = CoursesData.semesterSubject(admin(), t.semester, other, t.registerPeriod);
		long a1 = CoursesData.courseSubject(admin(), ssA, unique("A"), 30, 0, 0, 0);
		long b1 = CoursesData.courseSubject(admin(), ssB, unique("B"), 30, 0, 0, 0);
		// The third subject is outside the programme and must stay out of the student's view.
		CoursesData.courseSubject(admin(), ssOther, unique("O"), 30, 0, 0, 0);
		// st1 registers for b1 only.
		api(HttpMethod.POST, "/api/StudentCourseSubject/" + st1 + "/" + b1, null);

		JsonNode view = api(as(code1, code1), HttpMethod.GET, CS + "/simpleview/period/" + t.registerPeriod + "/" + st1 + "/0", null);
		assertTrue(view.get("isInRegisterTime").asBoolean());
		assertEquals(2, view.get("subjects").size());
		// With only b1 registered, totalCredit is expected to be 2.
		assertEquals(2, view.get("totalCredit").asInt());
		for (JsonNode subject : view.get("subjects")) {
			long expected = subject.get("semesterSubjectId").asLong() == ssB ? b1 : a1;
			assertEquals(expected, subject.get("courseSubjects").get(0).get("id").asLong());
			// Only the subject of the registered course subject lists one registered id.
			assertEquals(subject.get("semesterSubjectId").asLong() == ssB, subject.get("registeredCourseSubjectIds").size() == 1);
		}
		assertEquals(2, api(as(code1, code1), HttpMethod.GET, CS + "/simple/" + t.semester + "/" + st1, null).size());
		assertEquals(2, api(as(code1, code1), HttpMethod.GET, CS + "/getBySemesterId/" + t.semester, null).size());
		assertEquals(b1, api(HttpMethod.GET, CS + "/getcoursesubjectbystudent/" + st1 + "/" + ssB, null).get("registeredCourseSubjectIds")
				.get(0).asLong());
		// A student asking for another student's course subjects gets no body.
		assertNull(call(as(code1, code1), HttpMethod.GET, CS + "/simple/" + t.semester + "/" + st2, null).getBody());

		long teacher = api(HttpMethod.POST, "/api/staff/ext", map("staffCode", unique("GV"), "displayName", "Teacher")).get("id").asLong();
		// Both course subjects get the same teacher, with 30 and 15 hours.
		api(HttpMethod.PUT, CS + "/" + a1, map("teacher", map("id", teacher), "numberHours", 30.0));
		api(HttpMethod.PUT, CS + "/" + b1, map("teacher", map("id", teacher), "numberHours", 15.0));
		// The volume sums both course subjects: 2 course subjects, 30 + 15 = 45 hours, and 1
		// student, st1, from the registration in b1.
		JsonNode volume = api(HttpMethod.GET, CS + "/calculateDetailTeachingVolume/0/" + t.semester + "/" + teacher, null);
		assertEquals(2, volume.get("numberCourseSubject").asInt());
		assertEquals(1, volume.get("numberStudent").asInt());
		assertEquals(45.0, volume.get("numberHours").asDouble(), 0.01);
	}
}
