/*
 * Checks reward conditions and the search for students who meet them over both semesters of a
 * school year. A Graded fixture gives graded students and a first semester, and a second semester
 * is graded here. Two conditions are made and one is changed. The search then rewards the single
 * student who stays high enough in both semesters. A condition for the end of the course is also
 * made, after the earlier reward's status is set and summary marks are recalculated.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AwardsData;
import com.calrerix.education.fixtures.AwardsData.Graded;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentRewardConditionControllerTest extends ApiTestBase {
	/**
	 * Shared prefix of the reward condition paths.
	 */
	private static final String URL = "/api/studentrewardcondition";

	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void keepsConditionsAndFindsTheStudentsWhoMeetThemOverBothSemesters() throws Exception {
		Graded g = Graded.create(admin(), departments, bases);
		// second semester: 4-point marks 4.0, 3.5 and 4.0, behaviour 88, 95 and 95
		double[][][] marks = { { { 9, 4 }, { 8.5, 4 } }, { { 8, 3.5 }, { 8, 3.5 } }, { { 9, 4 }, { 9, 4 } } };
		// The second semester spans February to June of the year after g.year, with one behaviour
		// mark per student.
		g.semester(admin(), (g.year + 1) + "-02-01", (g.year + 1) + "-06-15", marks, new double[] { 88, 95, 95 });
		// With no condition yet for the school year, has_condition is false.
		assertFalse(api(HttpMethod.GET, URL + "/has_condition/" + g.schoolYear + "/false", null).asBoolean());

		// These are the course year, school year, reward name, academic rank, behaviour rank and
		// 10-point mark, going by the fields of the PUT below.
		long excellent = AwardsData.rewardCondition(admin(), g.school.courseYear, g.schoolYear, 1, 1, 6, 8.5);
		long good = AwardsData.rewardCondition(admin(), g.school.courseYear, g.schoolYear, 2, 2, 5, 6.5);
		assertTrue(api(HttpMethod.GET, URL + "/has_condition/" + g.schoolYear + "/false", null).asBoolean());
		JsonNode read = api(HttpMethod.GET, URL + "/" + good, null);
		// The read shows the academic rank that was passed to the fixture for good.
		assertEquals(2, read.get("academicClassification").asInt());
		assertEquals(g.schoolYear, read.get("schoolYear").get("id").asLong());
		// the lower semester counts: 4-point 2.6 is rank 3, behaviour 88 rank 6, 10-point 7.0
		api(HttpMethod.PUT, URL + "/" + good, map("courseYear", ref(g.school.courseYear), "schoolYear",
				ref(g.schoolYear), "rewardName", 2, "academicClassification", 3, "behaviorClassification", 5, "mark10", 6.5,
				"inspectSchoolYear", 2, "isEndCourseYear", false));
		// The school-year filter returns both conditions. Adding mark10 8.0 narrows the result to
		// one.
		assertEquals(2, api(HttpMethod.POST, URL + "/findByPage/1/10", map("schoolYear", ref(g.schoolYear))).get("totalElements").asInt());
		assertEquals(1, api(HttpMethod.POST, URL + "/findByPage/1/10", map("schoolYear", ref(g.schoolYear), "mark10", 8.0))
				.get("totalElements").asInt());

		// The search is limited to the school's department and class.
		JsonNode result = api(HttpMethod.POST, URL + "/result/false", map("schoolYearId", g.schoolYear, "departmentId",
				g.school.department, "enrollmentClassId", g.school.enrollmentClass));
		// the others fall below 2.5 in the first semester
		assertEquals(1, result.size());
		assertEquals(g.codes[0], result.get(0).get("student").get("studentCode").asText());
		assertEquals(good, result.get(0).get("studentRewardCondition").get("id").asLong());
		// The result row carries status 1, the status the reward gets here before the PUT below
		// changes it to 3.
		assertEquals(1, result.get(0).get("status").asInt());
		assertEquals(6, result.get(0).get("sortStudentSchoolYearBehaviorMark").asInt());
		// Running the search also stored the reward, so the reward page for the school year has
		// one row.
		assertEquals(1, api(HttpMethod.POST, "/api/studentreward/findByPage/1/10", map("schoolYearId", g.schoolYear))
				.get("totalElements").asInt());
		// Without a department and class, the search returns a null body.
		assertEquals(null, call(admin(), HttpMethod.POST, URL + "/result/false", map("schoolYearId", g.schoolYear)).getBody());

		// DELETE answers with the deleted condition's id, and a later read gives a null body.
		assertEquals(excellent, api(HttpMethod.DELETE, URL + "/" + excellent, null).get("id").asLong());
		assertEquals(null, call(admin(), HttpMethod.GET, URL + "/" + excellent, null).getBody());

		// end of course, for a student rewarded before (status 3): behaviour (92 + 88) / 2 = 90 is rank 7
		api(HttpMethod.PUT, "/api/studentreward/" + result.get(0).get("id").asLong(), map("status", 3));
		// Summary marks for the class are recalculated before the end-of-course search.
		api(HttpMethod.GET, "/api/studentsummarymark/calculatebyclass/" + g.school.enrollmentClass, null);
		// This condition has no school year and sets isEndCourseYear, so only the search with true
		// matches it.
		long end = api(HttpMethod.POST, URL, map("courseYear", ref(g.school.courseYear), "rewardName", 1, "academicClassification", 8,
				"behaviorClassification", 6, "mark10", 5.0, "isRewarded", true, "isEndCourseYear", true)).get("id").asLong();
		result = api(HttpMethod.POST, URL + "/result/true", map("schoolYearId", g.schoolYear, "departmentId", g.school.department,
				"enrollmentClassId", g.school.enrollmentClass));
		// The end-of-course search again finds one student, matched to the new condition.
		assertEquals(1, result.size());
		assertEquals(end, result.get(0).get("studentRewardCondition").get("id").asLong());
	}
}
