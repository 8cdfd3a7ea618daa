/*
 * Tests the class reward conditions for one school year, starting from the Rewards fixture, in
 * which one of three students of a class holds an approved reward. Conditions are created,
 * updated, paged and deleted. The result endpoint is evaluated after each change, because it
 * reflects the conditions and the student rewards as they stand at that moment. The last part
 * rewards a second student and moves that student to a new class, after which both classes must
 * qualify.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.AwardsData;
import com.calrerix.education.fixtures.AwardsData.Rewards;
import com.fasterxml.jackson.databind.JsonNode;

public class RestEnrollmentClassRewardConditionControllerTest extends ApiTestBase {
	/**
	 * Base path shared by every reward condition call in this test.
	 */
	private static final String URL = "/api/std/enrollmentclassrewardcondition";

	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void rewardsAClassByTheShareOfItsRewardedStudents() throws Exception {
		Rewards r = Rewards.approve(admin(), departments, bases);
		long courseYear = r.m.school.courseYear, year = r.m.schoolYear;
		// No condition exists for the school year yet.
		assertFalse(api(HttpMethod.GET, URL + "/has_condition/" + year, null).asBoolean());
		// one student of three holds rewardName 2: 33 % is enough for 30 %, not for 40 %; nobody holds rewardName 1
		long strict = AwardsData.classCondition(admin(), courseYear, year, 2, 2, 40);
		long excellent = AwardsData.classCondition(admin(), courseYear, year, 1, 1, 10);
		assertTrue(api(HttpMethod.GET, URL + "/has_condition/" + year, null).asBoolean());
		// With the strict 40 % threshold and nobody holding rewardName 1, no class qualifies, so
		// the result is empty.
		assertEquals(0, api(HttpMethod.GET, URL + "/result/" + year, null).size());

		// The update lowers the threshold to 30 % and sends no course year or school year.
		JsonNode updated = api(HttpMethod.PUT, URL + "/" + strict, map("rewardName", 2, "academicClassification", 2,
				"academicClassificationPercent", 30, "studentAlertPercent", 100));
		assertEquals(courseYear, updated.get("courseYear").get("id").asLong()); // links left out are kept
		assertEquals(30, api(HttpMethod.GET, URL + "/" + strict, null).get("academicClassificationPercent").asDouble(), 0);
		// Both conditions of the school year are listed when searching by it.
		assertEquals(2, api(HttpMethod.POST, URL + "/findByPage/1/10", map("schoolYear", ref(year))).get("totalElements").asInt());

		JsonNode result = api(HttpMethod.GET, URL + "/result/" + year, null);
		// Now one class qualifies: one rewarded student out of three is 33 %, which passes the 30
		// % threshold.
		assertEquals(1, result.size());
		JsonNode reward = result.get(0);
		assertEquals(r.m.school.enrollmentClass, reward.get("enrollmentClass").get("id").asLong());
		assertEquals(strict, reward.get("enrollmentClassRewardCondition").get("id").asLong());
		// The rewarded student is counted as very good, and nobody is counted as excellent.
		assertEquals(1, reward.get("numberOfVeryGoodStudents").asInt());
		assertEquals(0, reward.get("numberOfExcellentStudents").asInt());
		assertEquals(1, reward.get("status").asInt());
		// a second run updates the same record
		assertEquals(reward.get("id").asLong(), api(HttpMethod.GET, URL + "/result/" + year, null).get(0).get("id").asLong());

		// DELETE returns the removed condition; reading it afterwards gives an empty body.
		assertEquals(excellent, api(HttpMethod.DELETE, URL + "/" + excellent, null).get("id").asLong());
		assertEquals(null, call(admin(), HttpMethod.GET, URL + "/" + excellent, null).getBody());

		// the second student, given the first one's marks, is rewarded too, then moved to a class of its own: both classes qualify
		List<Object> marks = new ArrayList<Object>();
		// Two mark rows, one per fixture subject, with the values the fixture gave the first
		// student, all counted, accepted and published.
		for (int j = 0; j < 2; j++) {
			marks.add(map("student", map("studentCode", r.m.codes[1]), "subject", map("subjectCode", r.m.subjectCodes[j]), "semester",
					ref(r.m.semester), "mark", AwardsData.MARKS[0][j][0], "mark4", AwardsData.MARKS[0][j][1], "examRound", 1, "studyTime", 1,
					"isCounted", true, "isAccepted", true, "published", true));
		}
		api(HttpMethod.POST, "/api/studentsubjectmark/saveList", marks);
		// Summary marks are recalculated for the class and rewards approved for the school year,
		// so the second student gets a reward before being moved.
		api(HttpMethod.GET, "/api/studentsemestersummarymark/calculatebyclass/" + r.m.school.enrollmentClass + "/" + r.m.semester, null);
		api(HttpMethod.POST, "/api/studentreward/approvalListStudentReward", map("schoolYearId", year, "isEndCourseYear", false,
				"enrollmentClassId", r.m.school.enrollmentClass));
		long other = r.m.school.enrollmentClass(admin(), AcademicData.code("C"));
		// Moving the student leaves the original class with one rewarded student out of two, which
		// is 50 %, and the new class with one out of one, which is 100 %. Both are above 30 %.
		api(HttpMethod.PUT, "/api/student/" + r.m.students[1], map("studentCode", r.m.codes[1], "firstName", "N1", "lastName", "Tran",
				"displayName", "Tran N1", "enrollmentClass", ref(other)));
		result = api(HttpMethod.GET, URL + "/result/" + year, null);
		assertEquals(2, result.size());
		// The new class is expected as the second result.
		assertEquals(other, result.get(1).get("enrollmentClass").get("id").asLong());
	}
}
