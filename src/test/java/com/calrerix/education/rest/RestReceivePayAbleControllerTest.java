/*
 * Checks receivables built from a Tuition fixture and the per-semester pricing of registrations.
 * Receivables are read one by one and paged by semester and school filters. Pricing goes through
 * receive_pay_able/semester with the same filter. The tests vary which programme has a fee per
 * semester and which programmes each student belongs to, and check each student's resulting
 * amount.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.CoursesData;
import com.calrerix.education.fixtures.FeesData;
import com.calrerix.education.fixtures.FeesData.Tuition;
import com.fasterxml.jackson.databind.JsonNode;

public class RestReceivePayAbleControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void listsTheLockedTuitionAsReceivablesAndPricesRegistrationsByTheProgramme() throws Exception {
		Tuition t = Tuition.create(admin(), departments, bases);
		long[] receivables = t.receivables(admin());
		JsonNode second = api(HttpMethod.GET, "/api/receive_pay_able/" + receivables[1], null);
		assertEquals(t.codes[1], second.get("student").get("studentCode").asText());
		// The second student's receivable reads 900000 after balance in this fixture.
		assertEquals(900000, second.get("amountAfterBalance").asDouble(), 0.01);
		// The filter is semester, course year, department, speciality and enrollment class as path
		// segments; both fixture students' receivables are on page 1.
		String filter = t.term.semester + "/" + t.school.courseYear + "/" + t.school.department + "/" + t.school.speciality + "/"
				+ t.school.enrollmentClass;
		JsonNode page = api(HttpMethod.GET, "/api/receive_pay_able/" + filter + "/1/10", null);
		assertEquals(2, page.get("totalElements").asInt());
		// updateStatus sets the status from the path and returns the updated receivable.
		assertEquals(2, api(HttpMethod.GET, "/api/receive_pay_able/updateStatus/" + receivables[0] + "/2", null).get("status").asInt());
		// An id with no receivable gives an empty body.
		assertNull(call(admin(), HttpMethod.GET, "/api/receive_pay_able/999999999", null).getBody());

		// the programme's own fee: students not in it as their main programme pay its second fee
		api(HttpMethod.POST, "/api/educationprogramtuitionfee", map("educationProgram", ref(t.program), "semester", ref(t.term.semester),
				"type", 1, "isCurrent", true, "mainSpecFee", 450000, "secondSpecFee", FeesData.SECOND_FEE));
		// One priced row per student, each with its own amount and discount.
		JsonNode priced = api(HttpMethod.GET, "/api/receive_pay_able/semester/" + filter, null).get("tuitionFeePerSemesterByProgramDetailDtos");
		assertEquals(2, priced.size());
		for (JsonNode s : priced) {
			boolean first = s.get("student").get("id").asLong() == t.students[0];
			// The first student's amount is 5 × 350000 = 1750000 and the second's 3 × 350000 =
			// 1050000; only the second gets FeesData.DISCOUNT.
			assertEquals(first ? 5 * 350000 : 3 * 350000, s.get("amount").asDouble(), 0.01);
			assertEquals(first ? 0 : FeesData.DISCOUNT, s.get("discountPercent").asDouble(), 0.01);
		}
	}

	/**
	 * With no fee on the programme or the semester, both students are still listed, each priced at
	 * 0.
	 */
	@Test
	public void pricesRegistrationsWithoutAnyFeeAtNothing() throws Exception {
		Tuition t = Tuition.create(admin(), departments, bases);
		String filter = t.term.semester + "/" + t.school.courseYear + "/" + t.school.department + "/" + t.school.speciality + "/"
				+ t.school.enrollmentClass;
		// neither the programme nor the semester has a fee per credit
		JsonNode priced = api(HttpMethod.GET, "/api/receive_pay_able/semester/" + filter, null).get("tuitionFeePerSemesterByProgramDetailDtos");
		assertEquals(2, priced.size());
		for (JsonNode s : priced) {
			assertEquals(0, s.get("amount").asDouble(), 0.01);
		}
	}

	/**
	 * No fee is posted for the fixture's own programme here, so only the subjects taught by the
	 * programme with a fee are priced; the second student ends at 0.
	 */
	@Test
	public void pricesASubjectByTheProgrammeTeachingItForAStudentOfTwoProgrammes() throws Exception {
		Tuition t = Tuition.create(admin(), departments, bases);
		// the first student moves to a programme of both subjects, with a fee, and one of another subject only
		long both = CoursesData.programme(admin(), t.school, t.subjects);
		long other = CoursesData.programme(admin(), t.school, AcademicData.subject(admin(), 4));
		// The PUT resends the student's identity fields along with a programs list of the two new
		// programmes.
		api(HttpMethod.PUT, "/api/student/" + t.students[0], map("studentCode", t.codes[0], "firstName", "Van", "lastName", t.codes[0],
				"displayName", t.codes[0], "enrollmentClass", ref(t.school.enrollmentClass),
				"programs", Arrays.asList(map("program", ref(both)), map("program", ref(other)))));
		api(HttpMethod.POST, "/api/educationprogramtuitionfee", map("educationProgram", ref(both), "semester", ref(t.term.semester),
				"type", 1, "isCurrent", true, "mainSpecFee", 450000, "secondSpecFee", FeesData.SECOND_FEE));
		String filter = t.term.semester + "/" + t.school.courseYear + "/" + t.school.department + "/" + t.school.speciality + "/"
				+ t.school.enrollmentClass;
		JsonNode priced = api(HttpMethod.GET, "/api/receive_pay_able/semester/" + filter, null).get("tuitionFeePerSemesterByProgramDetailDtos");
		assertEquals(2, priced.size());
		for (JsonNode s : priced) {
			boolean first = s.get("student").get("id").asLong() == t.students[0];
			assertEquals(first ? 5 * 350000 : 0, s.get("amount").asDouble(), 0.01);
		}
	}
}
