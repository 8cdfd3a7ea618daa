/*
 * Covers semester creation with sub-semesters and register periods, the current-semester rules,
 * parent eligibility, updates, date windows and deletion rules. The first test builds one semester
 * tree in a fresh school year and checks it through several read endpoints before updating it. The
 * second shows that deletion answers 1, 0 or -1 depending on whether the semester existed and
 * whether another record uses it.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestSemesterControllerTest extends ApiTestBase {

	@Test
	public void createsATreeOfSemestersMakesOneCurrentAndUpdatesIt() throws Exception {
		long year = AcademicData.schoolYear(admin(), 2031);
		String code = unique("HK");
		String subCode = unique("HK");
		// One request creates the semester, one sub-semester and one register period; the semester
		// is marked current.
		JsonNode semester = api(HttpMethod.POST, "/api/semester", map("semesterCode", code, "semesterName", "Autumn",
				"startDate", "2031-09-01", "endDate", "2032-01-15", "schoolYear", ref(year), "isCurrent", true,
				"subSemesters", Collections.singletonList(map("semesterCode", subCode, "semesterName", "Autumn part 1")),
				"semesterRegisterPeriods", Collections.singletonList(map("name", "Period 1", "displayOrder", 1,
						"startRegisterTime", "2031-08-01T00:00:00", "endRegisterTime", "2031-08-15T00:00:00"))));
		long id = semester.get("id").asLong();
		// The sub-semester id is taken from the create response so that the parent check below can
		// exclude it.
		long sub = semester.get("subSemesters").get(0).get("id").asLong();
		assertEquals(1, semester.get("semesterRegisterPeriods").size());

		// The new current semester is the one semester_info gives, and its year becomes current.
		assertEquals(id, api(HttpMethod.GET, "/api/semester/semester_info", null).get("id").asLong());
		assertTrue(api(HttpMethod.GET, "/api/schoolyear/" + year, null).get("current").asBoolean());
		assertNotNull(find(api(HttpMethod.GET, "/api/semester/year/" + year, null), "semesterCode", code));
		assertNotNull(find(api(HttpMethod.GET, "/api/semester/1/1000", null), "semesterCode", code));
		// In this list a sub-semester's code is expected with a "..." prefix.
		assertNotNull(find(api(HttpMethod.GET, "/api/semester/getwithfullsub", null), "semesterCode", "..." + subCode));
		assertTrue(api(HttpMethod.GET, "/api/semester/checkCode/" + code, null).get("duplicate").asBoolean());
		// A semester cannot become the parent of itself or of its children.
		JsonNode parents = api(HttpMethod.GET, "/api/semester/eligible_parent/" + id, null);
		assertNull(find(parents, "id", id));
		assertNull(find(parents, "id", sub));

		// The update body holds only the new name and the year, with no register periods.
		api(HttpMethod.PUT, "/api/semester/" + id, map("semesterName", "Autumn term", "schoolYear", ref(year)));
		JsonNode read = api(HttpMethod.GET, "/api/semester/" + id, null);
		assertEquals("Autumn term", read.get("semesterName").asText());
		// An update without register periods deletes them.
		assertEquals(0, api(HttpMethod.GET, "/api/registerperiod/find/" + id, null).size());

		// Behaviour-mark and fee windows: an end before the start is refused.
		assertNull(api(HttpMethod.PUT, "/api/semester/std/" + id, map("behaviorMarkStart", "2031-12-01", "behaviorMarkEnd", "2031-11-01")));
		// With the window in order, the behaviour-mark update and the fee window update are
		// accepted.
		api(HttpMethod.PUT, "/api/semester/std/" + id, map("behaviorMarkStart", "2031-11-01", "behaviorMarkEnd", "2031-12-01"));
		api(HttpMethod.PUT, "/api/semester/financial/" + id, map("educationStart", "2031-09-01", "educationEnd", "2031-10-01"));
		read = api(HttpMethod.GET, "/api/semester/" + id, null);
		// The stored dates are compared by prefix, so a time part after the date does not fail the
		// check.
		assertTrue(read.get("behaviorMarkEnd").asText().startsWith("2031-12-01"));
		assertTrue(read.get("educationEnd").asText().startsWith("2031-10-01"));
	}

	@Test
	public void deletesFreeSemestersAndRefusesUsedOnes() throws Exception {
		long year = AcademicData.schoolYear(admin(), 2032);
		// Both semesters are created not current, so neither changes the current flags.
		long free = AcademicData.semester(admin(), year, "2032-09-01", "2033-01-15", false);
		long used = AcademicData.semester(admin(), year, "2033-02-01", "2033-06-15", false);
		// The credit record refers to the second semester, which is what makes it count as used.
		api(HttpMethod.POST, "/api/educationprogram_numbercredit", map("code", unique("NC"), "name", "Credits", "semester", ref(used)));

		// The first delete removes the free semester and answers 1; repeating it answers 0 because
		// nothing is left to delete.
		assertEquals(1, api(HttpMethod.DELETE, "/api/semester/" + free, null).asInt());
		assertEquals(0, api(HttpMethod.DELETE, "/api/semester/" + free, null).asInt());
		// A used semester is refused with -1 and can still be read afterwards.
		assertEquals(-1, api(HttpMethod.DELETE, "/api/semester/" + used, null).asInt());
		assertEquals(used, api(HttpMethod.GET, "/api/semester/" + used, null).get("id").asLong());
	}
}
