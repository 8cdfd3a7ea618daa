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
import com.calrerix.education.fixtures.AwardsData.Rewards;
import com.fasterxml.jackson.databind.JsonNode;

public class RestEnrollmentClassRewardConditionControllerTest extends ApiTestBase {
	private static final String URL = "/api/std/enrollmentclassrewardcondition";

	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void rewardsAClassByTheShareOfItsRewardedStudents() throws Exception {
		Rewards r = Rewards.approve(admin(), departments, bases);
		long courseYear = r.m.school.courseYear, year = r.m.schoolYear;
		assertFalse(api(HttpMethod.GET, URL + "/has_condition/" + year, null).asBoolean());
		// one student of three holds rewardName 2: 33 % is enough for 30 %, not for 40 %; nobody holds rewardName 1
		long strict = AwardsData.classCondition(admin(), courseYear, year, 2, 2, 40);
		long excellent = AwardsData.classCondition(admin(), courseYear, year, 1, 1, 10);
		assertTrue(api(HttpMethod.GET, URL + "/has_condition/" + year, null).asBoolean());
		assertEquals(0, api(HttpMethod.GET, URL + "/result/" + year, null).size());

		JsonNode updated = api(HttpMethod.PUT, URL + "/" + strict, map("rewardName", 2, "academicClassification", 2,
				"academicClassificationPercent", 30, "studentAlertPercent", 100));
		assertEquals(courseYear, updated.get("courseYear").get("id").asLong()); // links left out are kept
		assertEquals(30, api(HttpMethod.GET, URL + "/" + strict, null).get("academicClassificationPercent").asDouble(), 0);
		assertEquals(2, api(HttpMethod.POST, URL + "/findByPage/1/10", map("schoolYear", ref(year))).get("totalElements").asInt());

		JsonNode result = api(HttpMethod.GET, URL + "/result/" + year, null);
		assertEquals(1, result.size());
		JsonNode reward = result.get(0);
		assertEquals(r.m.school.enrollmentClass, reward.get("enrollmentClass").get("id").asLong());
		assertEquals(strict, reward.get("enrollmentClassRewardCondition").get("id").asLong());
		assertEquals(1, reward.get("numberOfVeryGoodStudents").asInt());
		assertEquals(0, reward.get("numberOfExcellentStudents").asInt());
		assertEquals(1, reward.get("status").asInt());
		// a second run updates the same record
		assertEquals(reward.get("id").asLong(), api(HttpMethod.GET, URL + "/result/" + year, null).get(0).get("id").asLong());

		assertEquals(excellent, api(HttpMethod.DELETE, URL + "/" + excellent, null).get("id").asLong());
		assertEquals(null, call(admin(), HttpMethod.GET, URL + "/" + excellent, null).getBody());
	}
}
