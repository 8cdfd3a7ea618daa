/*
 * Exercises graduation approval against search criteria on a Marked fixture whose marks are
 * published and then summarised. Criteria set a course year, a programme, a minimum mark, a limit
 * on failed credits and, in the second test, a discipline. approvalListStudent returns the
 * students meeting them, and later calls reuse the same search. A locked approval record keeps its
 * values when the criteria change.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.domain.Discipline;
import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.DisciplineRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.ResultsData.Marked;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentGraduateConditionalControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;
	@Autowired
	DisciplineRepository disciplines;

	@Test
	public void approvesTheStudentsThatMeetTheGraduationCriteria() throws Exception {
		Marked m = Marked.create(admin(), departments, bases);
		// Marks are published and summarised before any criteria are posted, so the approval reads
		// the summarised marks.
		m.publish(admin());
		m.summarise(admin());
		String base = "/api/Student_graduate_conditional/";
		Map<String, Object> criteria = map("name", unique("Criteria"), "courseYear", ref(m.school.courseYear), "educationProgram", ref(m.program),
				"minMark", 6.5, "maxNumberCreditNotPass", 0);
		// The id is put back into the criteria map so the later re-post carries it.
		criteria.put("id", api(HttpMethod.POST, "/api/criteriasearchstudent", criteria).get("id").asLong());
		// Paging goes in the body as pageIndex and pageSize, next to the course year and programme
		// filters.
		Map<String, Object> search = map("pageIndex", 1, "pageSize", 10, "courseYearId", m.school.courseYear, "educationProgramId", m.program);

		// 7.0 and nothing failed; the others failed 3 and 2 credits
		JsonNode approved = api(HttpMethod.POST, base + "approvalListStudent", search);
		assertEquals(1, approved.size());
		assertEquals(m.students[0], approved.get(0).get("student").get("id").asLong());
		assertEquals(7.0, approved.get(0).get("mark").asDouble(), 1e-9);
		// The 7.0 mark comes back as 2.6 in mark4.
		assertEquals(2.6, approved.get(0).get("mark4").asDouble(), 1e-9);
		assertEquals(5, approved.get(0).get("numberOfCredit").asInt());
		long first = approved.get(0).get("id").asLong();
		// Locking the first approval; the re-approval below must leave its mark at 7.0.
		assertTrue(api(HttpMethod.GET, base + "updateLock/" + first + "/true", null).get("isLock").asBoolean());

		// up to 2 failed credits: the third student too; the locked record stays as it was
		criteria.put("maxNumberCreditNotPass", 2);
		api(HttpMethod.POST, "/api/criteriasearchstudent", criteria);
		Map<Long, Double> marks = new HashMap<Long, Double>();
		// Marks are keyed by student id because the order of the returned list is not checked.
		for (JsonNode a : api(HttpMethod.POST, base + "approvalListStudent", search)) {
			marks.put(a.get("student").get("id").asLong(), a.get("mark").asDouble());
		}
		assertEquals(2, marks.size());
		assertEquals(9.7, marks.get(m.students[2]), 1e-9);
		assertEquals(7.0, marks.get(m.students[0]), 1e-9);
		assertEquals(2, api(HttpMethod.POST, base + "search", search).get("totalElements").asInt());

		// A record added by hand for the second student can be read and deleted; afterwards search
		// still counts the two approved students.
		long manual = api(HttpMethod.POST, base, map("student", ref(m.students[1]), "educationProgram", ref(m.program), "mark", 5.5,
				"status", 0)).get("id").asLong();
		assertEquals(5.5, api(HttpMethod.GET, base + manual, null).get("mark").asDouble(), 0);
		assertEquals(manual, api(HttpMethod.DELETE, base + manual, null).get("id").asLong());
		assertEquals(2, api(HttpMethod.POST, base + "search", search).get("totalElements").asInt());
	}

	/**
	 * The criteria name the suspension discipline; three semesters are made, the middle one
	 * flagged current, and before and after enclose it.
	 */
	@Test
	public void blocksTheGraduationOnlyForADisciplineOfTheCriteriaTypeSpanningTheCurrentSemester() throws Exception {
		Marked m = Marked.create(admin(), departments, bases);
		m.publish(admin());
		m.summarise(admin());
		// Disciplines are saved through the repository, not through the API.
		Discipline warning = new Discipline(), suspension = new Discipline();
		warning.setName("Warning");
		suspension.setName("Suspension");
		long warningId = disciplines.save(warning).getId(), suspensionId = disciplines.save(suspension).getId();
		api(HttpMethod.POST, "/api/criteriasearchstudent", map("name", unique("Criteria"), "courseYear", ref(m.school.courseYear),
				"educationProgram", ref(m.program), "minMark", 6.5, "maxNumberCreditNotPass", 0, "discipline", ref(suspensionId)));
		long before = AcademicData.semester(admin(), m.schoolYear, (m.year + 1) + "-02-01", (m.year + 1) + "-06-15", false);
		AcademicData.semester(admin(), m.schoolYear, (m.year + 1) + "-09-01", (m.year + 2) + "-01-15", true);
		long after = AcademicData.semester(admin(), m.schoolYear, (m.year + 2) + "-02-01", (m.year + 2) + "-06-15", false);
		String approve = "/api/Student_graduate_conditional/approvalListStudent";
		Map<String, Object> search = map("courseYearId", m.school.courseYear, "educationProgramId", m.program);

		// a warning from the semester before the current one to the one after it
		api(HttpMethod.POST, "/api/studentdiscipline", map("student", ref(m.students[0]), "discipline", ref(warningId),
				"semester", ref(before), "endSemester", ref(after), "reason", "Late"));
		JsonNode approved = api(HttpMethod.POST, approve, search);
		assertEquals(1, approved.size());
		assertEquals(m.students[0], approved.get(0).get("student").get("id").asLong());
		// a suspension over the same semesters
		api(HttpMethod.POST, "/api/studentdiscipline", map("student", ref(m.students[0]), "discipline", ref(suspensionId),
				"semester", ref(before), "endSemester", ref(after), "reason", "Cheating"));
		assertEquals(0, api(HttpMethod.POST, approve, search).size());
	}
}
