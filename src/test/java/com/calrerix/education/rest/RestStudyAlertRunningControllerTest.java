package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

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
		// A new running has not run yet, so its runningNumber is 0.
		assertEquals(0, api(HttpMethod.GET, "/api/studyalertrunning/get_one/" + running, null).get("runningNumber").asInt());

		// start returns before the run finishes, so the loop below polls for the result.
		api(HttpMethod.GET, "/api/studyalertrunning/start/" + running + "/" + m.school.enrollmentClass, null);
		JsonNode run = null;
		// Polls at most 100 times, 100 ms apart, for about 10 s in all. The run == null check
		// makes the first pass always fetch. If the run is still going after that, the assertion
		// below fails.
		for (int i = 0; i < 100 && (run == null || run.get("isRunning").asBoolean()); i++) {
			Thread.sleep(100);
			run = api(HttpMethod.GET, "/api/studyalertrunning/get_one/" + running, null);
		}
		assertFalse(run.get("isRunning").asBoolean());
		// Each finished run adds one to runningNumber.
		assertEquals(1, run.get("runningNumber").asInt());
		assertTrue(run.get("endTime").isTextual());

		JsonNode alerts = api(HttpMethod.POST, "/api/student_study_alert_level/get_page/1/10", map("enrollmentClassId", m.school.enrollmentClass,
				"studyAlertCondition", ref(condition))).get("content");
		// Alerts are keyed by student id, so the order of the page does not matter.
		Map<Long, String> notes = new HashMap<Long, String>();
		for (JsonNode alert : alerts) {
			assertEquals(level, alert.get("studyAlertLevel").get("id").asLong());
			notes.put(alert.get("student").get("id").asLong(), alert.get("note").asText());
		}
		// Only two of the three students meet the condition.
		assertEquals(2, notes.size());
		// Each note holds the value that triggered the alert.
		assertTrue(notes.get(m.students[0]).contains("2.6"));
		assertTrue(notes.get(m.students[1]).contains("5.36"));
		// An unknown running id, such as 0, gives an error status.
		assertFalse(call(admin(), HttpMethod.GET, "/api/studyalertrunning/start/0/" + m.school.enrollmentClass, null).getStatusCode().is2xxSuccessful());
	}
}
