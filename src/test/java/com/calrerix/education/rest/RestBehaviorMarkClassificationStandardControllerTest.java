/*
 * Drives the behaviour-mark classification standard endpoints through a full cycle for one course
 * year, school year and semester. Three bands are created and marks are classified against them.
 * One band is then widened by an update and another deleted, and the bands left are counted on a
 * page. Each lookup depends on the bands in place at that moment, so the order of the steps
 * matters.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;

public class RestBehaviorMarkClassificationStandardControllerTest extends ApiTestBase {
	@Test
	public void classifiesBehaviourMarksByTheBandsOfTheSemester() throws Exception {
		long courseYear = AcademicData.courseYear(admin(), AcademicData.educationLevel(admin()), AcademicData.educationType(admin()), 2020);
		long schoolYear = AcademicData.schoolYear(admin(), 2020);
		long semester = AcademicData.semester(admin(), schoolYear, "2020-09-01", "2021-01-15", false);
		String base = "/api/behavior_mark_classification_standard/", scope = schoolYear + "/" + semester;
		long[] ids = new long[3];
		// Each row is lowest mark, highest mark and classification; upper bounds such as 89.99
		// keep the bands from sharing a mark.
		double[][] bands = { { 90, 100, 7 }, { 80, 89.99, 6 }, { 65, 79.99, 5 } };
		for (int i = 0; i < 3; i++) {
			ids[i] = api(HttpMethod.POST, base + "new", map("lowestMark", bands[i][0], "highestMark", bands[i][1], "classification",
					(int) bands[i][2], "courseYear", ref(courseYear), "schoolYear", ref(schoolYear), "semester", ref(semester))).get("id").asLong();
		}
		assertEquals(6, api(HttpMethod.GET, base + "getClassication/85/" + scope, null).asInt());
		assertEquals(7, api(HttpMethod.GET, base + "getClassication/90/" + scope, null).asInt());
		// A mark of 50 is below every band and is answered with 0.
		assertEquals(0, api(HttpMethod.GET, base + "getClassication/50/" + scope, null).asInt());
		assertFalse(api(HttpMethod.GET, base + "check_used_or_not/" + courseYear + "/" + scope, null).asBoolean());

		api(HttpMethod.PUT, base + "update/" + ids[2], map("lowestMark", 50, "highestMark", 79.99, "classification", 5,
				"courseYear", ref(courseYear), "schoolYear", ref(schoolYear), "semester", ref(semester)));
		// Once the third band is widened down to 50, the same mark of 50 gives 5.
		assertEquals(5, api(HttpMethod.GET, base + "getClassication/50/" + scope, null).asInt());
		assertEquals(5, api(HttpMethod.GET, base + ids[2], null).get("classification").asInt());

		assertEquals(ids[0], api(HttpMethod.DELETE, base + "delete/" + ids[0], null).get("id").asLong());
		// With the 90 to 100 band deleted, 95 matches no band and gives 0.
		assertEquals(0, api(HttpMethod.GET, base + "getClassication/95/" + scope, null).asInt());
		// Two of the three bands remain for this scope.
		assertEquals(2, api(HttpMethod.POST, base + "get_page/1/10", map("courseYear", ref(courseYear), "schoolYear", ref(schoolYear),
				"semester", ref(semester))).get("totalElements").asInt());
	}
}
