/*
 * Integration test for speciality admissions maps, which tie an admission code to a speciality
 * within a course year. It builds a parent and child speciality with one mapping each, then checks
 * lookup, search, the root and child listings, and copying to another year. Copying a second time
 * adds nothing. It ends with update, single delete and batch delete.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestSpecialityAdmissionsMapControllerTest extends ApiTestBase {

	@Test
	public void mapsAdmissionCodesToSpecialitiesAndCopiesThemToAnotherCourseYear() throws Exception {
		long level = AcademicData.educationLevel(admin()), type = AcademicData.educationType(admin());
		// Two course years on the same level and type. next is the target of the copy below.
		long courseYear = AcademicData.courseYear(admin(), level, type, 2043);
		long next = AcademicData.courseYear(admin(), level, type, 2044);
		long parent = AcademicData.speciality(admin(), null);
		// child hangs under parent, so the root and parent listings below can tell them apart.
		long child = api(HttpMethod.POST, "/api/speciality", map("code", unique("SP"), "name", "Child", "parent", ref(parent)))
				.get("id").asLong();
		String code = unique("A");
		// first maps code to parent, and second maps code + "B" to child, both in courseYear.
		long first = api(HttpMethod.POST, "/api/specialityadmissionsmap", map("admissionCode", code, "speciality", ref(parent),
				"courseYear", ref(courseYear))).get("id").asLong();
		long second = api(HttpMethod.POST, "/api/specialityadmissionsmap", map("admissionCode", code + "B", "speciality", ref(child),
				"courseYear", ref(courseYear))).get("id").asLong();

		assertEquals(code, api(HttpMethod.GET, "/api/specialityadmissionsmap/" + first, null).get("admissionCode").asText());
		assertNotNull(find(api(HttpMethod.GET, "/api/specialityadmissionsmap/1/10000", null), "id", second));
		// The search uses the plain code and still matches second, whose code is code + "B", so it
		// is not an exact match. The speciality filter leaves out first.
		JsonNode found = api(HttpMethod.POST, "/api/specialityadmissionsmap/searchbydto/1/10", map("admissionCode", code,
				"courseYear", ref(courseYear), "speciality", ref(child)));
		assertEquals(1, found.get("totalElements").asInt());
		assertEquals(second, found.get("content").get(0).get("id").asLong());
		// root lists the year's mapped specialities that have no parent, with parent first here.
		assertEquals(parent, api(HttpMethod.GET, "/api/specialityadmissionsmap/root/" + courseYear, null).get(0).get("id").asLong());
		// The parent listing returns the mapped children of parent in that year.
		assertEquals(child, api(HttpMethod.GET, "/api/specialityadmissionsmap/parent/" + parent + "/" + courseYear, null).get(0).get("id").asLong());

		// Copying into another course year adds each mapping once.
		assertEquals(2, api(HttpMethod.POST, "/api/specialityadmissionsmap/coppySpecialityAdmissionsMap/" + courseYear + "/" + next, null).size());
		assertEquals(0, api(HttpMethod.POST, "/api/specialityadmissionsmap/coppySpecialityAdmissionsMap/" + courseYear + "/" + next, null).size());

		// A POST carrying an id updates that mapping rather than creating one.
		api(HttpMethod.POST, "/api/specialityadmissionsmap", map("id", first, "admissionCode", code + "X"));
		assertEquals(code + "X", api(HttpMethod.GET, "/api/specialityadmissionsmap/" + first, null).get("admissionCode").asText());
		assertTrue(api(HttpMethod.DELETE, "/api/specialityadmissionsmap/" + first, null).asBoolean());
		// A repeated delete of the same id returns false.
		assertFalse(api(HttpMethod.DELETE, "/api/specialityadmissionsmap/" + first, null).asBoolean());
		// A batch delete takes a list of references and returns how many rows it removed.
		assertEquals(1, api(HttpMethod.DELETE, "/api/specialityadmissionsmap", Collections.singletonList(ref(second))).asInt());
		assertNull(api(HttpMethod.GET, "/api/specialityadmissionsmap/" + second, null));
	}
}
