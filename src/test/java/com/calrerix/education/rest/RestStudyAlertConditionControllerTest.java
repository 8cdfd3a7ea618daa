/*
 * Checks that the study alert conditions of a semester are saved with their thresholds and nested
 * condition levels, then read, updated, searched and deleted. Two conditions are saved for one
 * semester, so the search counts 2 before the delete and 1 after.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudyAlertConditionControllerTest extends ApiTestBase {
	@Test
	public void keepsTheConditionsOfASemester() throws Exception {
		long semester = AcademicData.semester(admin(), AcademicData.schoolYear(admin(), 2020), "2020-09-01", "2021-01-15", false);
		// The alert level that both conditions point to.
		long level = api(HttpMethod.POST, "/api/studyalertlevel", map("code", unique("AL"), "name", "Warning")).get("id").asLong();
		// The first condition sets a learning mark threshold with an operator and one nested
		// condition level.
		JsonNode saved = api(HttpMethod.POST, "/api/studyalertcondition", map("code", unique("DK"), "name", "Low marks", "semester",
				ref(semester), "studyAlertLevel", ref(level), "learningMarkSemesterOperator", "<", "learningMarkSemester", 5.0,
				"learningMarkSemesterType", "He10", "conditionLevels", Collections.singletonList(map("studyAlertLevel", ref(level),
						"numberStudyAlert", 2, "operator", ">="))));
		long id = saved.get("id").asLong();
		// A second condition in the same semester, on cumulative credits, gives the search a
		// second result.
		api(HttpMethod.POST, "/api/studyalertcondition", map("code", unique("DK"), "name", "Few credits", "semester", ref(semester),
				"studyAlertLevel", ref(level), "numberCumulativeCreditOperator", "<", "numberCumulativeCredit", 10));

		JsonNode read = api(HttpMethod.GET, "/api/studyalertcondition/" + id, null);
		assertEquals("<", read.get("learningMarkSemesterOperator").asText());
		assertEquals(5.0, read.get("learningMarkSemester").asDouble(), 0);
		assertEquals(level, read.get("studyAlertLevel").get("id").asLong());
		// The nested condition level comes back with its count.
		assertEquals(2, read.get("conditionLevels").get(0).get("numberStudyAlert").asInt());

		// The update sends the id with no semester or level and an empty list of condition levels.
		api(HttpMethod.POST, "/api/studyalertcondition", map("id", id, "code", read.get("code").asText(), "name", "Very low marks",
				"learningMarkSemesterOperator", "<", "learningMarkSemester", 4.0, "conditionLevels", Collections.emptyList()));
		read = api(HttpMethod.GET, "/api/studyalertcondition/" + id, null);
		assertEquals(4.0, read.get("learningMarkSemester").asDouble(), 0);
		// The empty list clears the nested levels, yet the semester left out of the update is
		// kept.
		assertEquals(0, read.get("conditionLevels").size());
		assertEquals(semester, read.get("semester").get("id").asLong());

		assertEquals(2, api(HttpMethod.POST, "/api/studyalertcondition/searchDto/1/10", map("semesterId", semester)).get("totalElements").asInt());
		assertEquals(id, api(HttpMethod.DELETE, "/api/studyalertcondition/" + id, null).get("id").asLong());
		assertEquals(1, api(HttpMethod.POST, "/api/studyalertcondition/searchDto/1/10", map("semesterId", semester)).get("totalElements").asInt());
		// A deleted condition reads back with a null id.
		assertTrue(api(HttpMethod.GET, "/api/studyalertcondition/" + id, null).get("id").isNull());
	}
}
