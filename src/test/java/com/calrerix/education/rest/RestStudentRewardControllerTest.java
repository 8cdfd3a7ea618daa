/*
 * Exercises the student reward REST endpoints as the admin user. It covers listing and paging the
 * rewards an approval run produces, updating a reward's status and reason, and exporting approved
 * rewards as an XLSX workbook. It also creates and deletes a reward by hand for a semester, and
 * re-judges one student before and after a discipline record. Each test builds its own students
 * and rewards through Rewards.approve with the autowired department and training base
 * repositories. The export helper posts an empty body and parses the reply with Apache POI.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.AcademicData;
import com.calrerix.education.fixtures.AwardsData.Rewards;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentRewardControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	/**
	 * Posts to an export URL as admin, reads the returned bytes as an XLSX workbook and hands back
	 * its first sheet. A reply that is not a valid XLSX body makes the XSSFWorkbook constructor
	 * throw, so the test fails there.
	 */
	private Sheet export(String url) throws Exception {
		byte[] body = admin().exchange(url, HttpMethod.POST, HttpEntity.EMPTY, byte[].class).getBody();
		Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(body));
		return workbook.getSheetAt(0);
	}

	@Test
	public void rewardsStudentsOfASchoolYearAndExportsTheApprovedOnes() throws Exception {
		Rewards r = Rewards.approve(admin(), departments, bases);
		JsonNode list = r.list(admin());
		assertEquals(1, list.size());
		JsonNode reward = list.get(0);
		assertEquals(r.m.codes[0], reward.get("student").get("studentCode").asText());
		assertEquals(r.good, reward.get("studentRewardCondition").get("id").asLong());
		// Status 1 is the value a reward holds straight after the approval run; the PUT below
		// moves it to 4.
		assertEquals(1, reward.get("status").asInt());
		assertEquals(2.6, reward.get("firstStudentSemesterSummaryMark").asDouble(), 0.001);
		assertEquals(7, reward.get("firstSortStudentSemesterBehaviorMark").asInt());
		long id = reward.get("id").asLong();
		// The student-scoped page takes the student id, then page index 1 and page size 10; the
		// student's single reward gives totalElements 1.
		assertEquals(1, api(HttpMethod.GET, "/api/studentreward/student/" + r.m.students[0] + "/1/10", null).get("totalElements").asInt());

		// approved by the school (status 4): the export lists it under its reward name
		api(HttpMethod.PUT, "/api/studentreward/" + id, map("status", 4, "reason", "Good year"));
		assertEquals("Good year", api(HttpMethod.GET, "/api/studentreward/" + id, null).get("reason").asText());
		// The trailing false asks for the regular yearly export; the true variant below yields a
		// sheet whose first cell carries an end-of-course title.
		Sheet sheet = export("/api/studentreward/export/" + r.m.schoolYear + "/false");
		// the first list (rewardName 1) is empty, so the second starts three rows lower
		Row title = sheet.getRow(7), header = sheet.getRow(8), row = sheet.getRow(9);
		assertEquals("1. Danh sách 1", title.getCell(0).getStringCellValue());
		assertEquals("Mã sinh viên", header.getCell(1).getStringCellValue());
		// Row 9 holds the one approved reward: an ordinal 1 as a numeric cell in column 0, the
		// student code in column 1, the display name in column 2 and the reward name in column 4.
		assertEquals(1, row.getCell(0).getNumericCellValue(), 0);
		assertEquals(r.m.codes[0], row.getCell(1).getStringCellValue());
		assertEquals("Tran N0", row.getCell(2).getStringCellValue());
		assertEquals("Sinh viên Giỏi", row.getCell(4).getStringCellValue());
		// getLastRowNum is zero-based, so 9 means nothing follows the single reward row.
		assertEquals(9, sheet.getLastRowNum());
		assertTrue(export("/api/studentreward/export/" + r.m.schoolYear + "/true").getRow(0).getCell(0).getStringCellValue()
				.contains("CUỐI KHÓA"));

		// a reward given by hand for a semester, then taken back
		long manual = api(HttpMethod.POST, "/api/studentreward", map("student", ref(r.m.students[2]), "semester", ref(r.m.semester),
				"reason", "Volunteering")).get("id").asLong();
		JsonNode bySemester = api(HttpMethod.GET, "/api/studentreward/" + r.m.semester + "/" + r.m.students[2] + "/1/10", null);
		assertEquals("Volunteering", bySemester.get("content").get(0).get("reason").asText());
		// The semester-wide page counts the one reward just given by hand.
		assertEquals(1, api(HttpMethod.GET, "/api/studentreward/" + r.m.semester + "/1/10", null).get("totalElements").asInt());
		// DELETE answers with the deleted reward, so its id equals the one just created.
		assertEquals(manual, api(HttpMethod.DELETE, "/api/studentreward/" + manual, null).get("id").asLong());
		// call returns the raw ResponseEntity, so a lookup of the deleted reward can be checked
		// for a null body.
		assertEquals(null, call(admin(), HttpMethod.GET, "/api/studentreward/" + manual, null).getBody());
	}

	@Test
	public void withdrawsTheRewardOfADisciplinedStudentUnlessLocked() throws Exception {
		Rewards r = Rewards.approve(admin(), departments, bases);
		// Re-runs the approval for one student in the school year; false means not end of course,
		// and the same URL is reused after the discipline below.
		String again = "/api/studentreward/approvalbyStudent/" + r.m.students[0] + "/" + r.m.schoolYear + "/false";
		assertEquals(r.good, api(HttpMethod.GET, again, null).get("studentRewardCondition").get("id").asLong());
		assertEquals(null, call(admin(), HttpMethod.GET, "/api/studentreward/approvalbyStudent/" + r.m.students[1] + "/"
				+ r.m.schoolYear + "/false", null).getBody()); // too few credits passed
		assertEquals(null, call(admin(), HttpMethod.GET, "/api/studentreward/approvalbyStudent/" + r.m.students[0] + "/"
				+ r.m.schoolYear + "/true", null).getBody()); // end of course: not judged here

		api(HttpMethod.POST, "/api/studentdiscipline", map("student", ref(r.m.students[0]), "semester", ref(r.m.semester),
				"reason", "Absent from exams"));
		// Once the student has a discipline record in the semester, the re-run returns nothing and
		// the stored list is empty, so the earlier reward is gone.
		assertEquals(null, call(admin(), HttpMethod.GET, again, null).getBody());
		assertEquals(0, r.list(admin()).size());
	}

	@Test
	public void exportsTheRewardsAsAnAttachment() throws Exception {
		// Uses a school year for 2040 that no test rewards, so only the response headers matter
		// here.
		ResponseEntity<byte[]> export = admin().exchange("/api/studentreward/export/" + AcademicData.schoolYear(admin(), 2040) + "/false",
				HttpMethod.POST, HttpEntity.EMPTY, byte[].class);
		// String.valueOf turns a missing content type into the text null rather than throwing, so
		// the assertion reports a mismatch.
		assertEquals("application/vnd.ms-excel", String.valueOf(export.getHeaders().getContentType()));
		assertEquals("attachment; filename=ThongKeKhenThuong.xlsx", export.getHeaders().getFirst("Content-Disposition"));
	}
}
