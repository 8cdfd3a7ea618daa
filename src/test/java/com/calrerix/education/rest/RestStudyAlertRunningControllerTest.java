/*
 * Integration tests for running a study alert condition over an enrollment class through the REST
 * API. Each test builds a marked class with the Marked fixture, then publishes and summarises its
 * results before any condition is defined. It then creates an alert level, a condition and a
 * running record, and starts the run. Because the run finishes in the background, each test polls
 * the running record until it stops. Finally it reads the alerts raised for that class and
 * condition and checks which students received them.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.ResultsData.Marked;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudyAlertRunningControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void alertsTheStudentsOfAClassThatMeetTheCondition() throws Exception {
		// The same three fixture calls open both tests, in the order create, publish, summarise,
		// so the condition has marks to evaluate.
		Marked m = Marked.create(admin(), departments, bases);
		m.publish(admin());
		m.summarise(admin());
		long level = api(HttpMethod.POST, "/api/studyalertlevel", map("code", unique("AL"), "name", "Warning")).get("id").asLong();
		// semester learning mark below 5.5 (the second student: 5.36) or cumulative 4-point mark below 3 (the first: 2.6)
		long condition = api(HttpMethod.POST, "/api/studyalertcondition", map("code", unique("DK"), "name", "Weak", "semester", ref(m.semester),
				"enrollmentClass", ref(m.school.enrollmentClass), "studyAlertLevel", ref(level), "learningMarkSemesterOperator", "<",
				"learningMarkSemester", 5.5, "learningMarkSemesterType", "He10", "cumulativeMarkOperator", "<", "cumulativeMark", 3.0,
				"cumulativeMarkType", "He4")).get("id").asLong();
		long running = api(HttpMethod.POST, "/api/studyalertrunning", map("studyAlertCondition", ref(condition))).get("id").asLong();
		// A new running record starts with runningNumber 0, so the value of 1 checked after the
		// run shows it ran exactly once.
		assertEquals(0, api(HttpMethod.GET, "/api/studyalertrunning/get_one/" + running, null).get("runningNumber").asInt());

		api(HttpMethod.GET, "/api/studyalertrunning/start/" + running + "/" + m.school.enrollmentClass, null);
		JsonNode run = null;
		// run starts as null, so the loop fetches at least once. It then keeps polling while
		// isRunning is true, up to 100 tries about 100 ms apart, which is roughly ten seconds.
		for (int i = 0; i < 100 && (run == null || run.get("isRunning").asBoolean()); i++) {
			Thread.sleep(100);
			run = api(HttpMethod.GET, "/api/studyalertrunning/get_one/" + running, null);
		}
		// Fails when the run is still going once the polling budget is spent.
		assertFalse(run.get("isRunning").asBoolean());
		assertEquals(1, run.get("runningNumber").asInt());
		assertTrue(run.get("endTime").isTextual());

		JsonNode alerts = api(HttpMethod.POST, "/api/student_study_alert_level/get_page/1/10", map("enrollmentClassId", m.school.enrollmentClass,
				"studyAlertCondition", ref(condition))).get("content");
		// The map is keyed by student id, so its size counts distinct students. Each alert must
		// also carry the level that was set on the condition.
		Map<Long, String> notes = new HashMap<Long, String>();
		for (JsonNode alert : alerts) {
			assertEquals(level, alert.get("studyAlertLevel").get("id").asLong());
			notes.put(alert.get("student").get("id").asLong(), alert.get("note").asText());
		}
		// Two students are alerted even though each one meets only one of the two criteria. The
		// first matches on the cumulative mark (2.6 < 3), the second on the semester mark (5.36 <
		// 5.5).
		assertEquals(2, notes.size());
		assertTrue(notes.get(m.students[0]).contains("2.6"));
		assertTrue(notes.get(m.students[1]).contains("5.36"));
		// call returns the raw response, so its status can be checked. Starting with running id 0
		// must not report success.
		assertFalse(call(admin(), HttpMethod.GET, "/api/studyalertrunning/start/0/" + m.school.enrollmentClass, null).getStatusCode().is2xxSuccessful());
	}

	@Test
	public void alertsOnlyTheStudentsLinkedToTheStudentObjectOfTheCondition() throws Exception {
		Marked m = Marked.create(admin(), departments, bases);
		m.publish(admin());
		m.summarise(admin());
		long object = api(HttpMethod.POST, "/api/studentobject", map("code", unique("SO"), "name", "Poor", "type", 1)).get("id").asLong();
		long other = api(HttpMethod.POST, "/api/studentobject", map("code", unique("SO"), "name", "Orphan", "type", 1)).get("id").asLong();
		// the first two students are linked to the object, the third to another: at most one link row id equals the object's id
		for (int s = 0; s < 3; s++) {
			// Each PUT sets the student's status, class, one main program and one enabled object
			// link. The link is chosen by s < 2, so students 0 and 1 get object and student 2 gets
			// other.
			api(HttpMethod.PUT, "/api/student/" + m.students[s], map("status", 1, "enrollmentClass", ref(m.school.enrollmentClass),
					"programs", Collections.singletonList(map("program", ref(m.program), "isMain", true)), "studentObjectStudents",
					Collections.singletonList(map("studentObject", ref(s < 2 ? object : other), "isEnable", true))));
		}
		// every student's cumulative mark is below 10, but only those of the object are concerned
		long condition = api(HttpMethod.POST, "/api/studyalertcondition", map("code", unique("DK"), "name", "Poor", "semester", ref(m.semester),
				"enrollmentClass", ref(m.school.enrollmentClass), "studyAlertLevel", ref(api(HttpMethod.POST, "/api/studyalertlevel",
						map("code", unique("AL"), "name", "Warning")).get("id").asLong()), "cumulativeMarkOperator", "<", "cumulativeMark", 10.0,
				"studentObjects", Collections.singletonList(map("operator", "==", "studentObject", ref(object))))).get("id").asLong();
		long running = api(HttpMethod.POST, "/api/studyalertrunning", map("studyAlertCondition", ref(condition))).get("id").asLong();
		api(HttpMethod.GET, "/api/studyalertrunning/start/" + running + "/" + m.school.enrollmentClass, null);
		// The status fetch happens in the loop condition, so it runs before each sleep. No
		// assertion follows the loop, so an unfinished run shows up only through the set
		// comparison below.
		for (int i = 0; i < 100 && api(HttpMethod.GET, "/api/studyalertrunning/get_one/" + running, null).get("isRunning").asBoolean(); i++) {
			Thread.sleep(100);
		}

		Set<Long> alerted = new HashSet<Long>();
		for (JsonNode alert : api(HttpMethod.POST, "/api/student_study_alert_level/get_page/1/10", map("enrollmentClassId",
				m.school.enrollmentClass, "studyAlertCondition", ref(condition))).get("content")) {
			alerted.add(alert.get("student").get("id").asLong());
		}
		// The < 10 cumulative criterion alone would match all three students, so this equality
		// shows that the == object filter removed student 2.
		assertEquals(new HashSet<Long>(Arrays.asList(m.students[0], m.students[1])), alerted);
	}
}
