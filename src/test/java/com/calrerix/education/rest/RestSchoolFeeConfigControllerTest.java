/*
 * Checks that a student's admission fee configuration is found from the student's class, and that
 * paged search, code checks, updates and deletion of fee configurations work. A school fixture
 * supplies the department, speciality, training base and course year shared by the student and the
 * configurations. Two fee items feed the first configuration; a second, sparser configuration only
 * changes the search count.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestSchoolFeeConfigControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void findsTheAdmissionFeesOfAStudentsClass() throws Exception {
		// The school fixture must exist before the student, so that the student is placed in its
		// course year, department, speciality and training base.
		School s = School.create(admin(), departments, bases);
		long student = s.student(admin(), unique("SV"), "Vu").get("id").asLong();
		// Each fee item gets its own code and type 0, and the ids are kept so that configuration
		// items can point at them.
		long[] items = new long[2];
		for (int i = 0; i < 2; i++) {
			items[i] = api(HttpMethod.POST, "/api/feeitem", map("code", unique("FI"), "name", "Admission " + i, "type", 0)).get("id").asLong();
		}
		String code = unique("SF");
		// This configuration is marked current and carries every class field plus two items of
		// 300000 and 100000, so it is the one expected for the student.
		long id = api(HttpMethod.POST, "/api/schoolfeeconfig", map("code", code, "name", "Admission", "isCurrent", true,
				"courseYear", ref(s.courseYear), "department", ref(s.department), "speciality", ref(s.speciality),
				"trainingBase", ref(s.trainingBase), "feeConfigItems", Arrays.asList(map("amount", 300000, "feeItem", ref(items[0])),
						map("amount", 100000, "feeItem", ref(items[1]))))).get("id").asLong();
		// The second configuration sets only course year and training base and is not marked
		// current, yet it still counts in the search below.
		long other = api(HttpMethod.POST, "/api/schoolfeeconfig", map("code", unique("SF"), "name", "Older", "courseYear", ref(s.courseYear),
				"trainingBase", ref(s.trainingBase))).get("id").asLong();

		// The lookup by student must return the current configuration with both of its items, not
		// the second one.
		JsonNode own = api(HttpMethod.GET, "/api/schoolfeeconfig/studentId/" + student, null);
		assertEquals(id, own.get("id").asLong());
		assertEquals(2, own.get("feeConfigItems").size());
		// Both configurations share the course year and training base in the path, so the total is
		// 2; the zeros fill the other two filter slots.
		assertEquals(2, api(HttpMethod.GET, "/api/schoolfeeconfig/findByPage/" + s.courseYear + "/0/" + s.trainingBase + "/0/1/10", null)
				.get("totalElements").asInt());
		assertTrue(api(HttpMethod.GET, "/api/schoolfeeconfig/checkCode/" + code, null).get("duplicate").asBoolean());
		assertFalse(api(HttpMethod.GET, "/api/schoolfeeconfig/checkCode/" + unique("none"), null).get("duplicate").asBoolean());

		// The update sends a single item, so the stored list must be replaced, not merged:
		// afterwards only the 350000 item remains.
		api(HttpMethod.PUT, "/api/schoolfeeconfig/" + id, map("code", code, "name", "Admission 2", "isCurrent", true,
				"courseYear", ref(s.courseYear), "department", ref(s.department), "speciality", ref(s.speciality),
				"trainingBase", ref(s.trainingBase), "feeConfigItems", Collections.singletonList(map("amount", 350000, "feeItem", ref(items[0])))));
		JsonNode stored = api(HttpMethod.GET, "/api/schoolfeeconfig/" + id, null).get("feeConfigItems");
		assertEquals(1, stored.size());
		assertEquals(350000, stored.get(0).get("amount").asDouble(), 0.01);
		// With the second configuration deleted, the same search finds only the first one.
		api(HttpMethod.DELETE, "/api/schoolfeeconfig/" + other, null);
		assertEquals(1, api(HttpMethod.GET, "/api/schoolfeeconfig/findByPage/" + s.courseYear + "/0/" + s.trainingBase + "/0/1/10", null)
				.get("totalElements").asInt());
	}
}
