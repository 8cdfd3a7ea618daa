/*
 * Drives the subject REST endpoints through the JSON helpers of ApiTestBase and checks the bodies
 * that come back. The first test creates a learning skill and then a subject that carries one exam
 * and one skill link. It reads that subject through several views, finds it through each search
 * route, updates it and builds its tree. The second test voids a subject with DELETE, restores it
 * through updateIsUsing, and checks the getAll lists at each step.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.StudentsData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestSubjectControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;

	@Test
	public void createsReadsSearchesAndUpdatesSubjects() throws Exception {
		// The subject needs an existing department id, so the id comes from the StudentsData
		// fixture through the repository.
		long department = StudentsData.department(departments);
		long skill = api(HttpMethod.POST, "/api/learningskill", map("code", unique("LS"), "name", "Theory")).get("id").asLong();
		String code = unique("SU");
		// The exam coefficient here is a fraction, 0.6. The subjectexam/create route instead takes
		// coffi as a percent, where 40 becomes 0.4.
		JsonNode created = api(HttpMethod.POST, "/api/subject", map("subjectCode", code, "subjectName", "Algebra " + code,
				"numberOfCredit", 3, "isCurrentlyUsing", true, "department", ref(department),
				"exams", Collections.singletonList(map("code", "F", "name", "Final", "coefficient", 0.6, "examType", 1)),
				"subjectLearningSkillDtos", Collections.singletonList(map("learningSkill", ref(skill), "numberHours", 30, "isMainSkill", true))));
		long id = created.get("id").asLong();

		assertEquals(code, api(HttpMethod.GET, "/api/subject/" + id, null).get("subjectCode").asText());
		JsonNode dto = api(HttpMethod.GET, "/api/subject/dto/" + id, null);
		// The dto view nests the exams, and the coefficient comes back exactly as it was sent.
		assertEquals(0.6, dto.get("exams").get(0).get("coefficient").asDouble(), 1e-9);
		assertEquals(30, api(HttpMethod.GET, "/api/subject/getListSubjectLearningSkill/" + id, null).get(0).get("numberHours").asInt());
		// Once the subject links the skill, the skill reports that a subject uses it.
		assertTrue(api(HttpMethod.GET, "/api/learningskill/checkHasSubjectLearningSkill/" + skill, null).asBoolean());

		// Each search route must return the new subject by id. getListSubject gets the code in
		// lower case, so that search has to match regardless of case.
		assertNotNull(find(api(HttpMethod.POST, "/api/subject/search_subject/1/10", map("textSearch", code)), "id", id));
		assertNotNull(find(api(HttpMethod.POST, "/api/subject/getListSubject", map("textSearch", code.toLowerCase())), "id", id));
		assertNotNull(find(api(HttpMethod.GET, "/api/subject/subjectName/" + code + "/1/10", null), "id", id));
		assertNotNull(find(api(HttpMethod.GET, "/api/subject/1/1000", null), "id", id));
		// The code was just saved, so checkCode flags it as a duplicate.
		assertTrue(api(HttpMethod.GET, "/api/subject/checkCode/" + code, null).get("duplicate").asBoolean());

		long level = AcademicData.educationLevel(admin());
		long type = AcademicData.educationType(admin());
		api(HttpMethod.PUT, "/api/subject/" + id, map("subjectName", "Linear algebra", "numberOfCredit", 4,
				"isCurrentlyUsing", true, "subjectLevelTypes",
				Collections.singletonList(map("educationLevel", ref(level), "educationType", ref(type)))));
		dto = api(HttpMethod.GET, "/api/subject/dto/" + id, null);
		assertEquals("Linear algebra", dto.get("subjectName").asText());
		assertTrue(dto.get("department").isNull());
		assertEquals(level, dto.get("subjectLevelTypes").get(0).get("educationLevel").get("id").asLong());

		// The tree of subjects names each node "name - credits - code".
		JsonNode tree = api(HttpMethod.POST, "/api/subject/buildTree", map("subjectId", id));
		// The tree name shows the updated values, 4 credits and the new name, not the 3 credits
		// from creation.
		assertEquals("Linear algebra - 4 - " + code, tree.get(0).get("name").asText());
	}

	@Test
	public void deletingVoidsASubjectAndUpdateIsUsingRestoresIt() throws Exception {
		long id = AcademicData.subject(admin(), 2);
		// DELETE returns the subject with voided set to true instead of removing the row.
		// getAll/true then lists it and getAll/false leaves it out.
		assertTrue(api(HttpMethod.DELETE, "/api/subject/" + id, null).get("voided").asBoolean());
		assertNotNull(find(api(HttpMethod.GET, "/api/subject/getAll/true", null), "id", id));
		assertNull(find(api(HttpMethod.GET, "/api/subject/getAll/false", null), "id", id));

		// Calling updateIsUsing on the voided subject clears voided, so getAll/false lists it
		// again.
		assertFalse(api(HttpMethod.POST, "/api/subject/updateIsUsing/" + id, null).get("voided").asBoolean());
		assertNotNull(find(api(HttpMethod.GET, "/api/subject/getAll/false", null), "id", id));
		// Only a voided subject is restored; for another one, and for an unknown id, nothing comes back.
		assertTrue(api(HttpMethod.POST, "/api/subject/updateIsUsing/" + id, null).get("id").isNull());
		// Deleting an unknown id returns a body whose retCode is -1 instead of an error.
		assertEquals(-1, api(HttpMethod.DELETE, "/api/subject/999999", null).get("retCode").asInt());
	}
}
