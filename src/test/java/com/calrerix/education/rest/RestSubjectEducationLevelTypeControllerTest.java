/*
 * Tests the links that tie a subject to an education level and type. Saving the same triple twice
 * yields one link, and an unknown subject yields no body. The test then reads a link back, pages
 * the links by level or by code and type, and sees the link in the subject's dto.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestSubjectEducationLevelTypeControllerTest extends ApiTestBase {

	@Test
	public void linksSubjectsToLevelsAndTypesOnceAndSearchesThem() throws Exception {
		long level = AcademicData.educationLevel(admin()), type = AcademicData.educationType(admin());
		// Two subjects share one level and type, so the filters further down can be checked
		// against two links and against one.
		long a = AcademicData.subject(admin(), 2), b = AcademicData.subject(admin(), 3);
		JsonNode link = api(HttpMethod.POST, "/api/subject_education_level_type/save", map("subject", ref(a), "educationLevel", ref(level),
				"educationType", ref(type)));
		long id = link.get("id").asLong();
		api(HttpMethod.POST, "/api/subject_education_level_type/save", map("subject", ref(b), "educationLevel", ref(level),
				"educationType", ref(type)));
		// The same subject, level and type again is the same link.
		assertEquals(id, api(HttpMethod.POST, "/api/subject_education_level_type/save", map("subject", ref(a), "educationLevel",
				ref(level), "educationType", ref(type))).get("id").asLong());
		// Subject 999999 does not exist, so save answers with an empty body, which parses as null.
		assertNull(api(HttpMethod.POST, "/api/subject_education_level_type/save", map("subject", ref(999999), "educationLevel",
				ref(level), "educationType", ref(type))));

		JsonNode read = api(HttpMethod.GET, "/api/subject_education_level_type/" + id, null);
		assertEquals(a, read.get("subject").get("id").asLong());
		assertEquals(type, read.get("educationType").get("id").asLong());
		// Filtering by level alone matches both links, subject a and subject b, so totalElements
		// is 2.
		assertEquals(2, api(HttpMethod.POST, "/api/subject_education_level_type/list/1/10", map("educationLevel", ref(level)))
				.get("totalElements").asInt());
		String code = read.get("subject").get("subjectCode").asText();
		// Adding a's subject code as textSearch narrows the same level and type down to the one
		// link for subject a.
		JsonNode found = api(HttpMethod.POST, "/api/subject_education_level_type/list/1/10", map("textSearch", code,
				"educationType", ref(type)));
		assertEquals(1, found.get("totalElements").asInt());
		// The link saved through this route shows up in the subject's own dto under
		// subjectLevelTypes.
		assertEquals(level, api(HttpMethod.GET, "/api/subject/dto/" + a, null).get("subjectLevelTypes").get(0).get("educationLevel")
				.get("id").asLong());
	}
}
