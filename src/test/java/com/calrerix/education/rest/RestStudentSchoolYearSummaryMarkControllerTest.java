/*
 * Checks the school-year summary mark endpoints against the Marked fixture, to which the test adds
 * a second semester with a 3-credit subject. Marks are published, the class summaries are
 * calculated, and then single summaries are read, paged, locked and deleted in that order. The
 * order matters because a locked summary changes what the later recalculation and delete calls
 * return.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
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
		// Marked sets up the school, three students, the school year, a first semester and subject
		// marks, and the rest of the test reuses its ids.
		Marked m = Marked.create(admin(), departments, bases);
		// a second semester of the year, with a 3-credit subject: 0.3 * 9 + 0.7 * 9 = 9 and 0.3 * 4 + 0.7 * 5 = 4.7
		long semester = AcademicData.semester(admin(), m.schoolYear, (m.year + 1) + "-02-01", (m.year + 1) + "-06-30", false);
		// The first entry of the returned array is the subject id, and the next two are passed to
		// marks with it.
		long[] subject = ResultsData.subject(admin(), 3);
		// The new subject is added to the programme the fixture's students follow.
		m.addToProgram(admin(), subject[0]);
		long[] course = ResultsData.course(admin(), semester, subject[0], m.students[0], m.students[1]);
		// Student 0 gets 9 and 9 on the two parts and student 1 gets 4 and 5, which weight to 9
		// and 4.7. Student 2 has no course and no mark in this semester.
		long[] marks = ResultsData.marks(admin(), subject[0], new long[] { subject[1], subject[2] }, course[1], new long[] { m.students[0],
				m.students[1] }, new long[] { course[2], course[3] }, new double[][] { { 9, 9 }, { 4, 5 } });
		m.publish(admin());
		// The two new marks are published by reference, in addition to the fixture's own publish
		// call on the line before.
		api(HttpMethod.POST, "/api/studentsubjectmark/getListStudentMarkBySearch/publish", Arrays.asList(ref(marks[0]), ref(marks[1])));

		String base = "/api/studentschoolyearsummarymark/";
		// One summary is made for each of the three students of the class.
		assertEquals(3, api(HttpMethod.GET, base + "calculatebyclass/" + m.school.enrollmentClass + "/" + m.schoolYear, null).size());
		// (7.4 * 3 + 6.4 * 2 + 9 * 3) / 8 = 7.75 and (3 * 3 + 2 * 2 + 4 * 3) / 8 = 3.125
		JsonNode first = api(HttpMethod.GET, base + "getbystudent/" + m.students[0] + "/" + m.schoolYear, null);
		assertEquals(7.75, first.get("mark").asDouble(), 1e-9);
		assertEquals(3.125, first.get("mark4").asDouble(), 1e-9);
		// totalCredit adds the 5 credits of the first semester to the 3 of the second.
		assertEquals(8, first.get("totalCredit").asInt());
		// passed only: (8 * 2 + 4.7 * 3) / 5 = 6.02
		JsonNode second = api(HttpMethod.GET, base + "getbystudent/" + m.students[1] + "/" + m.schoolYear, null);
		assertEquals(6.02, second.get("mark").asDouble(), 1e-9);
		// Student 1 failed the 3-credit first-semester subject, so the mark rests on 5 passed
		// credits while learningTotalCredit counts all 8.
		assertEquals(8, second.get("learningTotalCredit").asInt());
		assertEquals(3, api(HttpMethod.POST, base + "viewStudentSchoolYearSummaryMark/1/10",
				map("schoolYearId", m.schoolYear, "enrollmentClassId", m.school.enrollmentClass)).get("totalElements").asInt());
		// School year 0 matches nothing, so the calculation answers with an empty body.
		assertNull(call(admin(), HttpMethod.GET, base + "calculatebystudent/" + m.students[0] + "/0", null).getBody());

		// a locked summary is neither calculated again nor deleted
		assertEquals(1, api(HttpMethod.POST, base + "lockMulti/true", Collections.singletonList(first.get("id").asLong())).size());
		// Recalculating the locked summary yields an empty body.
		assertNull(call(admin(), HttpMethod.GET, base + "calculatebystudent/" + m.students[0] + "/" + m.schoolYear, null).getBody());
		// Deleting the locked summary reports false, while the unlocked summary of student 1 is
		// deleted and reports true.
		assertFalse(api(HttpMethod.DELETE, base + "delete/" + first.get("id").asLong(), null).asBoolean());
		assertTrue(api(HttpMethod.DELETE, base + "delete/" + second.get("id").asLong(), null).asBoolean());
	}
}
