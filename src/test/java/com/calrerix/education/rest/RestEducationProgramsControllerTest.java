/*
 * Drives the education programme endpoints through the HTTP API as the admin user and checks each
 * response against values read back from other endpoints. The first test starts from a fixture
 * programme and reads its generated name. It then adds, edits and removes one subject row, renames
 * the programme, and finds it through every list, filter and search route. The second test builds
 * a knowledge program with one subject and creates a programme that inherits from it. It then
 * deletes an empty programme. Each test makes its own fixtures, so the tests do not depend on each
 * other's order.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.AcademicData.Programme;
import com.fasterxml.jackson.databind.JsonNode;

public class RestEducationProgramsControllerTest extends ApiTestBase {

	@Test
	public void createsAProgrammeAddsEditsAndRemovesItsSubjects() throws Exception {
		// The fixture programme is created without a name, which is what the naming assertion
		// below depends on.
		Programme p = Programme.create(admin(), null, 2034);
		JsonNode program = api(HttpMethod.GET, "/api/educationprograms/" + p.program, null);
		// Without a name, the programme is named after its speciality and course year.
		String speciality = program.get("speciality").get("name").asText();
		assertEquals(speciality + " - " + program.get("courseYear").get("name").asText(), program.get("name").asText());
		assertEquals(2, program.get("subjects").size());

		long extra = AcademicData.subject(admin(), 5);
		// The add call answers with the whole programme, so the new row has no id of its own in
		// the response and has to be searched for among the subjects.
		JsonNode added = api(HttpMethod.POST, "/api/educationprograms/addsubject/" + p.program, map("subject", ref(extra), "mark", 5));
		// The row is matched by the subject's code, read from the subject DTO endpoint, because
		// the programme rows expose subjectCode rather than the subject id.
		JsonNode row = find(added.get("subjects"), "subjectCode", api(HttpMethod.GET, "/api/subject/dto/" + extra, null).get("subjectCode").asText());
		long rowId = row.get("id").asLong();
		// Posting to the programme id plus the row id edits that row, changing its mark from 5 to
		// 7; the paged list on the next line (page 1, size 10) reads the change back.
		api(HttpMethod.POST, "/api/educationprograms/" + p.program + "/" + rowId, map("subject", ref(extra), "mark", 7));
		JsonNode page = api(HttpMethod.GET, "/api/educationprograms/listsubject/" + p.program + "/1/10", null);
		assertEquals(7, find(page.get("subjects"), "id", rowId).get("mark").asInt());
		api(HttpMethod.DELETE, "/api/educationprograms/removesubject/" + rowId, null);
		// One row was added and the same row removed, so the count is back to the fixture's two.
		assertEquals(2, api(HttpMethod.GET, "/api/educationprograms/" + p.program, null).get("subjects").size());

		// The update body carries the speciality and course year references again along with the
		// new name.
		api(HttpMethod.PUT, "/api/educationprograms/" + p.program, map("name", "Renamed programme", "speciality", ref(p.speciality),
				"courseYear", ref(p.courseYear)));
		assertEquals("Renamed programme", api(HttpMethod.GET, "/api/educationprograms/simple/" + p.program, null).get("name").asText());
		// The next four checks reach the same programme, or its speciality, through the
		// list-by-speciality, filter, specialities-of-a-course-year and search routes.
		assertNotNull(find(api(HttpMethod.GET, "/api/educationprograms/list/" + p.speciality, null), "id", p.program));
		assertNotNull(find(api(HttpMethod.GET, "/api/educationprograms/filter/" + p.speciality + "/" + p.courseYear + "/1/10", null), "id", p.program));
		assertNotNull(find(api(HttpMethod.GET, "/api/educationprograms/list/speciality/" + p.courseYear, null), "id", p.speciality));
		assertNotNull(find(api(HttpMethod.POST, "/api/educationprograms/getListBySearch", map("courseYearId", p.courseYear)), "id", p.program));
		String code = program.get("code").asText();
		// The code of an existing programme must be reported as a duplicate.
		assertTrue(api(HttpMethod.GET, "/api/educationprograms/checkCode/" + code, null).get("duplicate").asBoolean());
	}

	@Test
	public void inheritsKnowledgeProgramsAndDeletes() throws Exception {
		Programme p = Programme.create(admin(), null, 2035);
		long block = AcademicData.knowledgeBlock(admin());
		long subject = AcademicData.subject(admin(), 3);
		// The knowledge program ties the fixture programme to a new knowledge block; its id is
		// needed to attach a subject under it.
		long kp = api(HttpMethod.POST, "/api/knowledgeprogram/save", map("program", ref(p.program), "knowledgeBlock", ref(block)))
				.get("id").asLong();
		// The subject is attached through the knowledge program, with the programme and block
		// references repeated in the nested body, in semester index 1.
		api(HttpMethod.POST, "/api/programsubject/addSubject", map("subject", ref(subject),
				"knowledgeProgram", map("id", kp, "program", ref(p.program), "knowledgeBlock", ref(block)), "semesterIndex", 1));

		long courseYear = AcademicData.courseYear(admin(), p.educationLevel, p.educationType, 2036);
		// The copy gets a new unique code and a new course year but names the fixture programme in
		// inheritEducationProgram.
		long copy = api(HttpMethod.POST, "/api/educationprograms", map("code", unique("EP"), "speciality", ref(p.speciality),
				"courseYear", ref(courseYear), "inheritEducationProgram", ref(p.program))).get("id").asLong();
		JsonNode subjects = api(HttpMethod.GET, "/api/educationprograms/" + copy, null).get("subjects");
		assertEquals(1, subjects.size());
		assertEquals(subject, subjects.get(0).get("subject").get("id").asLong());
		assertEquals(block, api(HttpMethod.GET, "/api/knowledgeprogram/program/" + copy, null).get(0).get("knowledgeBlock").get("id").asLong());

		// This second programme has no subjects or knowledge programs, so deleting it touches
		// nothing else.
		long empty = AcademicData.educationProgram(admin(), p.speciality, courseYear);
		// DELETE answers with the deleted record, whose id must match; the very simple list must
		// then no longer contain it.
		assertEquals(empty, api(HttpMethod.DELETE, "/api/educationprograms/" + empty, null).get("id").asLong());
		assertNull(find(api(HttpMethod.GET, "/api/educationprograms/verysimple", null), "id", empty));
	}
}
