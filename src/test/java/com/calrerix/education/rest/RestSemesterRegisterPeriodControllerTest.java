/*
 * Checks that the register periods of a semester are listed in name order with their display order
 * and semester, and that a semester without periods gives an empty list.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestSemesterRegisterPeriodControllerTest extends ApiTestBase {

	@Test
	public void listsTheRegisterPeriodsOfASemesterByName() throws Exception {
		long year = AcademicData.schoolYear(admin(), 2046);
		// The periods are sent in reverse name order, and each sets only one of its two time
		// bounds.
		long semester = api(HttpMethod.POST, "/api/semester", map("semesterCode", unique("HK"), "semesterName", "Spring",
				"schoolYear", ref(year), "semesterRegisterPeriods", Arrays.asList(
						map("name", "B late", "displayOrder", 2, "startRegisterTime", "2046-01-10T08:00:00"),
						map("name", "A early", "displayOrder", 1, "endRegisterTime", "2046-01-05T17:00:00")))).get("id").asLong();
		long empty = AcademicData.semester(admin(), year, "2046-09-01", "2047-01-15", false);

		JsonNode periods = api(HttpMethod.GET, "/api/registerperiod/find/" + semester, null);
		assertEquals(2, periods.size());
		// "A early" comes first despite being sent second, so the list is ordered by name.
		assertEquals("A early", periods.get(0).get("name").asText());
		assertEquals(2, periods.get(1).get("displayOrder").asInt());
		// Each period refers back to its semester by id.
		assertEquals(semester, periods.get(1).get("semester").get("id").asLong());
		// This semester was made by the fixture without periods.
		assertEquals(0, api(HttpMethod.GET, "/api/registerperiod/find/" + empty, null).size());
	}
}
