/*
 * Tests the subject exam type endpoints: creating two types, listing them, checking codes for
 * duplicates, updating one, and deleting. Deleting a type refuses while a subject exam refers to
 * that type. Once a type is deleted, reads return an object with a null id, and deleting it again
 * returns no body.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestSubjectExamTypeControllerTest extends ApiTestBase {

	@Test
	public void createsListsUpdatesAndDeletesSubjectExamTypesButKeepsThoseInUse() throws Exception {
		String mid = unique("GK"), fin = unique("CK");
		long midId = api(HttpMethod.POST, "/api/subject_exam_type", map("code", mid, "name", "Midterm", "type", 1)).get("id").asLong();
		long finId = api(HttpMethod.POST, "/api/subject_exam_type", map("code", fin, "name", "Final", "type", 2)).get("id").asLong();
		assertNotNull(find(api(HttpMethod.GET, "/api/subject_exam_type/1/100000", null), "id", finId));

		JsonNode dup = api(HttpMethod.GET, "/api/subject_exam_type/checkCode/" + mid, null);
		// For a taken code, checkCode also returns the name of the type that holds it in dupName.
		assertTrue(dup.get("duplicate").asBoolean());
		assertEquals("Midterm", dup.get("dupName").asText());
		// For a free code, duplicate comes back as null rather than false.
		assertTrue(api(HttpMethod.GET, "/api/subject_exam_type/checkCode/" + unique("NONE"), null).get("duplicate").isNull());

		api(HttpMethod.PUT, "/api/subject_exam_type/" + midId, map("code", mid, "name", "Midterm test", "note", "n", "type", 1));
		JsonNode read = api(HttpMethod.GET, "/api/subject_exam_type/" + midId, null);
		assertEquals("Midterm test", read.get("name").asText());
		assertEquals("n", read.get("note").asText());

		// a type that a subject exam uses is not deleted
		long subject = AcademicData.subject(admin(), 3);
		// This subject exam points at the midterm type, which makes that type in use.
		api(HttpMethod.POST, "/api/subjectexam/create", map("code", unique("E"), "name", "Mid", "coffi", 30, "subject", map("id", subject),
				"subjectExamType", map("id", midId)));
		// Deleting a type in use gives back code "-1", and the type can still be read afterwards
		// with its own code.
		assertEquals("-1", api(HttpMethod.DELETE, "/api/subject_exam_type/" + midId, null).get("code").asText());
		assertEquals(mid, api(HttpMethod.GET, "/api/subject_exam_type/" + midId, null).get("code").asText());

		// Deleting an unused type returns that type with its code. A later read comes back with a
		// null id, and a second delete gives an empty body.
		assertEquals(fin, api(HttpMethod.DELETE, "/api/subject_exam_type/" + finId, null).get("code").asText());
		assertTrue(api(HttpMethod.GET, "/api/subject_exam_type/" + finId, null).get("id").isNull());
		assertNull(call(admin(), HttpMethod.DELETE, "/api/subject_exam_type/" + finId, null).getBody());
	}
}
