/*
 * Exercises the cancellation-fee endpoints from start to finish. A tuition fixture with
 * receivables is built, and one registration of the first student is given a cancel percentage.
 * The test then reads back the stored fee, the recalculated tuition and the student's own view.
 * Each call is keyed by student id and a semester/registerPeriod path segment.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.FeesData.Tuition;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentCourseSubjectCancelFeeControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void chargesAShareOfACancelledSubjectAndRecalculatesTheTuition() throws Exception {
		Tuition t = Tuition.create(admin(), departments, bases);
		t.receivables(admin());
		// The endpoints take the term as two path segments: the semester id, then the register
		// period id.
		String period = t.term.semester + "/" + t.term.registerPeriod;
		// createCancelFee answers with the number of fee rows it stored: one for the single item
		// here, and zero for the empty list further down.
		assertEquals(1, api(HttpMethod.POST, "/api/studentCancelFee/createCancelFee/" + t.students[0] + "/" + period,
				Collections.singletonList(map("id", t.registrations[2], "cancelFeePercent", 30))).asInt());
		JsonNode fees = api(HttpMethod.GET, "/api/studentCancelFee/getListBy/" + t.students[0] + "/" + period, null);
		assertEquals(1, fees.size());
		// 30% of the 2 credits at 500000
		assertEquals(1000000, fees.get(0).get("tuitionFee").asDouble(), 0.01);
		assertEquals(300000, fees.get(0).get("payAmount").asDouble(), 0.01);
		JsonNode calculation = api(HttpMethod.GET, "/api/studenttuitionfeecalculate/findReturnDto/" + t.students[0] + "/" + period + "/1", null);
		assertEquals(1800000, calculation.get(0).get("restAmount").asDouble(), 0.01);
		assertEquals(0, api(HttpMethod.POST, "/api/studentCancelFee/createCancelFee/" + t.students[0] + "/" + period,
				Collections.emptyList()).asInt());

		// Login accounts must exist before the student can call the login-user endpoint, which is
		// then called through as() with the first student's code passed as both arguments.
		t.school.accounts(admin());
		JsonNode own = api(as(t.codes[0], t.codes[0]), HttpMethod.GET, "/api/studentCancelFee/getListByLoginUser/" + period, null);
		assertEquals(300000, own.get(0).get("payAmount").asDouble(), 0.01);
	}
}
