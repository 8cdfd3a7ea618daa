/*
 * Tests scholarship conditions for a semester, fund and course year. Creating a condition stores
 * the mark in the column of its scale and fixes two of the comparators. Search pages through the
 * conditions by semester and fund. Copying into a later semester takes over the conditions of the
 * semester before it and is refused once the target already has data. The test ends with both
 * delete endpoints.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.AwardsData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestScholarshipConditionControllerTest extends ApiTestBase {

	@Test
	public void storesConditionsSearchesAndCopiesThemToTheNextSemester() throws Exception {
		long year = AcademicData.schoolYear(admin(), 2093);
		// the copy takes the conditions of the semester that starts last before the target
		long first = AcademicData.semester(admin(), year, "2093-02-01", "2093-06-30", false);
		// The next semester starts one day later, on 2093-02-02, so first is the latest semester
		// starting before it.
		long next = AcademicData.semester(admin(), year, "2093-02-02", "2093-06-30", false);
		long courseYear = AcademicData.courseYear(admin(), AcademicData.educationLevel(admin()), AcademicData.educationType(admin()), 2093);
		long fund = AwardsData.fund(admin());

		// The good condition is at level 2 with mark 8.0, read back below as a He10 mark.
		long good = AwardsData.condition(admin(), first, fund, courseYear, 2, 8.0, 6, 100, 300000);
		// Sent with a He4 mark of 2.5, a He10 minimum of 5.0, and the comparators < and > that the
		// server replaces.
		JsonNode fair = api(HttpMethod.POST, "/api/scholarshipcondition", map("semester", ref(first), "scholarshipFund", ref(fund),
				"courseyear", ref(courseYear), "level", 1, "markType", "He4", "mark", 2.5, "markCompare", ">=",
				"minMarkType", "He10", "minMark", 5.0, "minMarkCompare", "<", "numberSubjectNotExamCompare", ">"));
		// the scale decides the column; the comparators of the minimum mark and of missed exams are fixed
		assertEquals(2.5, fair.get("mark4").asDouble(), 0);
		assertTrue(fair.get("mark10").isNull());
		assertEquals(5.0, fair.get("minMark10").asDouble(), 0);
		// < was sent and >= is stored.
		assertEquals(">=", fair.get("minMarkCompare").asText());
		// > was sent and <= is stored.
		assertEquals("<=", fair.get("numberSubjectNotExamCompare").asText());
		JsonNode read = api(HttpMethod.GET, "/api/scholarshipcondition/" + good, null);
		assertEquals(8.0, read.get("mark").asDouble(), 0);
		assertEquals("He10", read.get("markType").asText());
		assertEquals(courseYear, read.get("courseyear").get("id").asLong());

		JsonNode page = api(HttpMethod.POST, "/api/scholarshipcondition/searchDto/1/10", map("semesterId", first, "scholarshipFundId", fund));
		// Both conditions of the first semester and the fund are found.
		assertEquals(2, page.get("totalElements").asInt());
		// A page size of 1 returns one content row.
		assertEquals(1, api(HttpMethod.POST, "/api/scholarshipcondition/searchDto/1/1", map("semesterId", first)).get("content").size());
		assertNotNull(find(api(HttpMethod.GET, "/api/scholarshipcondition/1/100000", null), "id", good));

		// A successful copy answers with no body.
		assertNull(call(admin(), HttpMethod.POST, "/api/scholarshipcondition/copyScholarshipPreSemester", map("id", next)).getBody());
		JsonNode copies = api(HttpMethod.POST, "/api/scholarshipcondition/searchDto/1/10", map("semesterId", next));
		Set<Integer> levels = new HashSet<Integer>();
		for (JsonNode c : copies.get("content")) {
			levels.add(c.get("level").asInt());
			assertEquals(fund, c.get("scholarshipFund").get("id").asLong());
		}
		// The copies hold levels 1 and 2, the two conditions of the first semester, each with the
		// same fund.
		assertEquals(new HashSet<Integer>(java.util.Arrays.asList(1, 2)), levels);
		// A second copy into the next semester is refused with this description, because that
		// semester now has data.
		assertEquals("CurrentSemesterIsExistData", api(HttpMethod.POST, "/api/scholarshipcondition/copyScholarshipPreSemester",
				map("id", next)).get("description").asText());

		// a condition that no scholarship uses can go; the other delete returns what it removed
		assertTrue(api(HttpMethod.DELETE, "/api/scholarshipcondition/remove/" + good, null).asBoolean());
		// After remove, reading the condition still answers, but with a null id.
		assertTrue(api(HttpMethod.GET, "/api/scholarshipcondition/" + good, null).get("id").isNull());
		long fairId = fair.get("id").asLong();
		assertEquals(fairId, api(HttpMethod.DELETE, "/api/scholarshipcondition/" + fairId, null).get("id").asLong());
		// Both conditions of the first semester are gone, so the search counts 0.
		assertEquals(0, api(HttpMethod.POST, "/api/scholarshipcondition/searchDto/1/10", map("semesterId", first)).get("totalElements").asInt());
	}
}
