/*
 * Runs the class reward endpoint through a full cycle on an approved Rewards fixture. A class
 * condition is set up and the id of the first row of its result list becomes the record under
 * test. That record is then paged, approved with a reason, exported to a workbook whose cells are
 * checked, given a hand-made student reward and finally deleted.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AwardsData;
import com.calrerix.education.fixtures.AwardsData.Rewards;
import com.fasterxml.jackson.databind.JsonNode;

public class RestEnrollmentClassRewardControllerTest extends ApiTestBase {
	/**
	 * The class reward endpoints hang off this base path; the export and per-student paths append
	 * to it.
	 */
	private static final String URL = "/api/std/enrollmentclassreward";

	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void approvesClassRewardsAndExportsThem() throws Exception {
		Rewards r = Rewards.approve(admin(), departments, bases);
		long year = r.m.schoolYear;
		// Registers a class condition for the fixture's course year and school year; the
		// condition's result list for that year then holds the row whose id is tested.
		AwardsData.classCondition(admin(), r.m.school.courseYear, year, 2, 2, 30);
		long id = api(HttpMethod.GET, "/api/std/enrollmentclassrewardcondition/result/" + year, null).get(0).get("id").asLong();

		JsonNode page = api(HttpMethod.POST, URL + "/findByPage/1/10", map("schoolYearId", year));
		assertEquals(1, page.get("totalElements").asInt());
		assertEquals(id, page.get("content").get(0).get("id").asLong());
		assertEquals(0, api(HttpMethod.POST, URL + "/findByPage/1/10", map()).get("totalElements").asInt()); // no school year

		// The PUT sets status 4 and the reason, and a later GET returns both.
		JsonNode approved = api(HttpMethod.PUT, URL + "/" + id, map("status", 4, "reason", "Best class"));
		assertEquals(4, approved.get("status").asInt());
		assertEquals("Best class", api(HttpMethod.GET, URL + "/" + id, null).get("reason").asText());

		// The export is read as raw bytes through exchange, not api, because the body is an xlsx
		// file, not JSON.
		ResponseEntity<byte[]> export = admin().exchange(URL + "/export/" + year, HttpMethod.POST, HttpEntity.EMPTY, byte[].class);
		assertEquals("attachment; filename=KhenThuongLop.xlsx", export.getHeaders().getFirst("Content-Disposition"));
		byte[] body = export.getBody();
		Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(body)).getSheetAt(0);
		// getLastRowNum is zero-based, so 4 means rows 0 to 4 exist and the single class sits on
		// row 4, below the header rows.
		assertEquals(4, sheet.getLastRowNum());
		Row row = sheet.getRow(4);
		assertEquals(1, row.getCell(0).getNumericCellValue(), 0); // the first class
		assertEquals("Class " + r.m.school.classCode, row.getCell(1).getStringCellValue());
		assertEquals(3, row.getCell(3).getNumericCellValue(), 0); // the class's size
		assertEquals(1, row.getCell(6).getNumericCellValue(), 0); // students with rewardName 2
		// Cell 7 is the share of the class with that reward in percent: 1 of 3 students gives 100
		// / 3 ≈ 33.3333.
		assertEquals(100.0 / 3, row.getCell(7).getNumericCellValue(), 1e-4);
		// Cell 9 must stay a numeric cell even when its value is zero.
		assertEquals(CellType.NUMERIC, row.getCell(9).getCellTypeEnum()); // 0 %
		assertEquals(0, row.getCell(8).getNumericCellValue(), 0);
		assertEquals("Tiên tiến", row.getCell(10).getStringCellValue());

		// the student-reward side of the page: a reward given by hand to a student of the class
		long reward = api(HttpMethod.POST, URL, map("student", ref(r.m.students[1]), "semester", ref(r.m.semester), "reason", "Helper"))
				.get("id").asLong();
		assertEquals("Helper", api(HttpMethod.GET, URL + "/" + r.m.semester + "/" + r.m.students[1] + "/1/10", null)
				.get("content").get(0).get("reason").asText());
		// The hand-made reward is removed through the studentreward endpoint, not the class reward
		// one.
		api(HttpMethod.DELETE, "/api/studentreward/" + reward, null);

		// Deleting returns the removed record, and the school year's page is empty afterwards.
		assertEquals(id, api(HttpMethod.DELETE, URL + "/" + id, null).get("id").asLong());
		assertEquals(0, api(HttpMethod.POST, URL + "/findByPage/1/10", map("schoolYearId", year)).get("totalElements").asInt());
	}
}
