/*
 * Checks the administrative-unit search against units saved straight through the repository rather
 * than the API. A city with two districts and a province are stored under one shared code. The
 * search by that code is then read three ways: as a page of ten, as the second page of size one,
 * and as an unfiltered page of size 100000 that must still hold the city.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.domain.AdministrativeUnit;
import com.calrerix.core.repository.AdministrativeUnitRepository;
import com.calrerix.education.ApiTestBase;
import com.fasterxml.jackson.databind.JsonNode;

public class RestAdministrativeUnitExtControllerTest extends ApiTestBase {
	@Autowired
	AdministrativeUnitRepository units;

	private AdministrativeUnit unit(String code, String name, AdministrativeUnit parent) {
		AdministrativeUnit u = new AdministrativeUnit();
		u.setCode(code);
		u.setName(name);
		// Level follows the parent: 1 for a top-level unit and 2 for a child, so this helper
		// builds trees only two deep.
		u.setLevel(parent == null ? 1 : 2);
		u.setParent(parent);
		return units.save(u);
	}

	@Test
	public void pagesTopLevelUnitsWithTheirChildren() throws Exception {
		String code = unique("AU");
		AdministrativeUnit city = unit(code, "City " + code, null);
		unit(code + "1", "District 1", city);
		unit(code + "2", "District 2", city);
		// The province gets a code of its own but carries the shared code in its name, so the
		// nameCode filter must match names as well as codes.
		unit(unique("AU"), "Province " + code, null);

		JsonNode page = api(HttpMethod.POST, "/api/administrativeUnit/ext/searchDto/1/10", map("nameCode", code));
		// Only the two top-level units match; the districts come inside the city.
		assertEquals(2, page.get("totalElements").asInt());
		JsonNode found = find(page, "id", city.getId());
		assertEquals(2, found.get("children").size());
		// Two matches at a page size of one make two pages, and page 2 still holds one unit.
		JsonNode one = api(HttpMethod.POST, "/api/administrativeUnit/ext/searchDto/2/1", map("nameCode", code));
		assertEquals(1, one.get("content").size());
		assertEquals(2, one.get("totalPages").asInt());
		// Page 0 with an empty filter is still accepted and must list the city among all units.
		assertNotNull(find(api(HttpMethod.POST, "/api/administrativeUnit/ext/searchDto/0/100000", map()), "id", city.getId()));
	}
}
