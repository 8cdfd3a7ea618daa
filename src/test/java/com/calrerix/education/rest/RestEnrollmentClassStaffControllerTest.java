/*
 * Tests the links between classes and advisers. The links are made one at a time, as one class
 * with a list of staff, and as one staff member with a list of classes, and both sides are then
 * read back. Ids are compared as sets, so the order of the returned links does not matter.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestEnrollmentClassStaffControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	/**
	 * Creates a staff member through the extended staff endpoint with a unique code and returns
	 * the new id.
	 */
	private long staff(String name) throws Exception {
		return api(HttpMethod.POST, "/api/staff/ext", map("staffCode", unique("GV"), "lastName", name, "displayName", name)).get("id").asLong();
	}

	/**
	 * Collects the id of the named nested object, staff or enrollmentClass, from each link.
	 */
	private Set<Long> ids(JsonNode links, String field) {
		Set<Long> ret = new HashSet<Long>();
		for (JsonNode l : links) {
			ret.add(l.get(field).get("id").asLong());
		}
		return ret;
	}

	@Test
	public void linksAdvisersToClassesFromEitherSide() throws Exception {
		School s = School.create(admin(), departments, bases);
		long other = s.enrollmentClass(admin(), unique("C"));
		long minh = staff("Minh"), hoa = staff("Hoa");

		// A single link from the fixture class to Minh; the response is the link, carrying the
		// staff.
		JsonNode one = api(HttpMethod.POST, "/api/enrollment_class_staff/saveOrUpdate/" + s.enrollmentClass + "/" + minh, null);
		assertEquals(minh, one.get("staff").get("id").asLong());
		// The other class gets both advisers, then Hoa gets both classes. Both classes thus end up
		// with Minh and Hoa, while Hoa is linked to the other class twice.
		api(HttpMethod.POST, "/api/enrollment_class_staff/saveClassWithListStaff/" + other, Arrays.asList(minh, hoa));
		api(HttpMethod.POST, "/api/enrollment_class_staff/saveStaffWithListClass/" + hoa, Arrays.asList(s.enrollmentClass, other));

		// Set comparison hides whether a staff member appears in more than one link.
		assertEquals(new HashSet<Long>(Arrays.asList(minh, hoa)), ids(api(HttpMethod.GET, "/api/enrollment_class_staff/findByClass/" + other, null), "staff"));
		assertEquals(new HashSet<Long>(Arrays.asList(minh, hoa)),
				ids(api(HttpMethod.GET, "/api/enrollment_class_staff/findByClass/" + s.enrollmentClass, null), "staff"));
		JsonNode ofHoa = api(HttpMethod.GET, "/api/enrollment_class_staff/findByStaff/" + hoa, null);
		assertEquals(new HashSet<Long>(Arrays.asList(s.enrollmentClass, other)), ids(ofHoa, "enrollmentClass"));

		// The delete route takes a link id and removes only that link, leaving Hoa with one.
		api(HttpMethod.DELETE, "/api/enrollment_class_staff/findByStaff/" + ofHoa.get(0).get("id").asLong(), null);
		assertEquals(1, api(HttpMethod.GET, "/api/enrollment_class_staff/findByStaff/" + hoa, null).size());
	}
}
