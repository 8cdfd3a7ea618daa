/*
 * Drives the education voucher REST endpoints end to end through the api and call helpers of
 * ApiTestBase, each test on its own Tuition fixture. Vouchers are posted with one fee-item line
 * built by lines(). The tests then read back receivables, lists, reports and searches to see how
 * they follow. The first test is one chain: collecting, creating, editing, re-saving, voiding and
 * reporting each run on the state the steps before them left, so reordering its steps changes what
 * the later assertions see.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.FeesData;
import com.calrerix.education.fixtures.FeesData.Tuition;
import com.fasterxml.jackson.databind.JsonNode;

public class RestEducationVoucherControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void collectsReceivablesIntoNumberedVouchersAndVoidsThem() throws Exception {
		// Tuition.create builds a fresh fixture per test, and receivables() returns the ids of the
		// two students' receivables in student order, so index 0 is the first student's and index
		// 1 the second's.
		Tuition t = Tuition.create(admin(), departments, bases);
		long[] receivables = t.receivables(admin());
		// The endpoint returns what is left of the paid amount after spreading it over the listed
		// receivables; 0 means all of 1000000 went onto receivables[0], which the amountDone read
		// on the next line confirms.
		assertEquals(0, api(HttpMethod.POST, "/api/educationvoucher/submitListVoucherReceiveaPayAble/1000000/1",
				Collections.singletonList(map("id", receivables[0]))).asDouble(), 0.01);
		assertEquals(1000000, api(HttpMethod.GET, "/api/receive_pay_able/" + receivables[0], null).get("amountDone").asDouble(), 0.01);
		// list_view takes page 1 of size 10, filtered to the fixture's semester and first student;
		// the collection above must have produced exactly one voucher there.
		JsonNode listed = api(HttpMethod.POST, "/api/educationvoucher/list_view/1/10", map("semesterId", t.term.semester,
				"studentId", t.students[0]));
		assertEquals(1, listed.get("totalElements").asInt());
		JsonNode voucher = api(HttpMethod.GET, "/api/educationvoucher/" + listed.get("content").get(0).get("id").asLong(), null);
		assertEquals(1000000, voucher.get("totalRecivedAmount").asDouble(), 0.01);
		// The collected voucher gets a numeric code above zero, and its total equals the 1000000
		// collected.
		assertTrue(voucher.get("code").asInt() > 0);

		// The map is kept because it is posted again later with an id added and its lines swapped.
		Map<String, Object> body = map("isReceive", 1, "type", 1, "paymentMethod", 1, "student", ref(t.students[1]),
				"semester", ref(t.term.semester), "period", ref(t.term.registerPeriod), "educationVoucherDetails", lines(100000));
		// A voucher created directly for the second student with one 100000 line raises
		// receivables[1].amountDone to 100000.
		long made = api(HttpMethod.POST, "/api/educationvoucher", body).get("id").asLong();
		assertEquals(100000, api(HttpMethod.GET, "/api/receive_pay_able/" + receivables[1], null).get("amountDone").asDouble(), 0.01);
		// editing replaces the lines with their links and inventory items; the receivable they paid is recalculated,
		// and saving the voucher again (POST with its id) matches the new lines to it
		api(HttpMethod.PUT, "/api/educationvoucher/" + voucher.get("id").asLong(), map("totalAmount", 1000000,
				"educationVoucherDetails", lines(1000000)));
		api(HttpMethod.PUT, "/api/educationvoucher/" + made, map("totalAmount", 50000, "educationVoucherDetails", lines(50000)));
		// After the second voucher's lines are replaced by 50000 ones, receivables[1] reads 0, so
		// the new lines are not counted until the voucher is saved again on the POST below.
		assertEquals(0, api(HttpMethod.GET, "/api/receive_pay_able/" + receivables[1], null).get("amountDone").asDouble(), 0.01);
		// With the id in the body the POST acts on the existing voucher; the new 80000 line sets
		// both its totalAmount and the receivable's amountDone to 80000.
		body.put("id", made);
		body.put("educationVoucherDetails", lines(80000));
		assertEquals(80000, api(HttpMethod.POST, "/api/educationvoucher", body).get("totalAmount").asDouble(), 0.01);
		assertEquals(80000, api(HttpMethod.GET, "/api/receive_pay_able/" + receivables[1], null).get("amountDone").asDouble(), 0.01);
		// Voiding the voucher takes its payment off the receivable again, back to 0.
		api(HttpMethod.DELETE, "/api/educationvoucher/isVoided/" + made, null);
		assertEquals(0, api(HttpMethod.GET, "/api/receive_pay_able/" + receivables[1], null).get("amountDone").asDouble(), 0.01);
		// A voucher without detail lines yields no body at all.
		assertNull(call(admin(), HttpMethod.POST, "/api/educationvoucher", map("isReceive", 1, "student", ref(t.students[1]),
				"educationVoucherDetails", Collections.emptyList())).getBody());

		// Report filters are path segments in the order course year, department, speciality,
		// enrollment class.
		String filter = t.school.courseYear + "/" + t.school.department + "/" + t.school.speciality + "/" + t.school.enrollmentClass;
		// The fixture's class gives two rows; a department id of 999999 with speciality 0 matches
		// nothing and gives an empty list.
		assertEquals(2, api(HttpMethod.GET, "/api/educationvoucher/reportStudentNotEducationVoucher/" + filter + "/1/10", null).size());
		assertEquals(0, api(HttpMethod.GET, "/api/educationvoucher/reportStudentNotEducationVoucher/" + t.school.courseYear
				+ "/999999/0/" + t.school.enrollmentClass + "/1/10", null).size());

		// a further partial payment goes wholly onto the receivable: nothing is left over
		double done = api(HttpMethod.GET, "/api/receive_pay_able/" + receivables[0], null).get("amountDone").asDouble();
		assertEquals(0, api(HttpMethod.POST, "/api/educationvoucher/submitListVoucherReceiveaPayAble/500000/1",
				Collections.singletonList(map("id", receivables[0]))).asDouble(), 0.01);
		// The 500000 is added on top of whatever the earlier steps left in amountDone, read just
		// before, rather than replacing it.
		assertEquals(done + 500000, api(HttpMethod.GET, "/api/receive_pay_able/" + receivables[0], null).get("amountDone").asDouble(), 0.01);
	}

	/**
	 * Builds a single detail line whose amount and receivedAmount are both the given value, tied
	 * to the tuition fee item that FeesData.tuitionFeeItem returns.
	 */
	private List<Map<String, Object>> lines(double amount) {
		return Collections.singletonList(map("amount", amount, "receivedAmount", amount, "feeItem", ref(FeesData.tuitionFeeItem(admin()))));
	}

	/**
	 * Two 100000 vouchers for the same student must still count as one paying student in the
	 * report.
	 */
	@Test
	public void countsAStudentWithTwoVouchersOnce() throws Exception {
		Tuition t = Tuition.create(admin(), departments, bases);
		for (int i = 0; i < 2; i++) {
			api(HttpMethod.POST, "/api/educationvoucher", map("isReceive", 1, "type", 1, "paymentMethod", 1, "student", ref(t.students[0]),
					"semester", ref(t.term.semester), "period", ref(t.term.registerPeriod), "educationVoucherDetails", lines(100000)));
		}
		String filter = t.school.courseYear + "/" + t.school.department + "/" + t.school.speciality + "/" + t.school.enrollmentClass;
		assertEquals(1, api(HttpMethod.GET, "/api/educationvoucher/report/1/" + filter, null).get("totalStudentPay").asInt());
	}

	/**
	 * The same search map is widened step by step: by student code alone it finds one voucher
	 * detail, and once specialtyIdsNotIn lists the student's own speciality, both
	 * findVoucherDetail and find return nothing.
	 */
	@Test
	public void leavesOutTheExcludedSpecialitiesInTheVoucherSearches() throws Exception {
		Tuition t = Tuition.create(admin(), departments, bases);
		api(HttpMethod.POST, "/api/educationvoucher", map("isReceive", 1, "type", 1, "paymentMethod", 1, "student", ref(t.students[0]),
				"semester", ref(t.term.semester), "period", ref(t.term.registerPeriod), "educationVoucherDetails", lines(100000)));
		Map<String, Object> search = map("studentCode", t.codes[0]);
		assertEquals(1, api(HttpMethod.POST, "/api/educationvoucher/findVoucherDetail", search).size());
		search.put("specialtyIdsNotIn", Collections.singletonList(t.school.speciality));
		assertEquals(0, api(HttpMethod.POST, "/api/educationvoucher/findVoucherDetail", search).size());
		assertEquals(0, api(HttpMethod.POST, "/api/educationvoucher/find", search).size());
	}

	/**
	 * A voided voucher brought back through tuitionfee/restoreCode, which reports 1 restored,
	 * counts again in the report's received sum of 100000 and paying students of 1, and in the
	 * getPageByAll page.
	 */
	@Test
	public void listsAndCountsARestoredVoucherAsItsSumDoes() throws Exception {
		Tuition t = Tuition.create(admin(), departments, bases);
		long id = api(HttpMethod.POST, "/api/educationvoucher", map("isReceive", 1, "type", 1, "paymentMethod", 1, "student",
				ref(t.students[0]), "semester", ref(t.term.semester), "period", ref(t.term.registerPeriod), "educationVoucherDetails",
				lines(100000))).get("id").asLong();
		api(HttpMethod.DELETE, "/api/educationvoucher/isVoided/" + id, null);
		assertEquals(1, api(HttpMethod.POST, "/api/tuitionfee/restoreCode", Collections.singletonList(id)).asInt());
		String filter = t.school.courseYear + "/" + t.school.department + "/" + t.school.speciality + "/" + t.school.enrollmentClass;
		JsonNode report = api(HttpMethod.GET, "/api/educationvoucher/report/1/" + filter, null);
		assertEquals(100000, report.get("totalRecivedAmount").asDouble(), 0.01);
		assertEquals(1, report.get("totalStudentPay").asInt());
		assertEquals(1, api(HttpMethod.GET, "/api/educationvoucher/getPageByAll/1/" + filter + "/1/10", null).get("totalElements").asInt());
	}

	/**
	 * The same search map, with 0 for department, speciality and class, goes to the report and to
	 * getPageByAll; both must find the one voucher, so the two endpoints agree on the search.
	 */
	@Test
	public void pagesVouchersOnTheSearchThatTheReportTakes() throws Exception {
		Tuition t = Tuition.create(admin(), departments, bases);
		api(HttpMethod.POST, "/api/educationvoucher", map("isReceive", 1, "type", 1, "paymentMethod", 1, "student", ref(t.students[0]),
				"semester", ref(t.term.semester), "period", ref(t.term.registerPeriod), "educationVoucherDetails", lines(100000)));
		Map<String, Object> search = map("courseYearId", t.school.courseYear, "departmentId", 0, "specialityId", 0,
				"enrollmentClassId", 0, "type", 1, "paymentMethod", 1);
		assertEquals(1, api(HttpMethod.POST, "/api/educationvoucher/report", search).get("totalStudentPay").asInt());
		assertEquals(1, api(HttpMethod.POST, "/api/educationvoucher/getPageByAll/1/10", search).get("totalElements").asInt());
	}
}
