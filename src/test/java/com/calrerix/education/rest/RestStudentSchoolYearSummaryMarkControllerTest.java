package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.StudentsData.map;
import static com.calrerix.education.fixtures.StudentsData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.ResultsData;
import com.calrerix.education.fixtures.ResultsData.Marked;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentSchoolYearSummaryMarkControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void averagesTheSemestersOfTheYearByCredit() throws Exception {
		Marked m = Marked.create(admin(), departments, bases);
		// a second semester of the year, with a 3-credit subject of one exam (coefficient 1): 9 and 4.5
		long semester = AcademicData.semester(admin(), m.schoolYear, (m.year + 1) + "-02-01", (m.year + 1) + "-06-30", false);
		long subject = AcademicData.subject(admin(), 3);
		m.addToProgram(admin(), subject);
		long[] course = ResultsData.course(admin(), semester, subject, m.students[0], m.students[1]);
		long exam = api(HttpMethod.GET, "/api/subjectexam/subject/" + subject, null).get(0).get("id").asLong();
		ResultsData.exam(admin(), exam, course[1], new long[] { m.students[0], m.students[1] }, new long[] { course[2], course[3] }, 9, 4.5);
		ResultsData.calculate(admin(), course[1]);
		m.publish(admin());
		api(HttpMethod.POST, "/api/studentsubjectmark/getListStudentMarkBySearch/publish", java.util.Arrays.asList(
				ref(ResultsData.subjectMark(admin(), m.students[0], subject)), ref(ResultsData.subjectMark(admin(), m.students[1], subject))));

		String base = "/api/studentschoolyearsummarymark/";
		assertEquals(3, api(HttpMethod.GET, base + "calculatebyclass/" + m.school.enrollmentClass + "/" + m.schoolYear, null).size());
		// (7.4 * 3 + 6.4 * 2 + 9 * 3) / 8 = 7.75 and (3 * 3 + 2 * 2 + 4 * 3) / 8 = 3.125
		JsonNode first = api(HttpMethod.GET, base + "getbystudent/" + m.students[0] + "/" + m.schoolYear, null);
		assertEquals(7.75, first.get("mark").asDouble(), 1e-9);
		assertEquals(3.125, first.get("mark4").asDouble(), 1e-9);
		assertEquals(8, first.get("totalCredit").asInt());
		// passed only: (8 * 2 + 4.5 * 3) / 5 = 5.9
		JsonNode second = api(HttpMethod.GET, base + "getbystudent/" + m.students[1] + "/" + m.schoolYear, null);
		assertEquals(5.9, second.get("mark").asDouble(), 1e-9);
		assertEquals(8, second.get("learningTotalCredit").asInt());
		assertEquals(3, api(HttpMethod.POST, base + "viewStudentSchoolYearSummaryMark/1/10",
				map("schoolYearId", m.schoolYear, "enrollmentClassId", m.school.enrollmentClass)).get("totalElements").asInt());
		assertNull(call(admin(), HttpMethod.GET, base + "calculatebystudent/" + m.students[0] + "/0", null).getBody());

		// a locked summary is neither calculated again nor deleted
		assertEquals(1, api(HttpMethod.POST, base + "lockMulti/true", Collections.singletonList(first.get("id").asLong())).size());
		assertNull(call(admin(), HttpMethod.GET, base + "calculatebystudent/" + m.students[0] + "/" + m.schoolYear, null).getBody());
		assertFalse(api(HttpMethod.DELETE, base + "delete/" + first.get("id").asLong(), null).asBoolean());
		assertTrue(api(HttpMethod.DELETE, base + "delete/" + second.get("id").asLong(), null).asBoolean());
	}
}
