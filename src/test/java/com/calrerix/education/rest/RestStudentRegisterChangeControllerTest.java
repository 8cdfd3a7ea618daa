/*
 * Checks register changes, which cancelling a student's course-subject registrations records. A
 * Tuition fixture with calculated fees gives two students and their registrations in one term. The
 * first student cancels two registrations and the second cancels one. Then one change per student
 * is expected for the register period. Paging, reads by id and unknown ids are checked as well.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.FeesData.Tuition;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentRegisterChangeControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void listsTheChangesThatCancellingCourseSubjectsRecords() throws Exception {
		Tuition t = Tuition.create(admin(), departments, bases);
		// Fees are calculated before cancelling, as the cancel requests charge a percentage on
		// them.
		t.calculate(admin());
		// Semester then register period, as path segments of the cancel endpoint.
		String period = t.term.semester + "/" + t.term.registerPeriod;
		// The answer is the number of registrations cancelled, 2 here.
		assertEquals(2, api(HttpMethod.POST, "/api/studentCancelFee/createCancelFee/" + t.students[0] + "/" + period,
				Arrays.asList(map("id", t.registrations[0], "cancelFeePercent", 30), map("id", t.registrations[2], "cancelFeePercent", 30))).asInt());
		assertEquals(1, api(HttpMethod.POST, "/api/studentCancelFee/createCancelFee/" + t.students[1] + "/" + period,
				Collections.singletonList(map("id", t.registrations[1], "cancelFeePercent", 50))).asInt());

		// Three cancelled registrations give two changes, one for each student.
		JsonNode page = api(HttpMethod.GET, "/api/registerchange/findbyperiod/" + t.term.registerPeriod + "/1/10", null);
		assertEquals(2, page.get("totalElements").asInt());
		// With a page size of 1, page 2 holds exactly one of the two changes.
		assertEquals(1, api(HttpMethod.GET, "/api/registerchange/findbyperiod/" + t.term.registerPeriod + "/2/1", null).get("content").size());
		Set<Long> students = new HashSet<Long>();
		for (JsonNode change : page.get("content")) {
			students.add(change.get("student").get("id").asLong());
			JsonNode one = api(HttpMethod.GET, "/api/registerchange/findbyid/" + change.get("id").asLong(), null);
			assertEquals(change.get("student").get("id"), one.get("student").get("id"));
			assertEquals(t.term.semester, one.get("semester").get("id").asLong());
			assertEquals(t.term.registerPeriod, one.get("registerPeriod").get("id").asLong());
			// Each change is the student's first, so changeTime is 1.
			assertEquals(1, one.get("changeTime").asInt());
		}
		assertEquals(new HashSet<Long>(Arrays.asList(t.students[0], t.students[1])), students);

		// An unknown change id gives a null body, and an unknown period gives an empty page.
		assertNull(call(admin(), HttpMethod.GET, "/api/registerchange/findbyid/999999", null).getBody());
		assertEquals(0, api(HttpMethod.GET, "/api/registerchange/findbyperiod/999999/1/10", null).get("totalElements").asInt());
	}
}
