/*
 * Tests semester behaviour marks: saving a mark from per-criterion entries, the total and
 * conversion the service returns, and a student marking himself. It also covers updating an
 * existing mark, locking it, the yearly view with its classification, and marking from the
 * department side. Tests build a School, a school year and a semester, fetch the criteria tree
 * with ResultsData.criteria, and post classification bands before any mark is saved. The mark
 * helpers turn a flat list of leaf values into the studentBehaviorCriteriaMarks payload.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.ResultsData;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentSemesterBehaviorMarkControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	/**
	 * Shorthand that puts the values under the key mark, the one the save_one and student
	 * endpoints read.
	 */
	private Object mark(long student, long schoolYear, long semester, JsonNode[] criteria, double... leaves) {
		return mark("mark", student, schoolYear, semester, criteria, leaves);
	}

	/** A behaviour mark whose leaf criteria carry the given marks under the given key. */
	private Object mark(String key, long student, long schoolYear, long semester, JsonNode[] criteria, double... leaves) {
		List<Object> marks = new ArrayList<Object>();
		// i walks every criterion while leaf advances only on leaf criteria, so leaves needs one
		// value per leaf criterion, in array order. Too few values throw
		// ArrayIndexOutOfBoundsException, and extra values are ignored. For example, 25, 28, 32 go
		// to the first, second and third leaf.
		for (int i = 0, leaf = 0; i < criteria.length; i++) {
			// A criterion counts as a leaf when its parent field is present and not JSON null;
			// non-leaf criteria are sent with a null mark.
			boolean isLeaf = criteria[i].get("parent") != null && !criteria[i].get("parent").isNull();
			marks.add(map("behaviorMarkCriteria", criteria[i], key, isLeaf ? leaves[leaf++] : null));
		}
		return map("student", ref(student), "schoolYear", ref(schoolYear), "semester", ref(semester), "studentBehaviorCriteriaMarks", marks);
	}

	@Test
	public void sumsTheCriteriaMarksAndClassifiesTheYear() throws Exception {
		School school = School.create(admin(), departments, bases);
		int year = ResultsData.year();
		long schoolYear = AcademicData.schoolYear(admin(), year);
		long semester = AcademicData.semester(admin(), schoolYear, year + "-09-01", (year + 1) + "-01-15", false);
		// Opens the behaviour-mark window from a year ago to a year ahead, so the saves below fall
		// inside it whatever day the test runs.
		api(HttpMethod.PUT, "/api/semester/std/" + semester, map("behaviorMarkStart", LocalDate.now().minusYears(1).toString(),
				"behaviorMarkEnd", LocalDate.now().plusYears(1).toString()));
		JsonNode[] criteria = ResultsData.criteria(admin(), school.courseYear, semester);
		// One band from 80 to 89.99 with classification 6 covers both the 85 and the later 82.
		api(HttpMethod.POST, "/api/behavior_mark_classification_standard/new", map("lowestMark", 80, "highestMark", 89.99, "classification", 6,
				"courseYear", ref(school.courseYear), "schoolYear", ref(schoolYear), "semester", ref(semester)));
		long[] students = new long[2];
		for (int i = 0; i < 2; i++) {
			students[i] = api(HttpMethod.POST, "/api/student", map("studentCode", unique("SB"), "firstName", "B" + i, "lastName", "Vo",
					"displayName", "Vo B" + i, "yearOfAdmission", year, "enrollmentClass", ref(school.enrollmentClass))).get("id").asLong();
		}
		String base = "/api/student_semester_behavior_mark/";

		// the leaves count: 25 + 28 + 32 = 85
		JsonNode saved = api(HttpMethod.POST, base + "save_one", mark(students[0], schoolYear, semester, criteria, 25, 28, 32));
		assertEquals(85.0, saved.get("mark").asDouble(), 0);
		// The conversion is the mark over 100: 85 / 100 = 0.85.
		assertEquals(0.85, saved.get("markConversion").asDouble(), 1e-9);
		assertEquals(3, saved.get("studentBehaviorCriteriaMarks").size());
		// the leaves of a criterion may not pass its mark: 35 + 30 > 60
		assertNull(call(admin(), HttpMethod.POST, base + "save_one", mark(students[1], schoolYear, semester, criteria, 35, 30, 10)).getBody());
		long id = saved.get("id").asLong();
		// a student marks himself, and no one else
		school.accounts(admin());
		String second = api(HttpMethod.GET, "/api/student/" + students[1], null).get("studentCode").asText();
		// A student saving his own mark: 30 + 30 + 30 = 90.
		assertEquals(90.0, api(as(second, second), HttpMethod.POST, base + "saveStudentBehaviorMark",
				mark(students[1], schoolYear, semester, criteria, 30, 30, 30)).get("mark").asDouble(), 0);
		assertNull(call(as(second, second), HttpMethod.POST, base + "saveStudentBehaviorMark",
				mark(students[0], schoolYear, semester, criteria, 30, 30, 30)).getBody());
		// Saving again for the same student, year and semester updates the existing record and
		// keeps its id; the new total is 22 + 28 + 32 = 82.
		assertEquals(id, api(HttpMethod.POST, base + "save_one", mark(students[0], schoolYear, semester, criteria, 22, 28, 32)).get("id").asLong());
		assertEquals(82.0, api(HttpMethod.GET, base + "getByStudent/" + students[0] + "/" + schoolYear + "/" + semester, null).get("mark").asDouble(), 0);
		JsonNode page = api(HttpMethod.POST, base + "search_dto", map("pageIndex", 1, "pageSize", 10, "schoolYearId", schoolYear,
				"semesterId", semester, "enrolmentClassId", school.enrollmentClass));
		// Both students now have a mark in the class, so the page holds two.
		assertEquals(2, page.get("totalElements").asInt());

		// the year counts locked marks only, classified by the semester's bands
		assertEquals(0.0, api(HttpMethod.GET, base + "viewStudentBehaviorMark/" + students[0], null).get("mark").asDouble(), 0);
		// Locking returns the updated mark with isLock true; after that the year view counts the
		// 82.
		assertTrue(api(HttpMethod.GET, base + "updateLock/" + id + "/true", null).get("isLock").asBoolean());
		JsonNode view = api(HttpMethod.GET, base + "viewStudentBehaviorMark/" + students[0], null);
		assertEquals(82.0, view.get("mark").asDouble(), 0);
		// 82 lies in the 80 to 89.99 band, whose classification 6 is shown as this label.
		assertEquals("Tốt", view.get("sort").asText());
		// The second student's own mark was never locked, so his yearly view is still 0.
		assertEquals(0.0, api(as(second, second), HttpMethod.GET, base + "viewStudentBehaviorMarkByLoginUser", null).get("mark").asDouble(), 0);
		// Deleting this locked mark answers false.
		assertFalse(api(HttpMethod.DELETE, base + "delete/" + id, null).asBoolean());
	}

	@Test
	public void searchesTheEndOfTheYearWithTheSemesterGiven() throws Exception {
		School school = School.create(admin(), departments, bases);
		int year = ResultsData.year();
		long schoolYear = AcademicData.schoolYear(admin(), year);
		long semester = AcademicData.semester(admin(), schoolYear, year + "-09-01", (year + 1) + "-01-15", false);
		// The student has no behaviour mark, yet the end-of-year search still lists him, giving
		// one element.
		school.student(admin(), unique("SB"), "Vo");
		JsonNode page = api(HttpMethod.POST, "/api/student_semester_behavior_mark/search_dto_end_year", map("pageIndex", 1,
				"pageSize", 10, "schoolYearId", schoolYear, "semesterId", semester, "enrolmentClassId", school.enrollmentClass));
		assertEquals(1, page.get("totalElements").asInt());
	}

	@Test
	public void classifiesByTheBandsOfTheStudentsCourseYear() throws Exception {
		School school = School.create(admin(), departments, bases);
		int year = ResultsData.year();
		long schoolYear = AcademicData.schoolYear(admin(), year);
		long semester = AcademicData.semester(admin(), schoolYear, year + "-09-01", (year + 1) + "-01-15", false);
		JsonNode[] criteria = ResultsData.criteria(admin(), school.courseYear, semester);
		long otherCourseYear = AcademicData.courseYear(admin(), school.educationLevel, AcademicData.educationType(admin()), year);
		// Posts the same 80 to 89.99 range twice: classification 5 for another course year and 6
		// for the school's. A result of 6 shows that the student's own course year picks the band.
		for (long courseYear : new long[] { otherCourseYear, school.courseYear }) {
			api(HttpMethod.POST, "/api/behavior_mark_classification_standard/new", map("lowestMark", 80, "highestMark", 89.99,
					"classification", courseYear == school.courseYear ? 6 : 5, "courseYear", ref(courseYear), "schoolYear", ref(schoolYear),
					"semester", ref(semester)));
		}
		long student = school.student(admin(), unique("SB"), "Vo").get("id").asLong();
		// the department's leaf marks count: 25 + 28 + 32 = 85
		JsonNode saved = api(HttpMethod.POST, "/api/student_semester_behavior_mark/department/saveStudentBehaviorMark",
				mark("mark_department_managerment", student, schoolYear, semester, criteria, 25, 28, 32));
		// 25 + 28 + 32 = 85, taken from the department key rather than the student's mark key.
		assertEquals(85.0, saved.get("mark").asDouble(), 0);
		assertEquals(6, saved.get("sortMark").asInt());
	}
}
