/*
 * Tests how subjects are placed into the knowledge blocks of a programme and how fees are set on
 * programme subjects. The first test adds a subject to one block and expects coded refusals for a
 * repeat, whether in the same block or in another block of the programme. It then adds a list in
 * which one entry is refused and reads subjects per block, per programme tree and per subject.
 * Finally it moves one subject to the other block, checks that block's counters and removes
 * subjects. The second test updates a programme subject and saves fees, expecting a fee per credit
 * to clear the tuition coefficient on the same row.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.AcademicData.Programme;
import com.fasterxml.jackson.databind.JsonNode;

public class RestProgramSubjectControllerTest extends ApiTestBase {

	/**
	 * Builds the request body that places a subject in a knowledge programme at semester index 2.
	 * The subject's name is made from its id, and the knowledge programme nests references to its
	 * programme and block.
	 */
	private Object inBlock(long subject, long program, long block, long knowledgeProgram) {
		return map("subject", map("id", subject, "subjectName", "S" + subject), "semesterIndex", 2,
				"knowledgeProgram", map("id", knowledgeProgram, "program", ref(program), "knowledgeBlock", ref(block)));
	}

	/**
	 * Links a block to a programme by saving a new knowledge programme and returns the id of that
	 * link.
	 */
	private long knowledgeProgram(long program, long block) throws Exception {
		return api(HttpMethod.POST, "/api/knowledgeprogram/save", map("program", ref(program), "knowledgeBlock", ref(block))).get("id").asLong();
	}

	@Test
	public void putsSubjectsIntoKnowledgeBlocksOnceAndListsThem() throws Exception {
		Programme p = Programme.create(admin(), null, 2037);
		long general = AcademicData.knowledgeBlock(admin());
		long special = AcademicData.knowledgeBlock(admin());
		long a = AcademicData.subject(admin(), 3);
		// b is created with 4, the same value the totalCredit check expects after b is moved into
		// the other block.
		long b = AcademicData.subject(admin(), 4);

		long knowledgeProgram = knowledgeProgram(p.program, general);
		long other = knowledgeProgram(p.program, special);
		api(HttpMethod.POST, "/api/programsubject/addSubject", inBlock(a, p.program, general, knowledgeProgram));
		// Again in the same block: -1; in another block of the programme: -2; nothing is saved.
		assertEquals("-1", api(HttpMethod.POST, "/api/programsubject/addSubject", inBlock(a, p.program, general, knowledgeProgram)).get("code").asText());
		assertEquals("-2", api(HttpMethod.POST, "/api/programsubject/addSubject", inBlock(a, p.program, special, other)).get("code").asText());
		// b is new to the block while a is already in it, so only the entry for a is expected in
		// listError.
		JsonNode list = api(HttpMethod.POST, "/api/programsubject/addListSubject",
				Arrays.asList(inBlock(b, p.program, general, knowledgeProgram), inBlock(a, p.program, general, knowledgeProgram)));
		assertEquals(1, list.get("listError").size());

		JsonNode inBlock = api(HttpMethod.GET, "/api/programsubject/knowledgeprogram/" + knowledgeProgram + "/1/10", null);
		assertEquals(2, inBlock.get("totalElements").asInt());
		// The programme tree reports 4 elements, while the general block on its own holds the 2
		// subjects a and b.
		assertEquals(4, api(HttpMethod.GET, "/api/programsubject/tree/" + p.program + "/1/10", null).get("totalElements").asInt());
		assertNotNull(find(api(HttpMethod.GET, "/api/programsubject/" + p.program + "/1/10", null), "id", b));
		// The presubject list for a must leave a itself out.
		assertNull(find(api(HttpMethod.GET, "/api/programsubject/presubject/" + p.program + "/" + a, null), "id", a));
		assertNotNull(find(api(HttpMethod.GET, "/api/programsubject/list_program_by_subject/" + a, null), "id", p.program));

		// Moving a subject to another knowledge programme, then removing it.
		assertTrue(api(HttpMethod.GET, "/api/programsubject/removeSubjectFromToKnowledgeProgram/" + b + "/" + knowledgeProgram + "/" + other, null).asBoolean());
		// After the move, the other knowledge programme holds only b.
		assertEquals(1, api(HttpMethod.GET, "/api/programsubject/knowledgeprogram/" + other + "/1/10", null).get("totalElements").asInt());
		JsonNode counted = api(HttpMethod.GET, "/api/knowledgeprogram/" + other, null);
		// The knowledge programme's counters follow the move: 1 subject and 4 credits, the value b
		// was created with.
		assertEquals(1, counted.get("numberCourseSubject").asInt());
		assertEquals(4, counted.get("totalCredit").asInt());
		// This delete is keyed by subject and knowledge programme.
		assertTrue(api(HttpMethod.DELETE, "/api/programsubject/deletesubject/" + b + "/" + other, null).asBoolean());
		// This delete is keyed by programme and subject; the repeat on the next line answers false
		// because the row is already gone.
		assertTrue(api(HttpMethod.DELETE, "/api/programsubject/delete/" + p.program + "/" + a, null).asBoolean());
		assertFalse(api(HttpMethod.DELETE, "/api/programsubject/delete/" + p.program + "/" + a, null).asBoolean());
	}

	@Test
	public void keepsEitherAFeePerCreditOrATuitionCoefficient() throws Exception {
		Programme p = Programme.create(admin(), null, 2038);
		long first = p.programSubjects[0], second = p.programSubjects[1];
		// PUT answers with the updated row; semester index 5 and mark 7 are checked again below
		// through getList.
		assertEquals(7, api(HttpMethod.PUT, "/api/programsubject/update/" + first,
				map("program", ref(p.program), "subject", ref(p.subjects[0]), "semesterIndex", 5, "mark", 7)).get("mark").asInt());
		// The first row is sent both a fee and a coefficient, the second only a coefficient.
		assertTrue(api(HttpMethod.POST, "/api/programsubject/savelistTuitionCoefficientAndFeeCredit", Arrays.asList(
				map("id", first, "feePerCredit", 500.0, "tuitionCoefficient", 1.2), map("id", second, "tuitionCoefficient", 1.5))).asBoolean());
		JsonNode rows = api(HttpMethod.POST, "/api/programsubject/getList", map("programId", p.program));
		JsonNode r1 = find(rows, "id", first), r2 = find(rows, "id", second);
		assertEquals(5, r1.get("semesterIndex").asInt());
		assertEquals(7, r1.get("mark").asInt());
		assertEquals(500.0, r1.get("feePerCredit").asDouble(), 1e-9);
		// Both values were sent for the first row, yet the coefficient reads 0, so the fee per
		// credit wins.
		assertEquals(0.0, r1.get("tuitionCoefficient").asDouble(), 1e-9);
		// The second row got only a coefficient, so its fee stays at 0.
		assertEquals(0.0, r2.get("feePerCredit").asDouble(), 1e-9);
		assertEquals(1.5, r2.get("tuitionCoefficient").asDouble(), 1e-9);
	}
}
