/*
 * Integration test for staff records created through the ext endpoint. Creating a staff member
 * also creates a login whose user name and first password are the staff code. If that user name is
 * already taken, the staff record gets no login of its own. The test also covers read, partial
 * update, search by code or display name, and the null responses for an unknown id.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

import com.calrerix.core.utils.SecurityUtils;
import com.calrerix.education.ApiTestBase;
import com.calrerix.security.domain.User;
import com.calrerix.security.repository.UserRepository;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStaffExtControllerTest extends ApiTestBase {
	@Autowired
	UserRepository users;

	@Test
	public void createsStaffWithALoginNamedByTheirCode() throws Exception {
		String code = unique("GV");
		JsonNode staff = api(HttpMethod.POST, "/api/staff/ext", map("staffCode", code, "firstName", "An", "lastName", "Nguyen",
				"displayName", "Nguyen An"));
		long id = staff.get("id").asLong();
		// The new teacher signs in with the staff code as user name and first password.
		assertEquals(HttpStatus.OK, call(as(code, code), HttpMethod.GET, "/api/user_trainning_base/get_trainingbase_dto_by_loginuser", null)
				.getStatusCode());
		// The new staff login is refused when it tries to create staff.
		assertEquals(HttpStatus.FORBIDDEN, call(as(code, code), HttpMethod.POST, "/api/staff/ext", map("staffCode", unique("GV")))
				.getStatusCode());
		// A staff member whose code is already a user name gets no login of their own.
		String taken = unique("U");
		// A user saved straight through the repository takes the user name the next staff code
		// will use.
		User user = new User();
		user.setUsername(taken);
		user.setPassword(SecurityUtils.getHashPassword("secret"));
		users.save(user);
		// The display name contains code, so the search by code below also finds this record.
		long twin = api(HttpMethod.POST, "/api/staff/ext", map("staffCode", taken, "displayName", "Nguyen Twin " + code)).get("id").asLong();
		// The existing user is not linked to the new staff person.
		assertNull(users.findByUsername(taken).getPerson());
		// That user's password is "secret", so signing in with the code as password is rejected.
		assertEquals(HttpStatus.UNAUTHORIZED, call(as(taken, taken), HttpMethod.GET, "/api/user_trainning_base/get_trainingbase_dto_by_loginuser", null)
				.getStatusCode());

		assertEquals("Nguyen An", api(HttpMethod.GET, "/api/staff/ext/" + id, null).get("displayName").asText());
		assertEquals("Nguyen Van An", api(HttpMethod.PUT, "/api/staff/ext/" + id, map("displayName", "Nguyen Van An")).get("displayName").asText());
		// The PUT sent only displayName, and firstName kept its value.
		assertEquals("An", api(HttpMethod.GET, "/api/staff/ext/" + id, null).get("firstName").asText());
		JsonNode found = api(HttpMethod.POST, "/api/staff/ext/searchByDto", map("textSearch", code, "pageIndex", 1, "pageSize", 10));
		// Found by code or by display name.
		assertEquals(2, found.get("totalElements").asInt());
		assertNotNull(find(found, "id", twin));
		assertNotNull(find(api(HttpMethod.GET, "/api/staff/ext/1/100000", null), "id", id));
		// An unknown id gives a null body for both GET and PUT.
		assertNull(api(HttpMethod.GET, "/api/staff/ext/999999", null));
		assertNull(api(HttpMethod.PUT, "/api/staff/ext/999999", map("displayName", "Nobody")));
	}
}
