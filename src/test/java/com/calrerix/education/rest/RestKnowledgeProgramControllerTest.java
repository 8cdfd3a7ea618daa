/*
 * Builds a two-level knowledge tree for a fresh programme: a root link with a minimum credit
 * count, and a child link under it. A repeat save with the same programme, block and parent must
 * update the child and not insert another one. The tree is then read back through several
 * endpoints: the paged tree counts only the root and nests the child, the flat programme list
 * holds both links, and getBy finds the child by its keys. Deletion must answer true once and
 * false after that, and a link that still holds a subject must be refused.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.AcademicData.Programme;
import com.fasterxml.jackson.databind.JsonNode;

public class RestKnowledgeProgramControllerTest extends ApiTestBase {

	@Test
	public void buildsTheKnowledgeTreeOfAProgramme() throws Exception {
		Programme p = Programme.create(admin(), null, 2039);
		long general = AcademicData.knowledgeBlock(admin());
		long special = AcademicData.knowledgeBlock(admin());
		// The root link has no parent and asks for at least 10 credits.
		long root = api(HttpMethod.POST, "/api/knowledgeprogram/save", map("program", ref(p.program), "knowledgeBlock", ref(general),
				"minNumberCredit", 10)).get("id").asLong();
		JsonNode child = api(HttpMethod.POST, "/api/knowledgeprogram/save", map("program", ref(p.program), "knowledgeBlock", ref(special),
				"parent", ref(root)));
		long childId = child.get("id").asLong();
		// Saving the same programme, block and parent again edits the same row.
		assertEquals(childId, api(HttpMethod.POST, "/api/knowledgeprogram/save", map("program", ref(p.program),
				"knowledgeBlock", ref(special), "parent", ref(root), "blockType", 2)).get("id").asLong());

		JsonNode tree = api(HttpMethod.GET, "/api/knowledgeprogram/tree/" + p.program + "/1/10", null);
		// Only the root counts in the paged tree; the child appears nested under its children and
		// not as a second top-level element.
		assertEquals(1, tree.get("totalElements").asInt());
		assertEquals(childId, tree.get("content").get(0).get("children").get(0).get("id").asLong());
		// The unpaged programme list is flat, so both the root and the child count, giving 2.
		assertEquals(2, api(HttpMethod.GET, "/api/knowledgeprogram/program/" + p.program, null).size());
		assertNotNull(find(api(HttpMethod.GET, "/api/knowledgeprogram/program/" + p.program + "/1/10", null), "id", root));
		// blockType 2 came only from the repeat save, so reading it here proves that save edited
		// the child row.
		assertEquals(2, api(HttpMethod.GET, "/api/knowledgeprogram/" + childId, null).get("blockType").asInt());
		// The getBy path is programme, block, parent and a trailing 0, and it must resolve to the
		// child.
		assertEquals(childId, api(HttpMethod.GET, "/api/knowledgeprogram/getBy/" + p.program + "/" + special + "/" + root + "/0", null)
				.get("id").asLong());

		assertTrue(api(HttpMethod.DELETE, "/api/knowledgeprogram/delete/" + childId, null).asBoolean());
		// The second delete answers false because the row is already gone.
		assertFalse(api(HttpMethod.DELETE, "/api/knowledgeprogram/delete/" + childId, null).asBoolean());
		// One that still holds subjects is kept.
		api(HttpMethod.POST, "/api/programsubject/addSubject", map("subject", ref(AcademicData.subject(admin(), 2)),
				"knowledgeProgram", map("id", root, "program", ref(p.program), "knowledgeBlock", ref(general))));
		// The delete is refused because of the subject added just above, and the read that follows
		// confirms the root is still stored.
		assertFalse(api(HttpMethod.DELETE, "/api/knowledgeprogram/delete/" + root, null).asBoolean());
		assertEquals(root, api(HttpMethod.GET, "/api/knowledgeprogram/" + root, null).get("id").asLong());
	}
}
