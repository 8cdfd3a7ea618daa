/*
 * Tests the two user lists: /api/user/ext/all returns every user, and allNotStudent returns only
 * non-student users who share a campus with the signed-in admin. The test makes one staff user on
 * a new campus and one staff user with no campus. It adds that campus to the admin's own, and
 * gives a student login the admin's campuses. It then checks who appears in each list.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData;
import com.calrerix.education.fixtures.StudentsData.School;
import com.calrerix.security.repository.RoleRepository;
import com.calrerix.security.repository.UserRepository;
import com.fasterxml.jackson.databind.JsonNode;

public class RestUserExtControllerTest extends ApiTestBase {
	@Autowired
	TrainingBaseRepository bases;
	@Autowired
	UserRepository users;
	@Autowired
	DepartmentRepository departments;
	@Autowired
	RoleRepository roles;

	@Test
	public void listsAllUsersOrThoseOfTheCampusesOfTheSignedInUser() throws Exception {
		String inside = unique("GV"), outside = unique("GV");
		// Creating staff through /api/staff/ext also makes a login whose username is the staff
		// code, so findByUsername finds it below.
		api(HttpMethod.POST, "/api/staff/ext", map("staffCode", inside, "displayName", "Inside " + inside));
		api(HttpMethod.POST, "/api/staff/ext", map("staffCode", outside, "displayName", "Outside"));
		long campus = StudentsData.trainingBase(bases);
		api(HttpMethod.POST, "/api/user_trainning_base/save/" + users.findByUsername(inside).getId(), Collections.singletonList(ref(campus)));
		// The admin keeps its campuses and works for this one too.
		long admin = users.findByUsername("admin").getId();
		List<Object> adminBases = new ArrayList<Object>();
		// The admin's current campuses are read back and re-sent together with the new one, so the
		// save keeps the old campuses as well as adding this one.
		for (JsonNode b : api(HttpMethod.GET, "/api/user_trainning_base/get_trainingbase_by_userid/" + admin, null)) {
			adminBases.add(ref(b.get("id").asLong()));
		}
		adminBases.add(ref(campus));
		api(HttpMethod.POST, "/api/user_trainning_base/save/" + admin, adminBases);

		// A student's login on the admin's campuses is left out of /allNotStudent.
		String student = unique("sv");
		api(HttpMethod.POST, "/api/student", map("studentCode", student, "firstName", "An", "lastName", "Nguyen", "displayName", "Nguyen An",
				"enrollmentClass", ref(School.create(admin(), departments, bases).enrollmentClass),
				"user", map("username", student, "password", "pw1", "roles", Collections.singletonList(ref(roles.findByName("ROLE_STUDENT").getId())))));
		// The student now shares the admin's campuses, so only the student role can keep it out of
		// allNotStudent.
		api(HttpMethod.POST, "/api/user_trainning_base/save/" + users.findByUsername(student).getId(), adminBases);

		JsonNode all = api(HttpMethod.GET, "/api/user/ext/all", null);
		// The all list carries each user's display name, taken from the staff record.
		assertEquals("Inside " + inside, find(all, "username", inside).get("displayName").asText());
		assertNotNull(find(all, "username", outside));
		JsonNode ofCampuses = api(HttpMethod.GET, "/api/user/ext/allNotStudent", null);
		assertNotNull(find(ofCampuses, "username", inside));
		assertNotNull(find(ofCampuses, "username", "admin"));
		// The outside user has no campus in common with the admin and is left out.
		assertNull(find(ofCampuses, "username", outside));
		assertNull(find(ofCampuses, "username", student));
	}
}
