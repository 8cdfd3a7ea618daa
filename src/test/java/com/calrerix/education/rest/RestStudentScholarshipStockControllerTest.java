/*
 * Checks the scholarship stock endpoints, which total the scholarships forwarded to finance for
 * each student up to a semester. Each test approves scholarships through Scholarships.approve and
 * creates the scholarship fee item. It then locks and forwards the approved scholarships by a
 * semester-and-fund search, in that order. The stock is then computed for one student, computed
 * and saved for the whole semester, read back, and summarised for the school's enrollment class.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.AwardsData;
import com.calrerix.education.fixtures.AwardsData.Scholarships;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentScholarshipStockControllerTest extends ApiTestBase {
	private static final String URL = "/api/student_scholarship_stock";

	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	/**
	 * Scans the list in order and returns the first item whose nested path.field text equals the
	 * string form of value, or null when none does. Comparing as text lets a long id match a
	 * numeric JSON field. Callers dereference the result directly, so a missing student ends in a
	 * NullPointerException.
	 */
	private static JsonNode of(JsonNode list, String path, String field, Object value) {
		for (JsonNode item : list) {
			if (item.get(path).get(field).asText().equals(String.valueOf(value))) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void sumsTheForwardedScholarshipsOfEachStudent() throws Exception {
		Scholarships s = Scholarships.approve(admin(), departments, bases);
		AwardsData.scholarshipFeeItem(admin());
		Object search = map("semesterId", s.m.semester, "scholarshipFundId", s.fund);
		// Both endpoints answer with the number of scholarships they touched: the two granted ones
		// are locked and then forwarded.
		assertEquals(2, api(HttpMethod.POST, "/api/student_semester_scholarship/lockBySearch/true", search).asInt());
		assertEquals(2, api(HttpMethod.POST, "/api/student_semester_scholarship/forwardBySearch", search).asInt());

		JsonNode stock = api(HttpMethod.GET, URL + "/calculateStudentStockBySemester/" + s.m.students[0] + "/" + s.m.semester, null);
		// With one fund and one semester, the total, semester and stock values all equal the
		// single 1500000 scholarship, and details has one entry for that fund.
		assertEquals(1500000, stock.get("totalValue").asDouble(), 0.01);
		assertEquals(1500000, stock.get("semesterValue").asDouble(), 0.01);
		assertEquals(1500000, stock.get("totalStockValue").asDouble(), 0.01);
		assertEquals(1, stock.get("details").size());
		assertEquals(s.fund, stock.get("details").get(0).get("scholarshipFund").get("id").asLong());

		// This call computes and stores the stock of every student for the semester;
		// getAllBySemesterId below reads the stored rows back.
		JsonNode all = api(HttpMethod.GET, URL + "/calculateAndSaveStudentScholarshipStockById/" + s.m.semester, null);
		assertEquals(1200000, of(all, "student", "id", s.m.students[1]).get("totalValue").asDouble(), 0.01);
		// the stock of the semester counts every student's scholarships forwarded up to it, other classes' too
		JsonNode saved = api(HttpMethod.GET, URL + "/getAllBySemesterId/" + s.m.semester, null);
		assertEquals(1200000, of(saved, "student", "id", s.m.students[1]).get("totalValue").asDouble(), 0.01);
		assertEquals(1500000, of(saved, "student", "id", s.m.students[0]).get("totalStockValue").asDouble(), 0.01);
		// Two students have forwarded scholarships in the semester, so the computed list has two
		// entries.
		assertEquals(2, api(HttpMethod.GET, URL + "/calculateAllStudentStockBySemester/" + s.m.semester, null).size());
		assertNotNull(api(HttpMethod.GET, URL + "/calculateStudentScholarshipStockById/" + s.m.semester, null));

		JsonNode summary = api(HttpMethod.GET, URL + "/createScholarshipSummary/" + s.m.semester + "/" + s.m.school.enrollmentClass, null);
		// Keeps the last summary row whose student code matches the first student. It stays null
		// when none matches, which makes the amount check below throw.
		JsonNode first = null;
		for (JsonNode row : summary) {
			if (row.get("studentCode").asText().equals(s.m.codes[0])) {
				first = row;
			}
		}
		assertEquals(1500000, first.get("amount").asDouble(), 0.01);
		assertEquals(1500000, first.get("currentAmount").asDouble(), 0.01);
		assertEquals(1500000, first.get("currentSummaryFundDto").get(0).get("amount").asDouble(), 0.01);

		// Semester id 0 matches no stored stock, so the reply is an empty array.
		assertEquals(0, api(HttpMethod.GET, URL + "/getAllBySemesterId/0", null).size());
	}

	@Test
	public void countsNoScholarshipsBeforeTheFirstSemester() throws Exception {
		Scholarships s = Scholarships.approve(admin(), departments, bases);
		AwardsData.scholarshipFeeItem(admin());
		Object search = map("semesterId", s.m.semester, "scholarshipFundId", s.fund);
		api(HttpMethod.POST, "/api/student_semester_scholarship/lockBySearch/true", search);
		api(HttpMethod.POST, "/api/student_semester_scholarship/forwardBySearch", search);

		// starting before every other semester, it is numbered 1
		long first = AcademicData.semester(admin(), AcademicData.schoolYear(admin(), 1801), "1801-03-07", "1801-06-30", false);
		// Nothing was forwarded at or before that semester, so its computed stock list is empty.
		assertEquals(0, api(HttpMethod.GET, URL + "/calculateStudentScholarshipStockById/" + first, null).size());
	}
}
