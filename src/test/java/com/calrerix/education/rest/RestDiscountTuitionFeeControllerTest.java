/*
 * Exercises tuition fee discounts attached to a student object. One discount covers the whole fee
 * at a proportion and is tied to a course year and a semester. The other has no course year or
 * semester and discounts a single fee item through its own list. The lookups by student object,
 * course year and semester are checked against these two, followed by an update and deletes.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.FeesData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestDiscountTuitionFeeControllerTest extends ApiTestBase {

	@Test
	public void keepsTheDiscountsOfStudentObjects() throws Exception {
		String c = unique("SO");
		long object = api(HttpMethod.POST, "/api/studentobject", map("code", c, "name", "Object " + c, "isForever", true)).get("id").asLong();
		long semester = AcademicData.semester(admin(), AcademicData.schoolYear(admin(), 2032), "2032-09-01", "2033-01-15", false);
		long courseYear = AcademicData.courseYear(admin(), AcademicData.educationLevel(admin()), AcademicData.educationType(admin()), 2032);
		// A whole-fee discount of 50, tied to a course year and a semester so the lookups below
		// can find it.
		long all = api(HttpMethod.POST, "/api/discounttuitionfee", map("code", unique("DC"), "name", "Half", "studentObject", ref(object),
				"courseYear", ref(courseYear), "semester", ref(semester), "proportionDiscount", 50, "isDiscountAll", true)).get("id").asLong();
		// This discount has no course year or semester and sets its proportion per fee item; the
		// response includes the one item saved with it.
		JsonNode perItem = api(HttpMethod.POST, "/api/discounttuitionfee", map("code", unique("DC"), "name", "Tuition only",
				"studentObject", ref(object), "isDiscountAll", false, "discountTuitionFeeItems",
				Collections.singletonList(map("proportionDiscount", 25, "feeItem", ref(FeesData.tuitionFeeItem(admin()))))));
		assertEquals(1, perItem.get("discountTuitionFeeItems").size());

		assertEquals(50, api(HttpMethod.GET, "/api/discounttuitionfee/" + all, null).get("proportionDiscount").asDouble(), 0.01);
		// The lookup by object, course year and semester returns the whole-fee discount, because
		// the per-item one has neither link.
		assertEquals(all, api(HttpMethod.GET, "/api/discounttuitionfee/studentObject/" + object + "/" + courseYear + "/" + semester, null).get("id").asLong());
		// The paged form of the same lookup appends the page index and size to the path and counts
		// one match.
		assertEquals(1, api(HttpMethod.GET, "/api/discounttuitionfee/" + object + "/" + courseYear + "/" + semester + "/1/10", null).get("totalElements").asInt());

		// The update is a PUT on the base path, and the id travels in the body.
		api(HttpMethod.PUT, "/api/discounttuitionfee", map("id", all, "studentObject", ref(object), "courseYear", ref(courseYear),
				"semester", ref(semester), "proportionDiscount", 60));
		assertEquals(60, api(HttpMethod.GET, "/api/discounttuitionfee/" + all, null).get("proportionDiscount").asDouble(), 0.01);
		// The first delete returns true and a repeat returns false.
		assertTrue(api(HttpMethod.DELETE, "/api/discounttuitionfee/" + perItem.get("id").asLong(), null).asBoolean());
		assertFalse(api(HttpMethod.DELETE, "/api/discounttuitionfee/" + perItem.get("id").asLong(), null).asBoolean());
	}
}
