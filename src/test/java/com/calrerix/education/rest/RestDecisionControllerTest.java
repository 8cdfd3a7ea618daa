/*
 * Exercises decisions about students: saving a decision with its student entries, adding students
 * later, creating a decision for a single student, and deleting. A decision type is posted with a
 * status value, and the tests check that each student named in a decision of that type then
 * carries that status. The School fixture needs the department and training base repositories to
 * set up the students. The second test checks that adding a student who is already in a decision
 * does not create a second entry.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestDecisionControllerTest extends ApiTestBase {
	/**
	 * Repositories handed to the School fixture; the tests do not call them directly.
	 */
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void issuesDecisionsForStudentsAndSetsTheirStatus() throws Exception {
		School s = School.create(admin(), departments, bases);
		long semester = StudentsData.semester(admin(), "2030-09-01");
		// The type's status value is what each student in a decision of this type is expected to
		// take on.
		long type = api(HttpMethod.POST, "/api/studentDecisionType/save", map("code", unique("DT"), "name", "Defer", "status", 4)).get("id").asLong();
		long a = s.student(admin(), unique("DS"), "Mai").get("id").asLong();
		long b = s.student(admin(), unique("DS"), "Lan").get("id").asLong();
		long c = s.student(admin(), unique("DS"), "Cuc").get("id").asLong();

		// The decision is saved with entries for the first two students only; the third is added
		// later.
		long id = api(HttpMethod.POST, "/api/decision/save", map("code", unique("QD"), "name", "Deferral", "decisionDate", "2030-09-02",
				"semester", ref(semester), "studentDecisionType", ref(type), "studentDecisions",
				Arrays.asList(map("student", ref(a)), map("student", ref(b))))).get("id").asLong();
		JsonNode read = api(HttpMethod.GET, "/api/decision/" + id, null);
		assertEquals(type, read.get("studentDecisionType").get("id").asLong());
		assertEquals(2, read.get("studentDecisions").size());
		assertEquals(4, api(HttpMethod.GET, "/api/student/" + a, null).get("status").asInt());

		// addListStudentInDecision takes plain student references ({id}) and answers with the
		// decision. Afterwards the decision has three entries and the added student has the type's
		// status.
		assertEquals(id, api(HttpMethod.POST, "/api/decision/addListStudentInDecision/" + id, Arrays.asList(map("id", c))).get("id").asLong());
		assertEquals(3, api(HttpMethod.GET, "/api/decision/" + id, null).get("studentDecisions").size());
		assertEquals(4, api(HttpMethod.GET, "/api/student/" + c, null).get("status").asInt());
		// saveOrUpdateByStudentId creates a decision for one student and answers with that
		// student's entry rather than with the decision.
		JsonNode single = api(HttpMethod.POST, "/api/decision/saveOrUpdateByStudentId/" + a, map("code", unique("QD"), "name", "Single",
				"decisionDate", "2030-09-03", "semester", ref(semester), "studentDecisionType", ref(type)));
		assertEquals(a, single.get("student").get("id").asLong());
		// Decision names are gathered into a set so the check does not depend on the order of the
		// student's entries.
		Set<String> names = new HashSet<String>();
		for (JsonNode sd : api(HttpMethod.GET, "/api/studentDecision/getAllByStudentId/" + a, null)) {
			names.add(sd.get("decision").get("name").asText());
		}
		assertEquals(new HashSet<String>(Arrays.asList("Deferral", "Single")), names);
		assertNotNull(find(api(HttpMethod.GET, "/api/decision/1/100000", null), "id", id));

		// The first delete returns true and a repeat returns false. After deletion the second
		// student has no entries left, so deleting a decision also removes its student entries.
		assertTrue(api(HttpMethod.DELETE, "/api/decision/" + id, null).asBoolean());
		assertFalse(api(HttpMethod.DELETE, "/api/decision/" + id, null).asBoolean());
		assertEquals(0, api(HttpMethod.GET, "/api/studentDecision/getAllByStudentId/" + b, null).size());
	}

	@Test
	public void addsAStudentAlreadyInTheDecisionOnlyOnce() throws Exception {
		School s = School.create(admin(), departments, bases);
		long a = s.student(admin(), unique("DS"), "Hoa").get("id").asLong();
		long id = api(HttpMethod.POST, "/api/decision/save", map("code", unique("QD"), "name", "Deferral", "decisionDate", "2030-10-02",
				"studentDecisions", Arrays.asList(map("student", ref(a))))).get("id").asLong();
		api(HttpMethod.POST, "/api/decision/addListStudentInDecision/" + id, Arrays.asList(map("id", a)));
		assertEquals(1, api(HttpMethod.GET, "/api/decision/" + id, null).get("studentDecisions").size());
		assertEquals(1, api(HttpMethod.GET, "/api/studentDecision/getAllByStudentId/" + a, null).size());
	}
}
