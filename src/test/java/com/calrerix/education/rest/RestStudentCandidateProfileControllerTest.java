/*
 * Integration test for importing candidate profiles from an Excel file. workbook writes one row
 * per candidate in fixed columns with Apache POI, and upload posts the bytes as a multipart file.
 * The test imports two valid rows and looks one up by code. It then imports a row lacking its
 * column-24 value and checks the failure count and the error naming the row.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.StudentsData.School;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentCandidateProfileControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	/** One candidate a row after the header, in the reader's default columns. */
	private byte[] workbook(String[]... candidates) throws Exception {
		// Try-with-resources closes both the workbook and the stream.
		try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			Sheet sheet = wb.createSheet();
			// Row 0 is the header with one label cell; candidates start at row 1.
			sheet.createRow(0).createCell(0).setCellValue("SBD");
			// Data-format index for dd/MM/yyyy, applied to every birth-date cell.
			short dateFormat = wb.getCreationHelper().createDataFormat().getFormat("dd/MM/yyyy");
			for (int i = 0; i < candidates.length; i++) {
				String[] c = candidates[i];
				Row row = sheet.createRow(i + 1);
				// Columns 0, 1 and 2 hold the candidate code, last name and first name, with "An"
				// read back as firstName.
				row.createCell(0).setCellValue(c[0]);
				row.createCell(1).setCellValue(c[1]);
				row.createCell(2).setCellValue(c[2]);
				Cell birth = row.createCell(3);
				// The same fixed millisecond instant is used as every candidate's birth date.
				birth.setCellValue(new Date(1000000000000L));
				// Each birth cell gets a fresh style before the date format is set on it.
				birth.setCellStyle(wb.createCellStyle());
				birth.getCellStyle().setDataFormat(dateFormat);
				// Column 5 holds the id number, read back as idNumber, and column 17 the
				// speciality code.
				row.createCell(5).setCellValue(c[3]);
				row.createCell(17).setCellValue(c[4]);
				// A null sixth value leaves column 24 empty, which the last import reports as a
				// failed row.
				if (c[5] != null) {
					row.createCell(24).setCellValue(c[5]);
				}
			}
			// The workbook is written before toByteArray, so the stream holds the complete file.
			wb.write(out);
			return out.toByteArray();
		}
	}

	private JsonNode upload(byte[] file, long courseYear) throws Exception {
		MultiValueMap<String, Object> body = new LinkedMultiValueMap<String, Object>();
		HttpHeaders part = new HttpHeaders();
		// The part is named uploadfile with a file name and an octet-stream type.
		part.setContentDispositionFormData("uploadfile", "candidates.xlsx");
		part.setContentType(MediaType.APPLICATION_OCTET_STREAM);
		body.add("uploadfile", new HttpEntity<byte[]>(file, part));
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.MULTIPART_FORM_DATA);
		// The template is called directly for the multipart body, and the String body is parsed
		// with json.
		return json.readTree(admin().exchange("/api/studentcandidateprofile/importExcel/" + courseYear + "/false", HttpMethod.POST,
				new HttpEntity<Object>(body, headers), String.class).getBody());
	}

	@Test
	public void importsCandidatesFromAnExcelFileAndTellsTheBadRows() throws Exception {
		School s = School.create(admin(), departments, bases);
		String speciality = api(HttpMethod.GET, "/api/speciality/" + s.speciality, null).get("code").asText();
		String a = unique("TS"), b = unique("TS");
		// Both rows use the school's real speciality code.
		JsonNode ret = upload(workbook(new String[] { a, "Nguyen Van", "An", "0123" + a, speciality, unique("MSV") },
				new String[] { b, "Tran Thi", "Binh", "0456" + b, speciality, unique("MSV") }), s.courseYear);
		// Code "200" with numberOfSuccess 2 means both rows imported.
		assertEquals("200", ret.get("code").asText());
		assertEquals(2, ret.get("numberOfSuccess").asInt());

		// A page of candidates looked up by candidate code.
		JsonNode found = api(HttpMethod.GET, "/api/studentcandidateprofile/" + a + "/1/10", null);
		assertEquals(1, found.get("totalElements").asInt());
		JsonNode candidate = found.get("content").get(0);
		assertEquals("An", candidate.get("firstName").asText());
		assertEquals("0123" + a, candidate.get("idNumber").asText());
		long id = candidate.get("id").asLong();
		assertEquals(a, api(HttpMethod.GET, "/api/studentcandidateprofile/" + id, null).get("candidateCode").asText());
		assertTrue(api(HttpMethod.GET, "/api/studentcandidateprofile/checkCode/" + a, null).get("duplicate").asBoolean());

		JsonNode bad = upload(workbook(new String[] { unique("TS"), "Le", "Cuc", "0789", speciality, null }), s.courseYear);
		// The import answers code "-1" and counts the one bad row.
		assertEquals("-1", bad.get("code").asText());
		assertEquals(1, bad.get("numberOfFailed").asInt());
		// The error counts the header as row 1, so the first data row is named row 2.
		assertTrue(bad.get("listError").get(0).asText().contains("dòng thứ 2"));
	}
}
