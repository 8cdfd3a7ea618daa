/*
 * Exercises the knowledge-block endpoints from end to end. Two blocks are created, one is updated
 * by PUT, and it must then be found through the paged list and through the code search, while the
 * list under its own block path must leave it out. The duplicate-code check must answer true for a
 * used code and false for a fresh one. The block is then linked to a programme, and the eligible
 * children of that link must exclude the linked block but offer the other one. Finally an unused
 * block is deleted, the delete must echo its id, and a later read must give null.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData.Programme;
import com.fasterxml.jackson.databind.JsonNode;

public class RestKnowledgeBlockControllerTest extends ApiTestBase {

	@Test
	public void managesBlocksAndOffersThoseAProgrammeCanStillUse() throws Exception {
		String code = unique("KB");
		long general = api(HttpMethod.POST, "/api/knowledgeblock", map("code", code, "name", "General " + code)).get("id").asLong();
		long special = api(HttpMethod.POST, "/api/knowledgeblock", map("code", unique("KB"), "name", "Special")).get("id").asLong();
		api(HttpMethod.PUT, "/api/knowledgeblock/" + general, map("id", general, "code", code, "name", "General education"));
		assertEquals("General education", api(HttpMethod.GET, "/api/knowledgeblock/" + general, null).get("name").asText());
		// A page size of 1000 is used so that the new block is found among whatever other blocks
		// are already stored.
		assertNotNull(find(api(HttpMethod.GET, "/api/knowledgeblock/1/1000", null), "id", general));
		assertNotNull(find(api(HttpMethod.GET, "/api/knowledgeblock/search/" + code + "/1/10", null), "id", general));
		// The list under /block/{id} must not contain the block itself.
		assertNull(find(api(HttpMethod.GET, "/api/knowledgeblock/block/" + general + "/1/1000", null), "id", general));
		assertTrue(api(HttpMethod.GET, "/api/knowledgeblock/checkCode/" + code, null).get("duplicate").asBoolean());
		assertFalse(api(HttpMethod.GET, "/api/knowledgeblock/checkCode/" + unique("NO"), null).get("duplicate").asBoolean());

		// Under a knowledge programme, its own block is not offered as a child block.
		Programme p = Programme.create(admin(), null, 2040);
		// The new knowledge programme pairs the programme with the general block; its id is the
		// one used in the eligible_children path below.
		long kp = api(HttpMethod.POST, "/api/knowledgeprogram/save", map("program", ref(p.program), "knowledgeBlock", ref(general)))
				.get("id").asLong();
		JsonNode children = api(HttpMethod.GET, "/api/knowledgeblock/eligible_children/" + kp + "/1/1000", null);
		assertNull(find(children, "id", general));
		assertNotNull(find(children, "id", special));

		long unused = api(HttpMethod.POST, "/api/knowledgeblock", map("code", unique("KB"), "name", "Unused")).get("id").asLong();
		// The delete answers with the removed block, so its id must equal the one that was sent.
		assertEquals(unused, api(HttpMethod.DELETE, "/api/knowledgeblock/" + unused, null).get("id").asLong());
		assertNull(api(HttpMethod.GET, "/api/knowledgeblock/" + unused, null));
	}
}
