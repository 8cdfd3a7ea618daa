/*
 * Exercises the behaviour-mark criteria endpoints over a tree of five criteria that
 * ResultsData.criteria builds for one course year and semester. The test reads the list and the
 * mark total. It shows that creating a criterion under a parent code that does not exist gives no
 * body. It then moves one criterion under another parent, deletes it and counts what remains.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.ResultsData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestBehaviorMarkCriteriaControllerTest extends ApiTestBase {
	@Test
	public void keepsATreeOfCriteriaPerCourseYearAndSemester() throws Exception {
		long courseYear = AcademicData.courseYear(admin(), AcademicData.educationLevel(admin()), AcademicData.educationType(admin()), 2020);
		long semester = AcademicData.semester(admin(), AcademicData.schoolYear(admin(), 2020), "2020-09-01", "2021-01-15", false);
		JsonNode[] c = ResultsData.criteria(admin(), courseYear, semester);
		String base = "/api/behavior_mark_criteria/", scope = courseYear + "/" + semester;
		assertEquals(5, api(HttpMethod.GET, base + "get_list/" + scope, null).size());
		// The second criterion is a child of the first.
		assertEquals(c[0].get("id").asLong(), c[1].get("parent").get("id").asLong());
		assertEquals(100.0, api(HttpMethod.GET, base + "sum_mark/" + scope, null).asDouble(), 0); // P and Q only
		// a parent is looked up by its code in the same course year and semester
		assertNull(call(admin(), HttpMethod.POST, base + "new", map("code", unique("X"), "name", "Orphan", "mark", 5, "courseYear",
				ref(courseYear), "semester", ref(semester), "parent", map("id", c[0].get("id").asLong(), "code", "none"))).getBody());

		long p2 = c[2].get("id").asLong();
		// The update body carries no course year or semester, yet the read below shows the
		// semester kept from before.
		api(HttpMethod.PUT, base + "update/" + p2, map("code", c[2].get("code").asText(), "name", "Renamed", "mark", 20,
				"parent", ref(c[3].get("id").asLong())));
		JsonNode read = api(HttpMethod.GET, base + p2, null);
		assertEquals("Renamed", read.get("name").asText());
		assertEquals(20.0, read.get("mark").asDouble(), 0);
		// The criterion now hangs under the fourth one instead of its old parent.
		assertEquals(c[3].get("id").asLong(), read.get("parent").get("id").asLong());
		assertEquals(semester, read.get("semester").get("id").asLong());

		// Deleting the moved criterion leaves four of the five on the page.
		assertEquals(p2, api(HttpMethod.DELETE, base + "delete/" + p2, null).get("id").asLong());
		assertEquals(4, api(HttpMethod.POST, base + "get_page/1/10", map("courseYear", ref(courseYear), "semester", ref(semester)))
				.get("totalElements").asInt());
	}
}
