/*
 * Tests semester subjects, which tie a subject to a semester and register period and can generate
 * their course subjects. The first test opens one with generated parent and child courses, reads
 * it through several endpoints, adds, edits and deletes a course subject, updates it and deletes
 * an unused one. The second shows that paged totals count every row of a subject, not just the
 * rows on the returned page.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.CoursesData;
import com.calrerix.education.fixtures.CoursesData.Term;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestSemesterSubjectControllerTest extends ApiTestBase {
	/**
	 * Base path shared by all semester subject calls in this class.
	 */
	private static final String SS = "/api/semestersubject";

	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void opensSemesterSubjectsWithGeneratedCourseSubjectsAndEditsThem() throws Exception {
		School s = School.create(admin(), departments, bases);
		Term t = Term.create(admin());
		long subject = AcademicData.subject(admin(), 3), other = AcademicData.subject(admin(), 2);
		// Generation is on for one training base: 2 parent courses of up to 40 students, each with
		// 2 child courses of up to 20.
		JsonNode created = api(HttpMethod.POST, SS, map("semester", map("id", t.semester, "semesterCode", t.semesterCode),
				"subject", map("id", subject, "subjectCode", "MH"), "registerPeriod", map("id", t.registerPeriod),
				"generateCourseSubject", true, "defaultParentCourseType", 0, "defaultChildCourseType", 1,
				"trainingBaseSemesterSubjects", Collections.singletonList(map("trainingBase", map("id", s.trainingBase),
						"numberCourseSubject", 2, "maxNumberStudentPerParentCourse", 40, "minNumberStudentPerParentCourse", 5,
						"maxNumberStudentPerChildCourse", 20, "minNumberStudentPerChildCourse", 2, "numberChildCourse", 2))));
		long ss = created.get("id").asLong();
		Set<String> codes = new HashSet<String>();
		// The create response lists only the two parent courses, each with the parent maximum of
		// 40.
		for (JsonNode cs : created.get("courseSubjects")) {
			codes.add(cs.get("code").asText());
			assertEquals(40, cs.get("maxStudent").asInt());
		}
		// Generated codes are semester code, subject code, training base code and a running number
		// joined by underscores, for example a semester code with "_MH_" plus the base code then
		// "_1".
		String base = t.semesterCode + "_MH_" + bases.findOne(s.trainingBase).getCode() + "_";
		assertEquals(new HashSet<String>(Arrays.asList(base + "1", base + "2")), codes);
		JsonNode tree = api(HttpMethod.GET, "/api/coursesubject/tree/" + t.semester + "/" + subject + "/1/10", null);
		// The first parent in the tree has its 2 child courses, each capped at 20 students.
		assertEquals(2, tree.get("content").get(0).get("children").size());
		assertEquals(20, tree.get("content").get(0).get("children").get(0).get("maxStudent").asInt());
		// A second semester subject in the same semester, with no register period, makes the
		// semester counts 2.
		CoursesData.semesterSubject(admin(), t.semester, other, null);

		assertEquals(subject, api(HttpMethod.GET, SS + "/" + ss, null).get("subject").get("id").asLong());
		assertEquals(ss, api(HttpMethod.GET, SS + "/bySemesterAndSubject/" + t.semester + "/" + subject, null).get("id").asLong());
		assertEquals(2, api(HttpMethod.GET, SS + "/getsubject/" + t.semester, null).size());
		assertEquals(2, api(HttpMethod.GET, SS + "/" + t.semester + "/1/10", null).get("totalElements").asInt());
		// Only the first semester subject has this register period, so the list has 1 entry.
		assertEquals(1, api(HttpMethod.GET, SS + "/semesterSubject/list/" + t.registerPeriod, null).size());
		JsonNode branches = api(HttpMethod.POST, SS + "/buildTree", map("semesterId", t.semester, "subjectId", subject));
		assertEquals(1, branches.size());
		// The single branch holds 6 course subjects: the 2 parents and their 4 children.
		assertEquals(6, branches.get(0).get("children").size());

		JsonNode added = api(HttpMethod.POST, SS + "/coursesubject/" + ss, map("code", base + "9", "maxStudent", 7, "courseSubjectType", 0));
		// Adding one course subject returns all of them: the 6 generated plus the new one, 7 in
		// all.
		assertEquals(7, added.get("courseSubjects").size());
		long extra = 0, parent = 0;
		for (JsonNode cs : added.get("courseSubjects")) {
			if (cs.get("code").asText().equals(base + "9")) {
				extra = cs.get("id").asLong();
			} else if (cs.get("code").asText().equals(base + "1")) {
				parent = cs.get("id").asLong();
			}
		}
		assertEquals("Class 9", api(HttpMethod.PUT, SS + "/coursesubject/" + ss, map("id", extra, "displayName", "Class 9"))
				.get("displayName").asText());
		// Deleting a generated parent course is refused with retCode -1, while deleting the added
		// course leaves the 6 generated ones.
		assertEquals(-1, api(HttpMethod.DELETE, SS + "/coursesubject/" + parent, null).get("retCode").asInt());
		assertEquals(6, api(HttpMethod.DELETE, SS + "/coursesubject/" + extra, null).get("courseSubjects").size());

		// The update sends references by id only and changes the course count and tuition fee.
		JsonNode updated = api(HttpMethod.PUT, SS + "/" + ss, map("id", ss, "semester", map("id", t.semester), "subject", map("id", subject),
				"registerPeriod", map("id", t.registerPeriod), "numberCourse", 2, "tuitionFee", 500000.0));
		assertEquals(2, updated.get("numberCourse").asInt());
		// Id 0 matches no semester subject, so deletion answers -1.
		assertEquals(-1, api(HttpMethod.DELETE, SS + "/0", null).get("retCode").asInt());
		long unused = CoursesData.semesterSubject(admin(), t.semester, AcademicData.subject(admin(), 1), null);
		// A semester subject without courses is deleted with retCode 1, and a later read gives a
		// null id.
		assertEquals(1, api(HttpMethod.DELETE, SS + "/" + unused, null).get("retCode").asInt());
		assertTrue(api(HttpMethod.GET, SS + "/" + unused, null).get("id").isNull());
	}

	@Test
	public void countsEverySemesterSubjectRowOfASubjectInThePageTotal() throws Exception {
		Term t = Term.create(admin());
		long subject = AcademicData.subject(admin(), 3);
		// Two rows for the same semester and subject, one with the term's register period and one
		// without.
		CoursesData.semesterSubject(admin(), t.semester, subject, t.registerPeriod);
		CoursesData.semesterSubject(admin(), t.semester, subject, null);

		Object search = map("semesterId", t.semester, "subjectId", subject);
		// The page size is 1, yet both search endpoints must report a total of 2.
		assertEquals(2, api(HttpMethod.POST, SS + "/semesterSubjectBySSC/1/1", search).get("totalElements").asInt());
		assertEquals(2, api(HttpMethod.POST, SS + "/semesterSubjectBySSC/simple/1/1", search).get("totalElements").asInt());
	}
}
