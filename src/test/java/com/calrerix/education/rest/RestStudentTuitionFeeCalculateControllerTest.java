/*
 * Checks the tuition fee calculation. Fees come from the programme tuition fee tiers, the
 * registered credits and the student's discount, and locking a calculation turns it into a
 * receivable. The Tuition fixture provides a school, a term, two students and their registrations.
 * The tests calculate, page, lock and report, and they drive the static isLockingTuitionFee flag
 * that the lock endpoints read.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.FeesData.Tuition;
import com.calrerix.education.utils.EducationConstant;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentTuitionFeeCalculateControllerTest extends ApiTestBase {
	/**
	 * Base path of every tuition calculation endpoint below.
	 */
	private static final String URL = "/api/studenttuitionfeecalculate/";
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void calculatesTuitionFromFeesRegistrationsAndDiscountsAndLocksItIntoReceivables() throws Exception {
		// Tuition creates the school, term, students and registrations, and its calculate method
		// runs the fee calculation for them.
		Tuition t = Tuition.create(admin(), departments, bases);
		// a fee of the class's department: the students' programme has no type, so the tiers that match a department
		// (1 to 3) want the programme's type and pass them by; the class's course-year fee (tier 4) is the one used
		api(HttpMethod.POST, "/api/educationprogramtuitionfee", map("semester", ref(t.term.semester), "registerPeriod",
				ref(t.term.registerPeriod), "educationLevel", ref(t.school.educationLevel), "educationType", ref(t.educationType),
				"courseYear", ref(t.school.courseYear), "department", ref(t.school.department), "type", 1, "isCurrent", true,
				"mainSpecFee", 300000));

		// One calculation comes back per student, the first student's before the second's.
		JsonNode calculations = t.calculate(admin());
		JsonNode first = calculations.get(0), second = calculations.get(1);
		// 3 + 2 credits at 500000
		assertEquals(5, first.get("numberOfCredit").asInt());
		// No discount applies to the first student, so the rest equals the whole 5 * 500000.
		assertEquals(2500000, first.get("restAmount").asDouble(), 0.01);
		// 3 credits at 500000, less the 40% discount of the second student's object
		assertEquals(1500000, second.get("totalTuitionFee").asDouble(), 0.01);
		assertEquals(600000, second.get("discountValue").asDouble(), 0.01);
		assertEquals(900000, second.get("restAmount").asDouble(), 0.01);

		// The page filtered by semester, registration period and class finds both calculations.
		JsonNode page = api(HttpMethod.GET, URL + t.term.semester + "/" + t.term.registerPeriod + "/0/0/0/" + t.school.enrollmentClass + "/1/10", null);
		assertEquals(2, page.get("totalElements").asInt());
		long id = second.get("id").asLong();
		// The calculation read by id belongs to the second student.
		assertEquals(t.codes[1], api(HttpMethod.GET, URL + id, null).get("student").get("studentCode").asText());

		// Locking returns the calculation with isLock set.
		assertTrue(api(HttpMethod.PUT, URL + id + "/true", null).get("isLock").asBoolean());
		JsonNode receivable = api(HttpMethod.POST, "/api/receive_pay_able/searchReceivePayAbleDto/1/10", map("nameCode", t.codes[1]))
				.get("content").get(0);
		// The receivable carries the full fee as amount and the discounted rest as amountReceived.
		assertEquals(1500000, receivable.get("amount").asDouble(), 0.01);
		assertEquals(900000, receivable.get("amountReceived").asDouble(), 0.01);
		// The receivable leads back to the calculation it came from.
		assertEquals(id, api(HttpMethod.GET, URL + "findDtoByReceivePayableId/" + receivable.get("id").asLong(), null).get("id").asLong());
		// a locked calculation is kept as it is
		assertEquals(900000, t.calculate(admin()).get(1).get("restAmount").asDouble(), 0.01);
		// Semester id 999999 matches no semester, so no calculation comes back.
		assertEquals(0, api(HttpMethod.GET, URL + "caculateTuitionBySemesterPeriod/" + t.students[0] + "/999999/"
				+ t.term.registerPeriod + "/false/true", null).size());
	}

	@Test
	public void refusesALockWhileOneIsRunningAndClearsTheFlagAfterAFailure() throws Exception {
		Tuition t = Tuition.create(admin(), departments, bases);
		long id = t.calculate(admin()).get(0).get("id").asLong();
		// The flag is a static field, so the endpoints running in the same JVM see it. While it is
		// set, lock requests return empty bodies.
		EducationConstant.isLockingTuitionFee = true;
		try {
			assertNull(call(admin(), HttpMethod.PUT, URL + id + "/true", null).getBody());
			assertNull(call(admin(), HttpMethod.POST, URL + "lockMulti/true", Collections.singletonList(id)).getBody());
		} finally {
			// Cleared in finally so that a failed assertion cannot leave the flag set for the rest
			// of the run.
			EducationConstant.isLockingTuitionFee = false;
		}
		// The refused lock left the calculation unlocked.
		assertFalse(api(HttpMethod.GET, URL + id, null).get("isLock").asBoolean());

		// an unknown id fails inside the run
		assertNull(call(admin(), HttpMethod.POST, URL + "unLockMulti", Collections.singletonList(999999999L)).getBody());
		// The failed unlock still leaves the flag cleared, so the lockAll after it can run.
		assertFalse(EducationConstant.isLockingTuitionFee);
		// lockAll returns 2, the count of the class's calculations, and the calculation refused
		// earlier is now locked.
		assertEquals(2, api(HttpMethod.POST, URL + "lockAll/" + t.term.semester + "/0/0/0/" + t.school.enrollmentClass + "/true", null).asInt());
		assertTrue(api(HttpMethod.GET, URL + id, null).get("isLock").asBoolean());
	}

	@Test
	public void reportsByDateWithTheWholeTotalsOfEachUsersCalculations() throws Exception {
		Tuition t = Tuition.create(admin(), departments, bases);
		t.calculate(admin());
		JsonNode report = api(HttpMethod.POST, URL + "getReportByDate/true", map("semesterId", t.term.semester, "enrollmentClassId",
				t.school.enrollmentClass));
		// both calculations were made by the one user: 2500000 + 1500000
		assertEquals(4000000, report.get("totalAmount").asDouble(), 0.01);
		// subResult holds one entry per user, and this single entry carries the same total.
		assertEquals(1, report.get("subResult").size());
		assertEquals(4000000, report.get("subResult").get(0).get("totalAmount").asDouble(), 0.01);
	}
}
