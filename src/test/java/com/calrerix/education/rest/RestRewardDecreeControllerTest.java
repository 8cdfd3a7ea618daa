/*
 * Follows rewards through decrees. A student reward from the approval fixture is set to status 3
 * and must then appear in the list of rewards waiting for a decree. A decree naming that reward
 * plus an id of 0 keeps only the real reward and moves it to status 4, and saving the decree again
 * with its id changes the signer. A class reward produced from a class condition is decreed
 * through the class endpoint with the same status effect. A subsidize decree with ids 0 and -1 is
 * created and then deleted, after which reading it gives an empty body.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AwardsData;
import com.calrerix.education.fixtures.AwardsData.Rewards;
import com.fasterxml.jackson.databind.JsonNode;

public class RestRewardDecreeControllerTest extends ApiTestBase {
	/**
	 * Base path shared by every decree call in this test.
	 */
	private static final String URL = "/api/std/reward_decree";

	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void decreesApproveTheStudentAndClassRewardsTheyList() throws Exception {
		Rewards r = Rewards.approve(admin(), departments, bases);
		long reward = r.list(admin()).get(0).get("id").asLong();
		api(HttpMethod.PUT, "/api/studentreward/" + reward, map("status", 3)); // approved by the school, waiting for a decree
		boolean waiting = false;
		// The flag is combined with |=, so it stays true once the reward has been seen in the
		// waiting list.
		for (JsonNode w : api(HttpMethod.GET, "/api/studentreward/find_for_decree", null)) {
			waiting |= w.get("id").asLong() == reward;
		}
		assertTrue(waiting);

		String number = unique("QD");
		// The entry with id 0 matches no reward, so the decree's response lists only the real one.
		JsonNode decree = api(HttpMethod.POST, URL, map("rewardDecreeNumber", number, "signDate", "2061-07-01", "signer", "Rector",
				"content", "Rewards of the year", "studentRewards", Arrays.asList(map("id", reward), map("id", 0))));
		long id = decree.get("id").asLong();
		assertEquals(1, decree.get("studentRewards").size());
		// The decree moves the reward from status 3 to status 4.
		assertEquals(4, api(HttpMethod.GET, "/api/studentreward/" + reward, null).get("status").asInt());
		JsonNode read = api(HttpMethod.GET, URL + "/" + id, null);
		assertEquals(number, read.get("rewardDecreeNumber").asText());
		assertEquals(reward, read.get("studentRewards").get(0).get("id").asLong());
		// Posting with the existing id updates the decree, and the new signer is read back below.
		api(HttpMethod.POST, URL, map("id", id, "rewardDecreeNumber", number, "signer", "Vice rector", "studentRewards",
				Collections.singletonList(map("id", reward))));
		assertEquals("Vice rector", api(HttpMethod.GET, URL + "/" + id, null).get("signer").asText());

		AwardsData.classCondition(admin(), r.m.school.courseYear, r.m.schoolYear, 2, 2, 30);
		// The first result row for the school year is taken as the class reward to decree.
		long classReward = api(HttpMethod.GET, "/api/std/enrollmentclassrewardcondition/result/" + r.m.schoolYear, null).get(0)
				.get("id").asLong();
		JsonNode forClasses = api(HttpMethod.POST, URL + "/class", map("rewardDecreeNumber", unique("QD"), "enrollmentClassRewards",
				Collections.singletonList(map("id", classReward))));
		assertEquals(1, forClasses.get("enrollmentClassRewards").size());
		assertEquals(4, api(HttpMethod.GET, "/api/std/enrollmentclassreward/" + classReward, null).get("status").asInt());

		// Neither 0 nor -1 is expected to name a subsidized semester; this decree is used only to
		// exercise delete.
		JsonNode empty = api(HttpMethod.POST, URL + "/subsidize", map("rewardDecreeNumber", unique("QD"),
				"subsidizeSemesterIds", Arrays.asList(0, -1)));
		// The decree list is a POST with an empty filter map and a page size of 100000.
		assertNotNull(find(api(HttpMethod.POST, URL + "/1/100000", map()), "id", id));
		assertEquals(empty.get("id").asLong(), api(HttpMethod.DELETE, URL + "/" + empty.get("id").asLong(), null).get("id").asLong());
		// call is used instead of api so that the raw response body can be read, and it must be
		// null after the delete.
		assertEquals(null, call(admin(), HttpMethod.GET, URL + "/" + empty.get("id").asLong(), null).getBody());
	}
}
