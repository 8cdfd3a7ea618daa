/*
 * Checks how a subsidy is granted to the students who hold its student object in a semester, and
 * how it is exported and edited. One subsidy of 100000 over 5 months is set for the poor-household
 * object. Two students are created with that object for the semester, and a third student without
 * it. Granting through the result endpoint takes the two once. They are then read, exported to an
 * XLSX sheet, deleted and added by hand.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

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
import com.calrerix.education.fixtures.StudentsData;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentObjectSubsidizeSemesterControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void grantsTheSubsidyToTheStudentsOfItsObjectOnceAndExportsThem() throws Exception {
		School s = School.create(admin(), departments, bases);
		// A semester from StudentsData serves as the semester of both the subsidy and the student
		// objects.
		long semester = StudentsData.semester(admin(), "2030-02-01");
		long poor = api(HttpMethod.POST, "/api/studentobject", map("code", unique("SO"), "name", "Poor household", "type", 1)).get("id").asLong();
		long subsidy = api(HttpMethod.POST, "/api/std/studentobjectsubsidize", map("money_subsidize", 100000, "number_month_subsidize", 5,
				"courseYear", ref(s.courseYear), "semester", ref(semester), "studentObject", ref(poor))).get("id").asLong();
		// Holds the codes of the two entitled students, to compare with the read and exported
		// rows.
		Set<String> codes = new HashSet<String>();
		for (int i = 0; i < 2; i++) {
			String code = unique("SUB");
			codes.add(code);
			// Each student is created with a studentObjectStudentSemesters entry that ties the
			// poor object to the semester. This link is what the grant matches on.
			api(HttpMethod.POST, "/api/student", map("studentCode", code, "lastName", "Ha", "displayName", "Ha " + i,
					"enrollmentClass", ref(s.enrollmentClass), "studentObjectStudentSemesters", Collections.singletonList(
							map("studentObject", ref(poor), "semester", ref(semester)))));
		}
		// This student has no student object, so the grant leaves them out.
		long other = s.student(admin(), unique("SUB"), "Other").get("id").asLong();

		// The same course year and semester filter drives the grant, the page, the export and the
		// count after delete.
		Object filter = map("courseYear", ref(s.courseYear), "semester", ref(semester));
		JsonNode granted = api(HttpMethod.POST, "/api/std/student_object_subsidize_semester/result/1/10", filter);
		assertEquals(2, granted.size());
		// A second grant returns nothing, as both students already hold the subsidy.
		assertEquals(0, api(HttpMethod.POST, "/api/std/student_object_subsidize_semester/result/1/10", filter).size());
		JsonNode page = api(HttpMethod.POST, "/api/std/student_object_subsidize_semester/findByPage/1/10", filter);
		assertEquals(2, page.get("totalElements").asInt());
		long id = page.get("content").get(0).get("id").asLong();
		JsonNode one = api(HttpMethod.GET, "/api/std/student_object_subsidize_semester/" + id, null);
		assertTrue(codes.contains(one.get("student").get("studentCode").asText()));
		assertEquals(poor, one.get("studentObjectSubsidize").get("studentObject").get("id").asLong());

		// The export is read as raw bytes with the admin client and parsed with Apache POI.
		ResponseEntity<byte[]> file = admin().exchange("/api/std/student_object_subsidize_semester/export/", HttpMethod.POST,
				new HttpEntity<Object>(filter), byte[].class);
		try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(file.getBody()))) {
			Sheet sheet = wb.getSheetAt(0);
			// Row 3 heads the block of the poor-household object. The student rows start two rows
			// below it.
			assertEquals("1. Danh sách Poor household", sheet.getRow(3).getCell(0).getStringCellValue());
			Set<String> exported = new HashSet<String>();
			for (int r = 5; r <= 6; r++) {
				Row row = sheet.getRow(r);
				exported.add(row.getCell(1).getStringCellValue());
				// Column 7 holds 500000, which is 100000 a month times the 5 months of the
				// subsidy.
				assertEquals(500000, row.getCell(7).getNumericCellValue(), 0.1);
			}
			assertEquals(codes, exported);
			// Row 7 is absent, so only the two granted students were exported.
			assertEquals(null, sheet.getRow(7));
		}

		api(HttpMethod.DELETE, "/api/std/student_object_subsidize_semester/" + id, null);
		assertEquals(1, api(HttpMethod.POST, "/api/std/student_object_subsidize_semester/findByPage/1/10", filter).get("totalElements").asInt());

		// A grant added by hand can name a student without the object and set its own status.
		long added = api(HttpMethod.POST, "/api/std/student_object_subsidize_semester", map("student", ref(other),
				"studentObjectSubsidize", ref(subsidy), "status", 2)).get("id").asLong();
		one = api(HttpMethod.GET, "/api/std/student_object_subsidize_semester/" + added, null);
		assertEquals(other, one.get("student").get("id").asLong());
		assertEquals(subsidy, one.get("studentObjectSubsidize").get("id").asLong());
		assertEquals(2, one.get("status").asInt());
		// The PUT body holds only status, yet the student stays the same.
		api(HttpMethod.PUT, "/api/std/student_object_subsidize_semester/" + added, map("status", 3));
		one = api(HttpMethod.GET, "/api/std/student_object_subsidize_semester/" + added, null);
		assertEquals(3, one.get("status").asInt());
		assertEquals(other, one.get("student").get("id").asLong());
	}
}
