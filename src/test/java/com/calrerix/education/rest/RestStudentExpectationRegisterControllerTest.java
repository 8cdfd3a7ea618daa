/*
 * Builds exam and study expectation registers for one term and registers two students in them. It
 * then checks the paged searches by type, subject and register period. Next it generates exam
 * fees, counting the receivables and inventory items of this test's students, and checks that
 * repeated generation rebuilds them instead of adding more. Students share a unique tag so that
 * the receivable search finds only them.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.CoursesData;
import com.calrerix.education.repository.InventoryItemRepository;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentExpectationRegisterControllerTest extends ApiTestBase {
	/**
	 * Set as the semester's fee per credit; each generated exam receivable and exam register is
	 * expected to carry this amount.
	 */
	private static final double PER_CREDIT = 60000;
	/**
	 * Prefix of each student code made here, used as the nameCode filter of the receivable search.
	 */
	private final String tag = unique("SE");
	@Autowired
	InventoryItemRepository inventory;

	@Test
	public void listsRegistrationsAndChargesTheExamFees() throws Exception {
		CoursesData.Term term = CoursesData.Term.create(admin());
		api(HttpMethod.PUT, "/api/semester/" + term.semester, map("id", term.semester, "tuitionFeePerCredit", PER_CREDIT,
				"semesterRegisterPeriods", Collections.singletonList(CoursesData.Term.period(term.registerPeriod, false))));
		long first = AcademicData.subject(admin(), 3), second = AcademicData.subject(admin(), 2);
		// Three registers: the first subject in the register period with type 0, the second
		// subject with no period and type 0, and the first subject in the period with type 1.
		JsonNode saved = api(HttpMethod.POST, "/api/expectation_register/saveList", Arrays.asList(
				map("semester", ref(term.semester), "subject", ref(first), "periodDto", ref(term.registerPeriod), "type", 0, "fee", 1000),
				map("semester", ref(term.semester), "subject", ref(second), "type", 0, "fee", 2000),
				map("semester", ref(term.semester), "subject", ref(first), "periodDto", ref(term.registerPeriod), "type", 1, "fee", 3000)));
		long a = student("A"), b = student("B");
		// a joins all three registers and b only the first, giving four student registrations.
		for (JsonNode register : saved) {
			api(HttpMethod.GET, "/api/expectation_register/register/" + register.get("id").asLong() + "/" + a, null);
		}
		api(HttpMethod.GET, "/api/expectation_register/register/" + saved.get(0).get("id").asLong() + "/" + b, null);

		JsonNode page = api(HttpMethod.POST, "/api/studentExpectationRegister/findByPage/1/10", map("semesterId", term.semester));
		assertEquals(4, page.get("totalElements").asInt());
		assertEquals(a, page.get("content").get(2).get("student").get("id").asLong());
		assertEquals(b, page.get("content").get(3).get("student").get("id").asLong());
		// With page size 3, page 2 holds just the fourth registration.
		assertEquals(1, api(HttpMethod.POST, "/api/studentExpectationRegister/findByPage/2/3", map("semesterId", term.semester))
				.get("content").size());
		assertEquals(1, api(HttpMethod.POST, "/api/studentExpectationRegister/findByPage/1/10", map("semesterId", term.semester,
				"subjectId", second)).get("totalElements").asInt());
		// Type 0 registrations number 3 (a's two plus b's one); the period filter drops a's
		// register for second, which has no period, leaving 2.
		assertEquals(3, api(HttpMethod.POST, "/api/studentExpectationRegister/findByPageWithTypeExam/1/10", map("semesterId", term.semester))
				.get("totalElements").asInt());
		assertEquals(2, api(HttpMethod.POST, "/api/studentExpectationRegister/findByPageWithTypeExam/1/10", map("semesterId", term.semester,
				"semesterRegisterPeriodDtoId", term.registerPeriod)).get("totalElements").asInt());
		// Only a is in the type 1 register, whose fee is still 3000.
		JsonNode study = api(HttpMethod.POST, "/api/studentExpectationRegister/findByPageWithTypeStudy/1/10", map("semesterId", term.semester));
		assertEquals(1, study.get("totalElements").asInt());
		assertEquals(3000, study.get("content").get(0).get("fee").asDouble(), 0.01);
		JsonNode subjects = api(HttpMethod.POST, "/api/studentExpectationRegister/getSubject", map("semesterId", term.semester,
				"semesterRegisterPeriodDtoId", term.registerPeriod));
		assertEquals(2, subjects.size());
		assertEquals(first, subjects.get(1).get("id").asLong());

		// one receivable per student and register period: a has exam registrations in the period and outside it
		assertEquals(200, call(admin(), HttpMethod.GET, "/api/studentExpectationRegister/createExamFee/999999/" + term.semester + "/0", null)
				.getStatusCodeValue());
		// Generating for an unknown student id still answers 200, but no receivable exists
		// afterwards.
		assertEquals(0, receivables(term).get("totalElements").asInt());
		// repeat runs (per student, then for the semester) rebuild the same receivables: their old details and inventory items go
		for (String url : new String[] { "createExamFeeForSemester/" + term.semester, "createExamFee/" + a + "/" + term.semester,
				"createExamFeeForSemester/" + term.semester }) {
			assertEquals(200, call(admin(), HttpMethod.GET, "/api/studentExpectationRegister/" + url + "/0", null).getStatusCodeValue());
		}
		// Three inventory items remain for a and b after all runs, matching the three receivables
		// below.
		assertEquals(3, inventory.findAll().stream().filter(i -> i.getStudent() != null
				&& (i.getStudent().getId() == a || i.getStudent().getId() == b)).count());
		JsonNode receivables = receivables(term);
		assertEquals(3, receivables.get("totalElements").asInt());
		for (JsonNode r : receivables.get("content")) {
			// Each receivable holds a single detail of PER_CREDIT, whatever the subject's credits
			// or the register's original fee.
			assertEquals(PER_CREDIT, r.get("amount").asDouble(), 0.01);
			assertEquals(1, r.get("details").size());
			assertTrue(r.get("note").asText().startsWith("Lệ phí thi: "));
		}
		for (JsonNode r : api(HttpMethod.POST, "/api/studentExpectationRegister/findByPageWithTypeExam/1/10", map("semesterId", term.semester))
				.get("content")) {
			// After generation each exam registration is marked as charged, and its fee has become
			// PER_CREDIT in place of 1000 or 2000.
			assertTrue(r.get("checkedFee").asBoolean());
			assertEquals(PER_CREDIT, r.get("fee").asDouble(), 0.01);
		}
	}

	/**
	 * Creates a student whose code is the tag plus the given letter; the last name and display
	 * name also contain that code.
	 */
	private long student(String lastName) throws Exception {
		String code = tag + lastName;
		return api(HttpMethod.POST, "/api/student", map("studentCode", code, "firstName", "Van", "lastName", lastName + code,
				"displayName", code)).get("id").asLong();
	}

	/**
	 * Pages the receivables matching the tag, first page of size 10.
	 */
	private JsonNode receivables(CoursesData.Term term) throws Exception {
		return api(HttpMethod.POST, "/api/receive_pay_able/searchReceivePayAbleDto/1/10", map("nameCode", tag));
	}
}
