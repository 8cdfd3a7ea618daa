/*
 * Checks subsidies that are set per course year, semester and student object, and their copying to
 * the next semester. Two semesters a day apart are made so that their ordinal numbers follow on.
 * Two subsidies are set in the earlier one. A copy into the later semester must then bring both
 * along. Update, has-condition, paging and delete are checked on the way.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentObjectSubsidizeControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void setsSubsidiesPerCourseYearAndSemesterAndCopiesThemFromThePreviousSemester() throws Exception {
		School s = School.create(admin(), departments, bases);
		// The year varies between runs and falls from 2100 to 2799. For example, if the
		// milliseconds give a remainder of 534, the year is 2634.
		int year = 2100 + (int) (System.currentTimeMillis() % 700);
		long previous = StudentsData.semester(admin(), year + "-03-01");
		long current = StudentsData.semester(admin(), year + "-03-02");
		// The current semester's ordinal number is the previous one's plus one. The copy below
		// relies on this order to find its source semester.
		assertEquals(api(HttpMethod.GET, "/api/semester/" + previous, null).get("ordinalNumbers").asInt() + 1,
				api(HttpMethod.GET, "/api/semester/" + current, null).get("ordinalNumbers").asInt());
		long poor = api(HttpMethod.POST, "/api/studentobject", map("code", unique("SO"), "name", "Poor", "type", 1)).get("id").asLong();
		long orphan = api(HttpMethod.POST, "/api/studentobject", map("code", unique("SO"), "name", "Orphan", "type", 1)).get("id").asLong();

		long id = api(HttpMethod.POST, "/api/std/studentobjectsubsidize", map("money_subsidize", 500000, "number_month_subsidize", 5,
				"courseYear", ref(s.courseYear), "semester", ref(previous), "studentObject", ref(poor)))
				.get("id").asLong();
		// The second subsidy leaves out number_month_subsidize, so that field is optional on
		// create.
		api(HttpMethod.POST, "/api/std/studentobjectsubsidize", map("money_subsidize", 300000, "courseYear", ref(s.courseYear),
				"semester", ref(previous), "studentObject", ref(orphan)));
		// has_condition is true only for a course year and semester that hold a subsidy. Here only
		// the previous semester holds one.
		assertTrue(api(HttpMethod.GET, "/api/std/studentobjectsubsidize/has_condition/" + s.courseYear + "/" + previous, null).asBoolean());
		assertFalse(api(HttpMethod.GET, "/api/std/studentobjectsubsidize/has_condition/" + s.courseYear + "/" + current, null).asBoolean());

		// The PUT body holds only the amount and months, yet the reads below still show the
		// student object.
		api(HttpMethod.PUT, "/api/std/studentobjectsubsidize/" + id, map("money_subsidize", 600000, "number_month_subsidize", 4));
		JsonNode read = api(HttpMethod.GET, "/api/std/studentobjectsubsidize/" + id, null);
		assertEquals(600000, read.get("money_subsidize").asInt());
		assertEquals(poor, read.get("studentObject").get("id").asLong());

		JsonNode copied = api(HttpMethod.POST, "/api/std/studentobjectsubsidize/copy",
				map("courseYear", ref(s.courseYear), "semester", ref(current)));
		// The copy returns one new row for each of the two subsidies of the previous semester.
		assertEquals(2, copied.size());
		JsonNode page = api(HttpMethod.POST, "/api/std/studentobjectsubsidize/findByPage/1/10",
				map("courseYear", ref(s.courseYear), "semester", ref(current)));
		assertEquals(2, page.get("totalElements").asInt());
		// The copied rows belong to the current semester, not the previous one.
		assertEquals(current, page.get("content").get(0).get("semester").get("id").asLong());

		api(HttpMethod.DELETE, "/api/std/studentobjectsubsidize/" + id, null);
		// Deleting the first subsidy leaves only the orphan subsidy in the previous semester. The
		// copies in the current semester stay.
		assertEquals(1, api(HttpMethod.POST, "/api/std/studentobjectsubsidize/findByPage/1/10",
				map("courseYear", ref(s.courseYear), "semester", ref(previous))).get("totalElements").asInt());
	}
}
