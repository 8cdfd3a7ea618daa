/*
 * Tests register-time settings per enrollment class for one register period of a semester. The
 * school fixture gets a second class, and a semester is saved with one register period whose id
 * starts the filter path of training base, department and speciality. Before anything is saved,
 * each class is listed as an unsaved, ungranted row of the period. Single and list saves then
 * grant both classes, and a further save of one class changes its row. The listing by course year
 * then finds both classes, while an unrelated course year finds none.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestRegisterPeriodTimeConfigControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void grantsRegisterTimesPerClassAndListsEveryClass() throws Exception {
		School s = School.create(admin(), departments, bases);
		long second = s.enrollmentClass(admin(), unique("C"));
		long year = AcademicData.schoolYear(admin(), 2047);
		// The semester is posted with one nested register period; the response carries that
		// period's id, which the settings below refer to.
		long period = api(HttpMethod.POST, "/api/semester", map("semesterCode", unique("HK"), "semesterName", "Autumn",
				"schoolYear", ref(year), "semesterRegisterPeriods", Collections.singletonList(map("name", "Round 1", "displayOrder", 1))))
				.get("semesterRegisterPeriods").get(0).get("id").asLong();
		// The filter path is period, training base, department and speciality, in that order.
		String filter = "/api/registertimeconfig/" + period + "/" + s.trainingBase + "/" + s.department + "/" + s.speciality;

		// Classes without a setting come as not granted, unsaved rows of the period.
		JsonNode rows = api(HttpMethod.GET, filter, null);
		// The two rows are for s.enrollmentClass and second, neither of them saved yet.
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).get("id").isNull());
		assertFalse(rows.get(0).get("isGrant").asBoolean());
		assertEquals(period, rows.get(0).get("semesterRegisterPeriod").get("id").asLong());

		api(HttpMethod.POST, "/api/registertimeconfig/save", map("semesterRegisterPeriod", ref(period), "enrollmentClass",
				ref(s.enrollmentClass), "isGrant", true, "startRegisterDate", "2047-08-01", "endRegisterDate", "2047-08-10"));
		JsonNode saved = api(HttpMethod.POST, "/api/registertimeconfig/savelist", Collections.singletonList(map("semesterRegisterPeriod",
				ref(period), "enrollmentClass", ref(second), "isGrant", true)));
		// savelist answers with the saved rows, one here.
		assertEquals(1, saved.size());
		// Saving a class again edits its one row.
		api(HttpMethod.POST, "/api/registertimeconfig/save", map("semesterRegisterPeriod", ref(period), "enrollmentClass",
				ref(second), "isGrant", false));

		// Three saves still give two rows, one per class.
		rows = api(HttpMethod.GET, filter, null);
		assertEquals(2, rows.size());
		// The rows are told apart by class id, because their order is not asserted.
		JsonNode first = null, other = null;
		for (JsonNode r : rows) {
			if (r.get("enrollmentClass").get("id").asLong() == s.enrollmentClass) {
				first = r;
			} else {
				other = r;
			}
		}
		assertTrue(first.get("isGrant").asBoolean());
		// startsWith lets the stored date carry a time part.
		assertTrue(first.get("startRegisterDate").asText().startsWith("2047-08-01"));
		assertFalse(other.get("isGrant").asBoolean());
		// This row is saved now, so it has an id even though it is not granted.
		assertFalse(other.get("id").isNull());
		// Listing by training base and course year, with 0 in the last two parts of the path,
		// finds both classes.
		assertEquals(2, api(HttpMethod.GET, "/api/registertimeconfig/" + period + "/" + s.trainingBase + "/" + s.courseYear + "/0/0", null).size());
		long otherCourseYear = AcademicData.courseYear(admin(), s.educationLevel, AcademicData.educationType(admin()), 2047);
		// A course year with no classes yields an empty list, here with 0 also in the
		// training-base part.
		assertEquals(0, api(HttpMethod.GET, "/api/registertimeconfig/" + period + "/0/" + otherCourseYear + "/0/0", null).size());
	}
}
