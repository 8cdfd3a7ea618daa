/*
 * Tests semester scholarships. It covers the approval run that grants them from marks, behaviour
 * and credits, edits that keep an amount history, grants and deletions by hand, locking,
 * re-running the approval, forwarding to finance, the date report and conditions tied to a student
 * object. Each test starts from Scholarships.approve, whose list(...) returns one slot per student
 * in order, null where the student has no scholarship. A re-run of approvalListStudent keeps
 * locked scholarships and recalculates or removes the others. Forwarding succeeds only once a
 * scholarship is locked, and a forwarded one can be neither forwarded again nor deleted.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AwardsData;
import com.calrerix.education.fixtures.AwardsData.Scholarships;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentSemesterScholarshipControllerTest extends ApiTestBase {
	private static final String URL = "/api/student_semester_scholarship";

	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void grantsScholarshipsFromMarksAndBehaviourAndEditsThem() throws Exception {
		Scholarships s = Scholarships.approve(admin(), departments, bases);
		JsonNode[] found = s.list(admin());
		// 7.0 and rank 7 reach level 2: 300000 x 5 credits x 100 %; 5.36 and rank 6 only level 1 (80 %);
		// 6.86 misses level 2 and rank 3 misses level 1
		assertEquals(2, found[0].get("level").asInt());
		assertEquals(s.level2, found[0].get("scholarshipCondition").get("id").asLong());
		// 300000 per credit x 5 credits x 100 % = 1500000.
		assertEquals(1500000, found[0].get("amount").asDouble(), 0.01);
		assertEquals(7.0, found[0].get("mark").asDouble(), 0.001);
		assertEquals(92, found[0].get("behaviorMark").asDouble(), 0);
		assertEquals(5, found[0].get("numberOfCredit").asInt());
		assertEquals(1, found[1].get("level").asInt());
		// 80 % of 300000 x 5 credits gives 1200000.
		assertEquals(1200000, found[1].get("amount").asDouble(), 0.01);
		assertNull(found[2]);

		long id = found[1].get("id").asLong();
		// The PUT answers with the amount history: firstAmount keeps the computed 1200000 and
		// lastAmount takes the new 1000000.
		JsonNode edited = api(HttpMethod.PUT, URL + "/" + id, map("id", id, "amount", 1000000, "note", "Reduced"));
		assertEquals(1200000, edited.get("firstAmount").asDouble(), 0.01);
		assertEquals(1000000, edited.get("lastAmount").asDouble(), 0.01);
		JsonNode read = api(HttpMethod.GET, URL + "/" + id, null);
		assertEquals(1000000, read.get("amount").asDouble(), 0.01);
		assertEquals("Reduced", read.get("note").asText());

		// a scholarship given by hand, then deleted
		JsonNode manual = api(HttpMethod.POST, URL, map("student", ref(s.m.students[2]), "semester",
				ref(s.m.semester), "scholarshipFund", ref(s.fund), "amount", 700000, "level", 1));
		// The grant made by hand fills the third student's previously empty slot.
		assertEquals(700000, s.list(admin())[2].get("amount").asDouble(), 0.01);
		assertEquals(manual.get("id").asLong(), api(HttpMethod.DELETE, URL + "/" + manual.get("id").asLong(), null).get("id").asLong());
		assertNull(s.list(admin())[2]);
		// A deleted scholarship reads back as an object whose id is null, not as an empty body.
		assertTrue(api(HttpMethod.GET, URL + "/" + manual.get("id").asLong(), null).get("id").isNull());
	}

	@Test
	public void keepsLockedScholarshipsAndForwardsThemToFinance() throws Exception {
		Scholarships s = Scholarships.approve(admin(), departments, bases);
		AwardsData.scholarshipFeeItem(admin());
		JsonNode[] found = s.list(admin());
		long first = found[0].get("id").asLong(), second = found[1].get("id").asLong();
		assertFalse(api(HttpMethod.POST, URL + "/forward/" + first, null).asBoolean()); // not locked yet
		assertTrue(api(HttpMethod.GET, URL + "/updateLock/" + first + "/true", null).get("isLock").asBoolean());
		// lockMutil returns only the scholarships it newly locked, so an id that is already locked
		// gives an empty list.
		assertEquals(0, api(HttpMethod.POST, URL + "/lockMutil/true", Arrays.asList(first)).size()); // already locked

		// a new run: the locked one keeps its amount, the other follows the stricter condition and drops out
		api(HttpMethod.POST, "/api/scholarshipcondition", map("id", s.level2, "semester", ref(s.m.semester),
				"scholarshipFund", ref(s.fund), "courseyear", ref(s.m.school.courseYear), "level", 2,
				"markType", "He10", "mark", 6.9, "markCompare", ">=", "behaviourMark", 6, "behaviourMarkCompare", ">=",
				"amount", 50, "amountNumberOfCredit", 300000));
		// Level 1 now needs mark 6.0 and behaviour 4, which the second student's 5.36 misses, so
		// his unlocked scholarship is removed. The locked first one keeps 1500000, though the new
		// 50 % rate would give 750000.
		api(HttpMethod.POST, "/api/scholarshipcondition", map("id", s.level1, "semester", ref(s.m.semester),
				"scholarshipFund", ref(s.fund), "courseyear", ref(s.m.school.courseYear), "level", 1,
				"markType", "He10", "mark", 6.0, "markCompare", ">=", "behaviourMark", 4, "behaviourMarkCompare", ">=",
				"amount", 80, "amountNumberOfCredit", 300000));
		api(HttpMethod.POST, URL + "/approvalListStudent", map("semesterId", s.m.semester, "scholarshipFundId", s.fund,
				"enrollmentClassId", s.m.school.enrollmentClass));
		found = s.list(admin());
		assertEquals(1500000, found[0].get("amount").asDouble(), 0.01);
		assertNull(found[1]);
		// The removed scholarship reads back with a null id.
		assertTrue(api(HttpMethod.GET, URL + "/" + second, null).get("id").isNull());
		// The level 2 condition cannot be removed while the locked scholarship still refers to it.
		assertFalse(api(HttpMethod.DELETE, "/api/scholarshipcondition/remove/" + s.level2, null).asBoolean()); // in use

		assertTrue(api(HttpMethod.POST, URL + "/forward/" + first, null).asBoolean());
		// Forwarding the same scholarship a second time answers false.
		assertFalse(api(HttpMethod.POST, URL + "/forward/" + first, null).asBoolean());
		JsonNode forwarded = api(HttpMethod.GET, URL + "/" + first, null);
		assertTrue(forwarded.get("isForward").asBoolean());
		// Deleting a forwarded scholarship is refused and answers with id -1 instead of the
		// scholarship's id.
		assertEquals(-1, api(HttpMethod.DELETE, URL + "/" + first, null).get("id").asLong());
		assertEquals(1, api(HttpMethod.POST, URL + "/search", map("semesterId", s.m.semester, "isForward", true,
				"pageIndex", 1, "pageSize", 10)).get("totalElements").asInt());

		// The report covers locked scholarships created between a year ago and a year ahead;
		// subResult groups the total by the creating user.
		JsonNode report = api(HttpMethod.POST, URL + "/getReportByDate/true", map("semesterId", s.m.semester, "isLock", true,
				"fromDate", LocalDate.now().minusYears(1).toString(), "toDate", LocalDate.now().plusYears(1).toString()));
		assertEquals(1, report.get("listResult").size());
		assertEquals(1500000, report.get("totalAmount").asDouble(), 0.01);
		assertEquals("admin", report.get("subResult").get(0).get("userNameCreated").asText());
		assertEquals(1500000, report.get("subResult").get(0).get("totalAmount").asDouble(), 0.01);
	}

	@Test
	public void reportsUnlockedScholarshipsAndDeletesAnEditedOne() throws Exception {
		Scholarships s = Scholarships.approve(admin(), departments, bases);
		// without a lock filter the unlocked scholarships are listed; nothing has been paid on them
		JsonNode report = api(HttpMethod.POST, URL + "/getReportByDate/true", map("semesterId", s.m.semester));
		assertEquals(2, report.get("listResult").size());
		assertEquals(0, report.get("totalAmount").asDouble(), 0.01);
		assertEquals(0, report.get("subResult").get(0).get("totalAmount").asDouble(), 0.01);

		// an edited scholarship has a history of its amounts, and is deleted with it
		long id = s.list(admin())[1].get("id").asLong();
		// Editing the amount creates the history row that the delete must remove along with the
		// scholarship.
		api(HttpMethod.PUT, URL + "/" + id, map("id", id, "amount", 1000000));
		assertEquals(id, api(HttpMethod.DELETE, URL + "/" + id, null).get("id").asLong());
		assertTrue(api(HttpMethod.GET, URL + "/" + id, null).get("id").isNull());
	}

	@Test
	public void grantsAScholarshipThatRequiresAStudentObjectToAStudentLinkedToIt() throws Exception {
		Scholarships s = Scholarships.approve(admin(), departments, bases);
		// A new student object that the level 1 condition below is tied to.
		long poor = api(HttpMethod.POST, "/api/studentobject", map("code", unique("SO"), "name", "Poor household")).get("id").asLong();
		// two link rows: at most one of their ids can be the object's
		api(HttpMethod.PUT, "/api/student/" + s.m.students[2], map("studentObjectStudents", Arrays.asList(map("studentObject", ref(poor)),
				map("studentObject", ref(poor))), "programs", Collections.singletonList(map("program", ref(s.m.program), "isMain", true))));
		// level 1 now takes rank 3 from the poor: the third student (6.86, rank 3) is one of them
		api(HttpMethod.POST, "/api/scholarshipcondition", map("id", s.level1, "semester", ref(s.m.semester),
				"scholarshipFund", ref(s.fund), "courseyear", ref(s.m.school.courseYear), "level", 1,
				"markType", "He10", "mark", 5.0, "markCompare", ">=", "behaviourMark", 3, "behaviourMarkCompare", ">=",
				"amount", 80, "amountNumberOfCredit", 300000, "studentObject", ref(poor), "studentObjectCompare", "="));
		api(HttpMethod.POST, URL + "/approvalListStudent", map("semesterId", s.m.semester, "scholarshipFundId", s.fund,
				"enrollmentClassId", s.m.school.enrollmentClass));
		// The third student, linked to that object, now holds a level 1 scholarship.
		assertNotNull(s.list(admin())[2]);
		assertEquals(1, s.list(admin())[2].get("level").asInt());
	}
}
