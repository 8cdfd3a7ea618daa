/*
 * Checks how course-subject configs grant or deny course subjects to enrollment classes, and how
 * this shows in what each student is offered. A school provides two classes, each with a student
 * on the same programme. One term has an open course subject and a restricted one that uses
 * configs. Grants and denials are saved by course subject, by tree and as a list, and the offered
 * helper reads each student's offer after every change. autoSetClass and deleting a config are
 * checked along the way.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

public class RestCourseSubjectConfigControllerTest extends ApiTestBase {
	private static final String C = "/api/coursesubjectconfig";

	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void grantsAndDeniesRestrictedCourseSubjectsToClasses() throws Exception {
		School s = School.create(admin(), departments, bases);
		long otherClass = s.enrollmentClass(admin(), unique("C"));
		long subject = AcademicData.subject(admin(), 3);
		long program = CoursesData.programme(admin(), s, subject);
		long st1 = CoursesData.student(admin(), s, program, unique("SV"));
		// The second student goes into the other class, so a grant to the school's class does not
		// reach them.
		long st2 = api(HttpMethod.POST, "/api/student", map("studentCode", unique("SV"), "displayName", "Other", "enrollmentClass",
				map("id", otherClass), "programs", Collections.singletonList(map("program", map("id", program))))).get("id").asLong();
		Term t = Term.create(admin());
		long ss = CoursesData.semesterSubject(admin(), t.semester, subject, t.registerPeriod);
		long open = CoursesData.courseSubject(admin(), ss, unique("OPEN"), 30, 0, 0, 0);
		long restricted = CoursesData.courseSubject(admin(), ss, unique("RESTRICTED"), 30, 0, 0, 0);
		// Marking the restricted course subject as using configs is what lets the grant below
		// limit who is offered it.
		api(HttpMethod.PUT, "/api/coursesubject/" + restricted, map("isUsingConfig", true));

		JsonNode saved = api(HttpMethod.POST, C, map("courseSubject", map("id", restricted), "listCourseSubjectConfigDto",
				Collections.singletonList(map("isGrant", true, "isDenied", false, "configType", 2, "enrollmentClass", map("id", s.enrollmentClass)))));
		long grant = saved.get(0).get("id").asLong();
		JsonNode configs = api(HttpMethod.GET, C + "/listby/" + restricted, null);
		assertEquals(1, configs.size());
		assertEquals(s.enrollmentClass, configs.get(0).get("enrollmentClass").get("id").asLong());
		// st1 is in the granted class and is offered both; st2 is offered only the open one.
		assertEquals(2, offered(t, st1).size());
		assertEquals(Collections.singletonList(open), offered(t, st2));

		// The lookup uses configType 2, the one used above for enrollment classes, and returns one
		// entry per course subject of the subject, neither yet set for the other class.
		JsonNode values = api(HttpMethod.GET, C + "/config_value/" + t.semester + "/0/0/" + subject + "/0/2/" + otherClass, null);
		assertEquals(2, values.size());
		assertTrue(values.get(0).get("isGrant").isNull() && values.get(1).get("isGrant").isNull());
		api(HttpMethod.POST, C + "/save_by_tree/2/" + otherClass, Collections.singletonList(map("courseSubjectId", open, "isGrant", false,
				"isDenied", true)));
		// The denial takes effect only once the open course subject also uses configs, after which
		// st2 is offered nothing.
		api(HttpMethod.PUT, "/api/coursesubject/" + open, map("isUsingConfig", true));
		assertEquals(0, offered(t, st2).size());
		values = api(HttpMethod.POST, C + "/config_value_by_search", map("type", 2, "id", otherClass, "semesterId", t.semester));
		// Of the values for the other class, only the denial saved by tree is set.
		assertEquals(1, count(values, "isDenied"));

		assertEquals(1, api(HttpMethod.GET, "/api/coursesubject/autoSetClass/" + t.semester, null).asInt());
		// After autoSetClass, the restricted course subject is listed for the granted class.
		assertEquals(restricted, api(HttpMethod.GET, "/api/StudentCourseSubject/getcoursesubjectbyenrollmentclass/" + s.enrollmentClass + "/"
				+ t.semester + "/10", null).get(0).get("id").asLong());
		assertTrue(api(HttpMethod.POST, C + "/delete/" + grant, null).asBoolean());
		// An id with no config behind it deletes nothing and answers false.
		assertFalse(api(HttpMethod.POST, C + "/delete/" + grant * 1000, null).asBoolean());
		assertEquals(0, api(HttpMethod.GET, C + "/listby/" + restricted, null).size());
		// With its grant gone, and the open course subject now using configs with no grant for
		// st1's class, st1 is offered nothing.
		assertEquals(0, offered(t, st1).size());
		api(HttpMethod.POST, C + "/saveList", Collections.singletonList(map("courseSubject", map("id", restricted), "enrollmentClass",
				map("id", s.enrollmentClass), "isGrant", true, "isDenied", false)));
		// saveList restores the grant, and only the restricted course subject comes back to st1.
		assertEquals(Collections.singletonList(restricted), offered(t, st1));
	}

	/** The course subjects offered to the student in the term's register period. */
	private List<Long> offered(Term t, long student) throws Exception {
		// Ids are collected subject by subject in the order of the answer, which the comparisons
		// against one-element lists rely on.
		List<Long> ret = new ArrayList<Long>();
		for (JsonNode subject : api(HttpMethod.GET, "/api/coursesubject/simpleview/period/" + t.registerPeriod + "/" + student + "/0", null)
				.get("subjects")) {
			for (JsonNode cs : subject.get("courseSubjects")) {
				ret.add(cs.get("id").asLong());
			}
		}
		return ret;
	}

	/**
	 * Counts the entries whose given flag reads true.
	 */
	private static int count(JsonNode values, String flag) {
		int ret = 0;
		for (JsonNode v : values) {
			ret += v.get(flag).asBoolean() ? 1 : 0;
		}
		return ret;
	}
}
