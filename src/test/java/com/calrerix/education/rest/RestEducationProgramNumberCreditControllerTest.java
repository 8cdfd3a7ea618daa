/*
 * Exercises credit targets per course year and speciality: it creates, reads, lists, searches,
 * edits and deletes them. One target links a course year, a speciality and a semester; a second
 * has only a name and a credit count. Searches are checked for both a paged form and a list form.
 * An edit is made by posting again with the id.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestEducationProgramNumberCreditControllerTest extends ApiTestBase {

	@Test
	public void setsCreditTargetsPerCourseYearAndSpecialityAndSearchesThem() throws Exception {
		long level = AcademicData.educationLevel(admin()), type = AcademicData.educationType(admin());
		long courseYear = AcademicData.courseYear(admin(), level, type, 2045);
		long speciality = AcademicData.speciality(admin(), null);
		long semester = AcademicData.semester(admin(), AcademicData.schoolYear(admin(), 2045), "2045-09-01", "2046-01-15", false);
		String code = unique("NC");
		// The full target links a course year, a speciality and a semester, with a credit count
		// and a minimum.
		JsonNode created = api(HttpMethod.POST, "/api/educationprogram_numbercredit", map("code", code, "name", "Targets", "courseYear",
				ref(courseYear), "speciality", ref(speciality), "semester", ref(semester), "numberOfCredit", 120, "minNumberOfCredit", 100));
		long id = created.get("id").asLong();
		// A target with no links, which the plain listing still has to include.
		long other = api(HttpMethod.POST, "/api/educationprogram_numbercredit", map("code", unique("NC"), "name", "Other",
				"numberOfCredit", 90)).get("id").asLong();

		assertEquals(semester, api(HttpMethod.GET, "/api/educationprogram_numbercredit/" + id, null).get("semester").get("id").asLong());
		assertNotNull(find(api(HttpMethod.GET, "/api/educationprogram_numbercredit/1/10000", null), "id", other));
		// The unique code together with the course year and speciality narrows the page to one
		// match.
		JsonNode page = api(HttpMethod.POST, "/api/educationprogram_numbercredit/getPageBySearch/1/10", map("nameCode", code,
				"courseYearId", courseYear, "specialityId", speciality));
		assertEquals(1, page.get("totalElements").asInt());
		// The list form returns an unpaged array; filtering by the new semester matches only the
		// full target.
		assertEquals(1, api(HttpMethod.POST, "/api/educationprogram_numbercredit/getListBySearch", map("semesterId", semester)).size());

		// Saving again with the id edits it; a link left out is cleared, except the semester, which stays.
		api(HttpMethod.POST, "/api/educationprogram_numbercredit", map("id", id, "code", code, "name", "Targets", "numberOfCredit", 130));
		// The read confirms the new credit count, a cleared course year and the semester that was
		// kept.
		JsonNode read = api(HttpMethod.GET, "/api/educationprogram_numbercredit/" + id, null);
		assertEquals(130, read.get("numberOfCredit").asInt());
		assertTrue(read.get("courseYear").isNull());
		assertEquals(semester, read.get("semester").get("id").asLong());

		assertEquals(other, api(HttpMethod.DELETE, "/api/educationprogram_numbercredit/" + other, null).get("id").asLong());
		// A read of the deleted target returns an object whose id is null.
		assertTrue(api(HttpMethod.GET, "/api/educationprogram_numbercredit/" + other, null).get("id").isNull());
	}
}
