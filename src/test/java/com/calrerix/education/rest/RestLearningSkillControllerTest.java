/*
 * Runs the learning-skill endpoints through create, paged list, read, duplicate-code check, usage
 * check, update and delete. Unlike the other code checks in these tests, a free code here comes
 * back with a null duplicate field and not false.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;

public class RestLearningSkillControllerTest extends ApiTestBase {

	@Test
	public void createsListsChecksUpdatesAndDeletesSkills() throws Exception {
		String code = unique("LS");
		long id = api(HttpMethod.POST, "/api/learningskill", map("code", code, "name", "Theory")).get("id").asLong();
		long other = api(HttpMethod.POST, "/api/learningskill", map("code", unique("LS"), "name", "Practice")).get("id").asLong();
		assertNotNull(find(api(HttpMethod.GET, "/api/learningskill/1/1000", null), "id", other));
		assertEquals(code, api(HttpMethod.GET, "/api/learningskill/" + id, null).get("code").asText());
		assertTrue(api(HttpMethod.GET, "/api/learningskill/checkCode/" + code, null).get("duplicate").asBoolean());
		// For an unused code the duplicate field is JSON null, so isNull is asserted instead of a
		// false value.
		assertTrue(api(HttpMethod.GET, "/api/learningskill/checkCode/" + unique("NO"), null).get("duplicate").isNull());
		// A newly created skill is used by no subject yet, so the usage check must answer false.
		assertFalse(api(HttpMethod.GET, "/api/learningskill/checkHasSubjectLearningSkill/" + id, null).asBoolean());

		// PUT answers with the updated skill, so the new name is read straight from its response.
		assertEquals("Theory hours", api(HttpMethod.PUT, "/api/learningskill/" + id, map("id", id, "code", code, "name", "Theory hours"))
				.get("name").asText());
		assertEquals(other, api(HttpMethod.DELETE, "/api/learningskill/" + other, null).get("id").asLong());
		// After the delete, reading the skill gives null.
		assertNull(api(HttpMethod.GET, "/api/learningskill/" + other, null));
	}
}
