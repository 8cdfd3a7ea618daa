/*
 * Checks the education voucher detail endpoints: two lines are created against one tuition fee
 * item, read, listed, updated and deleted. Money fields come back as JSON numbers and are compared
 * as doubles within 0.01.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.FeesData;

public class RestEducationVoucherDetailControllerTest extends ApiTestBase {

	@Test
	public void keepsTheLinesOfAVoucher() throws Exception {
		long item = FeesData.tuitionFeeItem(admin());
		// The first line is partly received, 100000 of 120000, with isReceive set to 1 and a note.
		long id = api(HttpMethod.POST, "/api/educationvoucherdetail", map("amount", 120000, "receivedAmount", 100000, "isReceive", 1,
				"feeItem", ref(item), "note", "Line 1")).get("id").asLong();
		// The second line carries only an amount and the fee item, and is the one deleted at the
		// end.
		long other = api(HttpMethod.POST, "/api/educationvoucherdetail", map("amount", 50000, "feeItem", ref(item))).get("id").asLong();
		assertEquals(100000, api(HttpMethod.GET, "/api/educationvoucherdetail/" + id, null).get("receivedAmount").asDouble(), 0.01);
		// Page 1 with size 100000 is wide enough to hold every line, including the new one.
		assertNotNull(find(api(HttpMethod.GET, "/api/educationvoucherdetail/1/100000", null), "id", other));

		api(HttpMethod.PUT, "/api/educationvoucherdetail/" + id, map("id", id, "amount", 120000, "receivedAmount", 120000,
				"isReceive", 1, "feeItem", ref(item)));
		assertEquals(120000, api(HttpMethod.GET, "/api/educationvoucherdetail/" + id, null).get("receivedAmount").asDouble(), 0.01);
		api(HttpMethod.DELETE, "/api/educationvoucherdetail/" + other, null);
		// A deleted line reads back with an empty body.
		assertNull(call(admin(), HttpMethod.GET, "/api/educationvoucherdetail/" + other, null).getBody());
	}
}
