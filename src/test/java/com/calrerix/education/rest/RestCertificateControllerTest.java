/*
 * Takes certificates through create, list, code check, update and delete over the certificate API.
 * Two are created: the first is found by its code and renamed, and the second is deleted and read
 * back.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class RestCertificateControllerTest extends ApiTestBase {

	@Test
	public void createsListsChecksUpdatesAndDeletesCertificates() throws Exception {
		String code = unique("CE");
		long id = api(HttpMethod.POST, "/api/certificate", map("code", code, "name", "IELTS", "placeOfIssue", "British Council"))
				.get("id").asLong();
		long other = api(HttpMethod.POST, "/api/certificate", map("code", unique("CE"), "name", "TOEIC")).get("id").asLong();
		assertNotNull(find(api(HttpMethod.GET, "/api/certificate/1/1000", null), "id", other));
		assertEquals(id, api(HttpMethod.GET, "/api/certificate/checkCode/" + code, null).get("listCertificate").get(0).get("id").asLong());
		// The update sends no placeOfIssue, and the read below shows the stored one kept.
		api(HttpMethod.PUT, "/api/certificate/" + id, map("code", code, "name", "IELTS 6.5"));
		JsonNode read = api(HttpMethod.GET, "/api/certificate/" + id, null);
		assertEquals("IELTS 6.5", read.get("name").asText());
		assertEquals("British Council", read.get("placeOfIssue").asText());
		assertEquals(other, api(HttpMethod.DELETE, "/api/certificate/" + other, null).get("id").asLong());
		// A deleted certificate reads back as a 2xx answer with no body, so api returns null.
		assertNull(api(HttpMethod.GET, "/api/certificate/" + other, null));
	}
}
