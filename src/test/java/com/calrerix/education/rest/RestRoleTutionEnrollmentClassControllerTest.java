/*
 * Grants a user tuition rights on two enrollment classes and reads them back. A student is created
 * with a known code and accounts are made, so that the user can be found by that code as username.
 * saveList answers with the number of rows saved, and getList for the user must show each class
 * with only the flags that were sent for it.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData.School;
import com.calrerix.security.repository.UserRepository;
import com.fasterxml.jackson.databind.JsonNode;

public class RestRoleTutionEnrollmentClassControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;
	@Autowired
	UserRepository users;

	@Test
	public void givesAUserTuitionRightsPerClass() throws Exception {
		School s = School.create(admin(), departments, bases);
		long other = s.enrollmentClass(admin(), unique("C"));
		String code = unique("RT");
		s.student(admin(), code, "Tong");
		s.accounts(admin());
		// The user is looked up by the student code as username, which needs the accounts step
		// above to have run first.
		long user = users.findByUsername(code).getId();

		assertEquals(2, api(HttpMethod.POST, "/api/role_tution_enrollment_class/saveList/" + user, Arrays.asList(
				map("enrollmentClass", ref(s.enrollmentClass), "calculate", true, "edit", true),
				map("enrollmentClass", ref(other), "search", true))).asInt());
		// Rows for other classes are skipped; only the two classes granted here are counted and
		// checked.
		int granted = 0;
		for (JsonNode r : api(HttpMethod.POST, "/api/role_tution_enrollment_class/getList", map("userId", user))) {
			long c = r.get("enrollmentClass").get("id").asLong();
			if (c == s.enrollmentClass || c == other) {
				granted++;
				assertEquals(user, r.get("user").get("id").asLong());
				assertEquals(c == s.enrollmentClass, r.get("calculate").asBoolean());
				assertEquals(c == other, r.get("search").asBoolean());
				// lockCoefficient was never sent for either class, so it must read false.
				assertTrue(!r.get("lockCoefficient").asBoolean());
			}
		}
		assertEquals(2, granted);
	}
}
