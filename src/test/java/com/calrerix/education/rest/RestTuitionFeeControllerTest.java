/*
 * Tests tuition payments through /api/tuitionfee. A payment against a chosen receivable raises
 * that receivable's amountDone, and deleting the voucher voids it and sets amountDone back to 0. A
 * payment that names no receivable is kept as one detail line of its voucher.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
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
import com.fasterxml.jackson.databind.JsonNode;

public class RestTuitionFeeControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void takesAStudentsPaymentForReceivablesAndUndoesItWhenTheVoucherIsDeleted() throws Exception {
		// The Tuition fixture makes the school, term, students and their codes. receivables then
		// creates the amounts the students owe.
		Tuition t = Tuition.create(admin(), departments, bases);
		long[] receivables = t.receivables(admin());
		JsonNode voucher = api(HttpMethod.POST, "/api/tuitionfee/studentPayMoney", map("studentId", t.students[0], "semesterId",
				t.term.semester, "registerPeriodId", t.term.registerPeriod, "trainingBaseId", t.school.trainingBase, "amount", 700000,
				"payMethod", 1, "receivePayAbleIds", Collections.singletonList(receivables[0])));
		assertEquals(700000, voucher.get("totalAmount").asDouble(), 0.01);
		assertEquals(t.codes[0], voucher.get("student").get("studentCode").asText());
		assertEquals(700000, api(HttpMethod.GET, "/api/receive_pay_able/" + receivables[0], null).get("amountDone").asDouble(), 0.01);

		// Deleting the voucher marks it voided, and the receivable's amountDone drops back to 0.
		assertTrue(api(HttpMethod.DELETE, "/api/tuitionfee/" + voucher.get("id").asLong(), null).get("voided").asBoolean());
		assertEquals(0, api(HttpMethod.GET, "/api/receive_pay_able/" + receivables[0], null).get("amountDone").asDouble(), 0.01);
		// A payment of 0 that also gives no semester, period or campus yields an empty body.
		assertNull(call(admin(), HttpMethod.POST, "/api/tuitionfee/studentPayMoney", map("studentId", t.students[0], "amount", 0))
				.getBody());
	}

	@Test
	public void keepsAPaymentForNoChosenReceivableAsALineOfItsVoucher() throws Exception {
		Tuition t = Tuition.create(admin(), departments, bases);
		JsonNode voucher = api(HttpMethod.POST, "/api/tuitionfee/studentPayMoney", map("studentId", t.students[0], "semesterId",
				t.term.semester, "registerPeriodId", t.term.registerPeriod, "trainingBaseId", t.school.trainingBase, "amount", 300000,
				"payMethod", 1));
		// With no receivable ids, the 300000 is still recorded as one detail line with
		// receivedAmount 300000.
		JsonNode lines = api(HttpMethod.GET, "/api/educationvoucher/" + voucher.get("id").asLong(), null).get("educationVoucherDetails");
		assertEquals(1, lines.size());
		assertEquals(300000, lines.get(0).get("receivedAmount").asDouble(), 0.01);
	}
}
